/*
 * Adjusts each incoming push before OneSignal shows it, the same way as
 * MyNotificationReceivedHandler but without the one-to-one chat handling. An extender gives the
 * notification the app's small and large icons and grey accent. The CustomKey is stored when it is
 * the app-update or web pop-up key, and the mutable copy is passed to complete so the push is
 * displayed.
 */
package com.obvara.hanle.events.onesignal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.obvara.hanle.events.R;
import com.obvara.hanle.events.app.MyApplication;
import com.onesignal.OSMutableNotification;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import java.math.BigInteger;

import org.json.JSONObject;

public class NotificationReceivedMessages implements OneSignal.OSRemoteNotificationReceivedHandler {
    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent receivedEvent) {

        // Get OSNotification object
        OSNotification notification = receivedEvent.getNotification();

        // OSMutableNotification object is a read/write copy of OSNotification
        OSMutableNotification mutableNotification = notification.mutableCopy();

        // Set icons and color
        mutableNotification.setExtender(new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
                // Decodes the round logo from the application's resources each time a notification
                // is built, for use as the large icon.
                Bitmap bitmap = BitmapFactory.decodeResource(MyApplication.getAppContext().getResources(), R.drawable.nooi_logo_round_small);
                builder.setSmallIcon(R.drawable.ic_stat_nooi_logo_transpaprent2);
                builder.setLargeIcon(bitmap);
                // Hex "b2b2b2" parses to 11711154, a grey whose alpha byte is zero.
                return builder.setColor(new BigInteger("b2b2b2", 16).intValue());
            }
        });

        Log.i("OneSignalExample", "Received Notification Data: " + notification.getAdditionalData());
        // Obtain additionaldata
        JSONObject data = receivedEvent.getNotification().getAdditionalData();

        if (data != null) {
            String customKeyValue = data.optString("CustomKey", null);
            // Only these two keys are stored, the same two that MyNotificationOpenedHandler routes
            // to the events list with an ACTION_ID.
            if (customKeyValue != null && (customKeyValue.equals("OneSignalAppUpdateNotification")||
                    customKeyValue.equals("OneSignalPopUpWithRedirectionToWebNotification"))) {

                /**
                 * add customKeyValue to sharepreference
                 */
                MyApplication.getInstance().getPrefManager().storeOnesignalKey(customKeyValue);

            }

            Log.i("OneSignalExample", "customkey set with value: " + customKeyValue);
        }
        // Every received event must be completed; passing the copy displays it with the extender
        // applied.
        receivedEvent.complete(mutableNotification);
    }



}
