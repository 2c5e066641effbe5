// Stand-in for the Maps SDK map-ready callback (Play services are not on the device here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
