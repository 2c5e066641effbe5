// Stand-in for the Google Play services result callback (Play services are not on the device here).
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
