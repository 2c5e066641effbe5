/*
 * Sets up the OneSignal SDK for the app and caches the user's enabled tags. initialise hands the
 * context to the SDK, sets the app id, registers MyNotificationOpenedHandler for taps and keeps
 * the device subscribed when notifications are turned off. It then requests the tags, and the
 * asynchronous callback writes the keys whose value is "1" to the onesignal_prefs_tags
 * preferences.
 */
package com.obvara.hanle.events.onesignal;

import android.content.Context;

import com.obvara.hanle.events.app.MyApplication;
import com.onesignal.OneSignal;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class NooiOneSignal {
    public static final String TAG = NooiOneSignal.class.getSimpleName();

    private String playerId;
    private String getPlayerId() {
        return playerId;
    }

    private void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public static void initialise(final Context context) {

        OneSignal.initWithContext(context);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");

        // The context must be the MyApplication instance; any other Context makes this cast throw
        // ClassCastException.
        OneSignal.setNotificationOpenedHandler(new MyNotificationOpenedHandler((MyApplication) context));
        OneSignal.unsubscribeWhenNotificationsAreDisabled(false);

        OneSignal.getTags(
                new OneSignal.OSGetTagsHandler() {
                    @Override
                    public void tagsAvailable(JSONObject tags) {
                        // Keys are trimmed, lower-cased and joined by commas in iterator order, so
                        // tags {"Music":"1","Sports":"0"} store "music".
                        StringBuilder tagList = new StringBuilder();

                        // collect the keys of all tags set to "1"
                        if (tags != null) {
                            Iterator<String> iterator = tags.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                try {
                                    if (tags.getString(key).equals("1")) {
                                        if (tagList.length() != 0)
                                            tagList.append(",");
                                        tagList.append(key.trim().toLowerCase());

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Written even when tags is null, which leaves an empty string under
                        // "preferences".
                        context.getSharedPreferences("onesignal_prefs_tags", Context.MODE_PRIVATE).edit().putString("preferences", tagList.toString()).apply();




                    }
                }
        );
    }
}
