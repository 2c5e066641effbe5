// Stand-in for the Play services location settings check (Play services are not on the device here): answers
// from whether the platform GPS provider is on; when it is off, the fix is the system location settings screen.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsApi {

    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                       LocationSettingsRequest request) {
        Context context = client.getContext();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsOn = false;
        if (lm != null) {
            try {
                gpsOn = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (RuntimeException e) {
                gpsOn = false;
            }
        }
        Status status;
        if (gpsOn) {
            status = new Status(LocationSettingsStatusCodes.SUCCESS, "Location settings are satisfied");
        } else if (lm != null) {
            status = new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "GPS is off",
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } else {
            status = new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE, "No location service");
        }
        return new PendingResult<>(new LocationSettingsResult(status));
    }
}
