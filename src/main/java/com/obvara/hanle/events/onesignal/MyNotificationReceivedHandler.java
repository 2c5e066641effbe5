/*
 * Adjusts each incoming push before OneSignal shows it and records what some pushes mean. An
 * extender on a mutable copy gives the notification the app's icons and grey accent. The CustomKey
 * is stored when it is the app-update or web pop-up key, and a one-to-one message saves its event
 * id in the PrefChat preferences and sends a local broadcast. The copy is then passed to complete,
 * so the push is displayed.
 */
package com.obvara.hanle.events.onesignal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvara.hanle.events.R;
import com.obvara.hanle.events.app.MyApplication;
import com.onesignal.OSMutableNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import java.math.BigInteger;

import org.json.JSONObject;

public class MyNotificationReceivedHandler implements OneSignal.OSRemoteNotificationReceivedHandler{
    /**
     * Name of the additional-data field that holds the route key; MyNotificationOpenedHandler also
     * uses it as an intent extra name.
     */
    public static final String CUSTOM_KEY = "CustomKey";
    /**
     * The CustomKey of the push that a one-to-one message causes; its "event_id" names the event
     * whose details show the badge (EventDetailsFragment).
     */
    public static final String ONE_TO_ONE = "OneToOneMessage";




    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent receivedEvent) {

        // OSMutableNotification object is a read/write copy of OSNotification
        OSMutableNotification mutableNotification = receivedEvent.getNotification().mutableCopy();

        // Set icons and color
        mutableNotification.setExtender(new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
                Bitmap bitmap = BitmapFactory.decodeResource(MyApplication.getAppContext().getResources(), R.drawable.nooi_logo_round_small);
                builder.setSmallIcon(R.drawable.ic_stat_nooi_logo_transpaprent2);
                builder.setLargeIcon(bitmap);
                // Hex "b2b2b2" parses to 11711154, a light grey whose alpha byte is zero.
                return builder.setColor(new BigInteger("b2b2b2", 16).intValue());
            }
        });

        // Obtain additionaldata
        JSONObject data = receivedEvent.getNotification().getAdditionalData();

        if (data != null) {
            String customKeyValue = data.optString(CUSTOM_KEY, null);
            // Only these two keys reach storeOnesignalKey; other CustomKey values are not saved.
            if (customKeyValue != null && (customKeyValue.equals("OneSignalAppUpdateNotification")||
            customKeyValue.equals("OneSignalPopUpWithRedirectionToWebNotification"))) {

                /**
                 * add customKeyValue to sharepreference
                 */
                MyApplication.getInstance().getPrefManager().storeOnesignalKey(customKeyValue);

            }

            // Calling equals on the constant gives false for a null key instead of throwing.
            if (ONE_TO_ONE.equals(customKeyValue)) {
                String eventId = data.optString("event_id");
                // One preference per event: event_id "42" writes key "oneToone42" with value "42".
                // A missing event_id gives key "oneToone" with an empty value.
                context.getSharedPreferences("PrefChat", Context.MODE_PRIVATE).edit().putString("oneToone" + eventId, eventId).apply();
                // Reaches only receivers registered with LocalBroadcastManager in this process.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("pushNotificationfromoneotone"));
            }

            Log.i("OneSignalExample", "customkey set with value: " + customKeyValue);
        }
        // Every received event must be completed; passing the mutable copy shows the notification
        // with the extender applied.
        receivedEvent.complete(mutableNotification);
    }
}
