/*
 * Checks whether GPS is on and, if it is off, asks Play services to show the system dialog for
 * turning it on, using a GoogleApiClient built for that prompt. askForGps returns true only when
 * internet is available and the GPS provider is already enabled; in every other case it returns
 * false at once. The user's choice reaches the onActivityResult of the Activity passed in, under
 * REQUEST_LOCATION. The client field is set when a check starts, and while it is set, later calls
 * skip the prompt.
 */
package com.obvara.hanle.events.util;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.obvara.hanle.events.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import es.dmoral.toasty.Toasty;

public class LocationUtils extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
    public static final String TAG = "LocationUtils";
    /**
     * Request code for startResolutionForResult; the calling activity's onActivityResult must
     * match it.
     */
    public static final int REQUEST_LOCATION = 0x00;
    /**
     * Set when a settings check starts and cleared only when that check answers
     * RESOLUTION_REQUIRED. While it is non-null, askForGps builds nothing and just returns false.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * With no internet, returns false without prompting. When a prompt is needed, context is cast
     * to Activity, so it must be one.
     */
    public boolean askForGps(final Context context) {
        if (ConnectionDetector.isInternetAvailable(context)) {
            // Only the GPS provider counts; network-based location being on still leads to the
            // prompt.
            if (((LocationManager) context.getSystemService(LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER))
                return true;
            else {
                if (mGoogleApiClient == null) {
                    mGoogleApiClient = new GoogleApiClient.Builder(context)
                            .addApi(LocationServices.API)
                            .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                                @Override
                                public void onConnected(@Nullable Bundle bundle) {

                                }

                                @Override
                                public void onConnectionSuspended(int i) {
                                    // Reconnects after a suspension so the pending settings check
                                    // can still complete; once it has, the field is null and
                                    // nothing is left to reconnect.
                                    if (mGoogleApiClient != null)
                                        mGoogleApiClient.connect();
                                }
                            })
                            .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                                @Override
                                public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                                    Log.d(TAG, "Location error " + connectionResult.getErrorCode());
                                }
                            })
                            .build();
                    mGoogleApiClient.connect();

                    // The settings check tests whether the device satisfies this request: high
                    // accuracy, updates every 10000 ms, and no faster than every 5000 ms.
                    LocationRequest locationRequest = LocationRequest.create();
                    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                    locationRequest.setInterval(10 * 1000);
                    locationRequest.setFastestInterval(5 * 1000);
                    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

                    // Asks for the dialog to be shown every time the check needs it, without a
                    // "never" choice.
                    builder.setAlwaysShow(true);

                    PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
                    result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                        @Override
                        public void onResult(LocationSettingsResult result) {
                            // The check is done, whatever its answer: the client lets go.
                            mGoogleApiClient.disconnect();
                            final Status status = result.getStatus();
                            // Only RESOLUTION_REQUIRED is handled. Other answers, such as success,
                            // do nothing and leave the field set.
                            switch (status.getStatusCode()) {
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        // Show the dialog by calling startResolutionForResult().
                                        status.startResolutionForResult((Activity) context, REQUEST_LOCATION);
                                        mGoogleApiClient = null;
                                    } catch (IntentSender.SendIntentException e) {
                                        // Ignore the error.
                                        mGoogleApiClient = null;
                                    }
                                    break;
                            }
                        }
                    });
                }
            }
        }

        return false;
    }

    /**
     * Shows a retry toast built from this activity's own resources. The client built in askForGps
     * uses its own listener, which only logs.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Toasty.error(this, getResources().getString(R.string.gps_on_connection_failed) + " " + getResources().getString(R.string.retry), Toast.LENGTH_SHORT).show();
    }
}
