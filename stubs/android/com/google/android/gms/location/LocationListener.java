// Stand-in for the Play services location listener (Play services are not on the device here).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
