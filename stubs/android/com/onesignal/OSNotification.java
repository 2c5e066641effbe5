// Stand-in for OneSignal's OSNotification (the SDK is not served here): reads its fields from a JSON payload
// ("notificationId", "title", "body", "launchURL", "additionalData").
package com.onesignal;

import androidx.core.app.NotificationCompat;

import org.json.JSONException;
import org.json.JSONObject;

public class OSNotification {

    protected final JSONObject payload;
    protected NotificationCompat.Extender extender;

    public OSNotification(JSONObject payload) {
        this.payload = payload != null ? payload : new JSONObject();
    }

    public JSONObject getAdditionalData() {
        return payload.optJSONObject("additionalData");
    }

    public String getLaunchURL() {
        return text("launchURL");
    }

    public String getTitle() {
        return text("title");
    }

    public String getBody() {
        return text("body");
    }

    public String getNotificationId() {
        return text("notificationId");
    }

    public OSMutableNotification mutableCopy() {
        JSONObject copy;
        try {
            copy = new JSONObject(payload.toString());
        } catch (JSONException e) {
            copy = payload;
        }
        OSMutableNotification mutable = new OSMutableNotification(copy);
        mutable.extender = extender;
        return mutable;
    }

    NotificationCompat.Extender extender() {
        return extender;
    }

    JSONObject payload() {
        return payload;
    }

    private String text(String key) {
        return payload.isNull(key) ? null : payload.optString(key);
    }
}
