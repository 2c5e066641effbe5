// Stand-in for the Play services location request (Play services are not on the device here): keeps priority and
// intervals.
package com.google.android.gms.location;

/**
 * Keeps the priority and intervals it is given, with no getters; setPriority accepts any int,
 * where Play services throws IllegalArgumentException for an unknown priority.
 */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    public static final int PRIORITY_LOW_POWER = 104;
    public static final int PRIORITY_NO_POWER = 105;

    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long interval = 60 * 60 * 1000L;
    private long fastestInterval = interval / 6;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        if (millis < 0)
            throw new IllegalArgumentException("interval < 0");
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        if (millis < 0)
            throw new IllegalArgumentException("fastest interval < 0");
        fastestInterval = millis;
        return this;
    }

}
