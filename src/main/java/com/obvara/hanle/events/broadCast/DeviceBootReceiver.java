/*
 * After boot, which clears registered alarms, registers again the daily 8 AM alarm that
 * AlarmReceiverMorningNotification handles.
 */
package com.obvara.hanle.events.broadCast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

public class DeviceBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){

            // setting the alarm for the morning notification as boot repeating
            startMorningAlarm(context);

        }
    }
    /**
     * Repeats the scheduling in AlarmReceiverMorningNotification with the same action and request
     * code 34434, so the PendingIntent matches and this alarm replaces that one rather than
     * duplicating it.
     */
    public static void startMorningAlarm(Context context){


        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiverMorningNotification.class);
        intent.setAction("triggerAlarm");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 34434, intent, PendingIntent.FLAG_IMMUTABLE);
//get calendar instance.
        Calendar calendar = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
//Set the alarm time to 8 AM.
        calendar.set(Calendar.HOUR_OF_DAY,8);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);


//trigger time in milliseconds
        long milli;
//if time is before current time then add one day.


        boolean alreadyPast = now.after(calendar);
        // If the time is already past today's 08:00, e.g. a boot at 14:00, the first trigger moves
        // to 08:00 tomorrow.
        if(alreadyPast){
            Log.d("Hey", "Added a day");
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            milli = calendar.getTimeInMillis();

        } else {
            milli = calendar.getTimeInMillis();
        }


        // Repeats once a day from milli; delivery is inexact, so it may come later than 08:00.
        alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                milli, AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    }
