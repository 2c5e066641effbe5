/*
 * Runs when a user-set event alarm goes off and builds a reminder from the event name, date and
 * time carried as extras. It posts the reminder with the event id as notification id, and tapping
 * it opens the list of events. On Android O and later a high-importance channel is registered
 * before posting, while older versions set sound, vibration and LED on the notification itself.
 * Afterwards the alarm's id is removed from both the preference store and the database.
 */
package com.obvara.hanle.events.broadCast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.obvara.hanle.events.R;
import com.obvara.hanle.events.activity.ListOfEventsActivity;
import com.obvara.hanle.events.app.MyApplication;
import com.obvara.hanle.events.sqLiteDB.DBController;

/*
 * This is a broadcast receiver which is going to receive an intent
 */

public class MyAlarm extends BroadcastReceiver {
    /**
     * These are kept as fields, but each onReceive assigns them before use; the O branch posts
     * through a local manager that shadows the field.
     */
    Notification notification;
    NotificationManager notificationManager;
    private String CHANNEL_ID = "com.obvara.hanle.events.UserSettingAlarm";

    @Override
    public void onReceive(Context context, Intent intent) {
        // getting all the information associated with the user selected alarm wto notifiy him with the title
        int eID = intent.getIntExtra("eventID", 0);
        // An intent without eventID gives id 0; the string extras may be null and then appear as
        // "null" in the text.
        String eventNamePostNot = intent.getStringExtra("eventname");
        String eventTimePostNot = intent.getStringExtra("eventtime");
        String eventDatePostNot = intent.getStringExtra("eventdate");
        //getting the intent to go to the list of events activity
        Intent resultIntent = new Intent(context, ListOfEventsActivity.class);
        Resources res = context.getResources();
        Uri uri = RingtoneManager.getDefaultUri(
                RingtoneManager.TYPE_NOTIFICATION);

        // Using the event id as request code gives each event its own PendingIntent to the events
        // list.
        PendingIntent contentIntent = PendingIntent.getActivity(context, eID,
                resultIntent, PendingIntent.FLAG_IMMUTABLE);
        StringBuilder bigStr = new StringBuilder();
        // E.g. name Party, date D and time T give "' Party' is scheduled to start on D at T".
        bigStr.append("' ").append(eventNamePostNot).append("' is scheduled to start on ")
                .append(eventDatePostNot).append(" at ").append(eventTimePostNot);


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.nooi_notif_proper)
                    .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.nooi_logo_round_small))
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(bigStr.toString()))
                    .setSound(uri)
                    .setContentTitle("'nooi'-Reminder")
                    .setContentText(bigStr.toString())
                    .setChannelId(CHANNEL_ID)
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                    .build();
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(
                            Context.NOTIFICATION_SERVICE);
            // Creating a channel id that already exists again on each alarm is allowed; the system
            // keeps the user's changes to its importance, lights and vibration.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "User_set_alarm", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(true);
            // The pattern alternates off and on durations in milliseconds, starting with a 100 ms
            // delay.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(notificationChannel);
            // Notifying with eID lets alarms for different events show side by side, while a
            // repeat for the same event replaces its notification.
            notificationManager.notify(eID, notification);

        } else {

            notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.nooi_notif_proper)
                    .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.nooi_logo_round_small))
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(bigStr.toString()))
                    .setSound(uri)
                    .setContentTitle("'nooi'-Reminder")
                    .setContentText(bigStr.toString())
                    .build();
            // Before O there are no channels, so lights, default sound and vibration, and an LED
            // blinking 800 ms on and 1000 ms off are set directly on the notification.
            notification.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
            notification.ledARGB = 0xFFFFA500;
            notification.ledOnMS = 800;
            notification.ledOffMS = 1000;
            notificationManager = (NotificationManager)
                    context.getSystemService(
                            Context.NOTIFICATION_SERVICE);
            notificationManager.notify(eID, notification);

        }


//		removes the event id from the saved alarms once it has fired

        MyApplication.getInstance().getPrefManager().removealarm(String.valueOf(eID));
        // Deletion comes after the notification is posted; the database row is matched by the id
        // in string form, the same key used for the preference store.
        DBController dbController = new DBController(context);
        dbController.DeleteAlarm(String.valueOf(eID));
    }


}
