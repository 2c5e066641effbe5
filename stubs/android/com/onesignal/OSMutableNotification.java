// Stand-in for OneSignal's OSMutableNotification (the SDK is not served here): a copy of a notification that
// also carries a NotificationCompat.Extender applied when it is shown.
package com.onesignal;

import androidx.core.app.NotificationCompat;

import org.json.JSONObject;

public class OSMutableNotification extends OSNotification {

    OSMutableNotification(JSONObject payload) {
        super(payload);
    }

    public void setExtender(NotificationCompat.Extender extender) {
        this.extender = extender;
    }
}
