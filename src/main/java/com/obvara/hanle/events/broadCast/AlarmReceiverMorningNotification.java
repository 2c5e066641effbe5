/*
 * Handles two broadcasts: the daily alarm this class schedules for itself, and the change in
 * exact-alarm permission. On the daily alarm it reads every stored event and keeps the titles
 * whose date is today. It then posts one notification listing them, and in both cases it registers
 * the repeating alarm again. A partial wake lock is held for the whole of onReceive so the CPU
 * stays awake while the database is read. The alarm uses the same component, action and request
 * code as DeviceBootReceiver, so when either class schedules it, it replaces the other's alarm
 * rather than adding a second one.
 */
package com.obvara.hanle.events.broadCast;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.obvara.hanle.events.R;
import com.obvara.hanle.events.sqLiteDB.DBController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TimeZone;

/*
 * Receives the daily morning alarm and notifies the user about today's events.
 */
public class AlarmReceiverMorningNotification extends BroadcastReceiver {
    /**
     * Titles of today's events gathered by retrieveDataFromDB, in database order and possibly with
     * repeats; createNotification reads them afterwards.
     */
    ArrayList<String> finalData = new ArrayList<>();
    /**
     * Removes duplicates from finalData so a title stored more than once is listed once; its
     * iteration order is not the insertion order.
     */
    HashSet<String> uniqueEvents = new HashSet<>();
    private static PowerManager.WakeLock wakeLock;
    @Override
    public void onReceive(Context context, Intent intent) {

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyApp:WakeLock");
            // The two-minute timeout lets the lock expire on its own if the release at the end of
            // onReceive is never reached.
            wakeLock.acquire(60 * 2 * 1000L /*2 minutes*/);
        }
        // checking if the broadcast is for the for changing the state of alarm permission
        if (intent.getAction().equals(AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED)) {
            // reschedule the morning alarm
            startMorningAlarm(context);
        } else if (intent.getAction().equals("triggerAlarm")) {

            retrieveDataFromDB(context);
            // Rescheduling after each firing keeps the next 8 AM alarm registered; the matching
            // PendingIntent replaces the existing alarm instead of stacking another.
            startMorningAlarm(context);
        }

        // The isHeld check skips release when the timeout has already let the lock go, since
        // releasing a lock that is not held throws.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Walks every row of the events table and compares its dat field, parsed as dd/MM/yyyy, with
     * today; matching titles go to finalData, and a notification is posted only when at least one
     * matched.
     */
    private void retrieveDataFromDB(Context context) {
        DBController db = new DBController(context);
        if (db.getAllEvents("events").size() != 0) {
            for (HashMap<String, String> event : db.getAllEvents("events")) {

                Calendar calendar = Calendar.getInstance(TimeZone.getDefault());

                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                // Formatting now and parsing it back with the same pattern drops the time of day,
                // so today becomes midnight and equals any event date string for the same day.
                String currentDateandTime = sdf.format(calendar.getTime());
                Date today = null;

                try {
                    today = sdf.parse(currentDateandTime);
                    //getting current date at 12am
                    Date eventDay = sdf.parse(event.get("dat"));
                    //getting event dares in a date format

                    if (eventDay.equals(today)) {
                        //checking if today's eve nts
                        System.out.println("today" + event.get("event_title"));
                        finalData.add(event.get("event_title"));
                    }

                } catch (ParseException e) {
                    // A dat value that does not fit dd/MM/yyyy only skips that event; the loop
                    // goes on with the rest.
                    e.printStackTrace();
                } catch (IllegalStateException ei) {
                    ei.printStackTrace();
                }
            }

            if (finalData != null && finalData.size() > 0) {
                //creating notification
                createNotification(context);
            }
        }
    }

    /**
     * Builds a numbered list with one line per distinct title, e.g. titles A, B, A give
     * "1.A\n2.B\n" or "1.B\n2.A\n", since the set's order is not fixed.
     */
    private void createNotification(Context context) {
        uniqueEvents.addAll(finalData);

        StringBuilder stringBuilder = new StringBuilder();
        int count = 0;

        for (String title : uniqueEvents) {
            count++;
            stringBuilder.append(count).append(".").append(title).append("\n");
        }
        String bigText = stringBuilder.toString();

        Resources res = context.getResources();
        Uri uri = RingtoneManager.getDefaultUri(
                RingtoneManager.TYPE_ALARM);
        // Uses the alarm ringtone as sound, and the same list serves as both the collapsed text
        // and the expanded big text.
        Notification notification = new NotificationCompat.Builder(context, "reminder")
                .setPriority(Notification.PRIORITY_HIGH)
                .setSmallIcon(R.drawable.nooi_notif_proper)
                .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.nooi_logo_round_small))
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(bigText))
                .setSound(uri)
                .setContentTitle(context.getString(R.string.events_for_today))
                .setContentText(bigText)
                .build();
        // The LED blinks 800 ms on and 1000 ms off in the given ARGB color, and default sound and
        // vibration are OR'd into the defaults.
        notification.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        notification.ledARGB = 0xFFFFA500;
        notification.ledOnMS = 800;
        notification.ledOffMS = 1000;

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(
                        Context.NOTIFICATION_SERVICE);
        // The fixed id 1 means each day's notification replaces the previous one if it is still
        // showing.
        notificationManager.notify(1, notification);
    }

    /**
     * Schedules the daily morning alarm at 8 AM.
     *
     * @param context
     */
    private void startMorningAlarm(Context context) {

        AlarmManager alarmmgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiverMorningNotification.class);


        intent.setAction("triggerAlarm");

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 34434, intent, PendingIntent.FLAG_IMMUTABLE);
        //get Calendar instance
        Calendar calendar = Calendar.getInstance();
        // now holds the current time, and calendar becomes today at 08:00:00; milliseconds are not
        // cleared.
        Calendar now = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // set the alarm time to 8 AM
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);


        //trigger time in milliseconds
        long milli;
        //if time is before current time then add one day.


        boolean alreadyPast = now.after(calendar);
        // Example: at 09:15 the 08:00 target has already passed, so a day is added and the first
        // alarm is tomorrow at 08:00; at 07:30 it stays today at 08:00.
        if (alreadyPast) {
            Log.d("Hey", "Added a day");
            // add one day to the alarm to trigger
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            milli = calendar.getTimeInMillis();

        } else {
            milli = calendar.getTimeInMillis();
        }


        // Inexact repeating lets the system shift delivery to batch alarms, so the notification
        // may arrive some time after 8 AM; RTC_WAKEUP wakes the device to deliver it.
        alarmmgr.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                milli, AlarmManager.INTERVAL_DAY, pendingIntent);

    }
}
