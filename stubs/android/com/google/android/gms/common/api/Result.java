// Stand-in for the Google Play services result type (Play services are not on the device here).
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
