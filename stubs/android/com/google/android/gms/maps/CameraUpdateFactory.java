// Stand-in for the Maps SDK camera update factory (Play services are not on the device here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Builds updates without MapsInitializer having run or a map being ready, where the Maps SDK
 * throws when uninitialised.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        if (latLng == null)
            throw new NullPointerException("latLng must not be null");
        return new CameraUpdate(null, latLng, null);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        if (latLng == null)
            throw new NullPointerException("latLng must not be null");
        return new CameraUpdate(null, latLng, zoom);
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        if (cameraPosition == null)
            throw new NullPointerException("cameraPosition must not be null");
        return new CameraUpdate(cameraPosition, null, null);
    }
}
