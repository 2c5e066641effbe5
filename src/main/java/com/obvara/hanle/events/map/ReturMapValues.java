/*
 * Holds the place chosen on the map as three separate values: name, address and coordinates. Each
 * is set and read through plain accessors, and each stays null until its setter is called.
 */
package com.obvara.hanle.events.map;

import com.google.android.gms.maps.model.LatLng;

/**
 * The place picked on the map: its name, address and position.
 */
public class ReturMapValues {
    private String placeName;
    private String address;
    private LatLng latLng;

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }
}
