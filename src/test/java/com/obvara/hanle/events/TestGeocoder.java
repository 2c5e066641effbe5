package com.obvara.hanle.events;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** The platform Geocoder for tests: every lookup, by position or by name, answers the same places. */
@Implements(Geocoder.class)
public class TestGeocoder {
    public static final List<Address> places = new ArrayList<>();

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return places;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        return places;
    }
}
