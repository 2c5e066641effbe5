/*
 * After boot, reads every stored alarm from the database and registers each one again with the
 * alarm manager, building the same intent to MyAlarm that its onReceive reads back.
 */
package com.obvara.hanle.events.broadCast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvara.hanle.events.sqLiteDB.DBController;

import java.util.ArrayList;
import java.util.HashMap;

/*
A specific broadcast receiver for the scheduled alarms so that they are set
again after the device restarts
 */

public class MyAlarmBoot extends BroadcastReceiver {
    /**
     * Set at the start of onReceive; setAlarm depends on it, so it must be assigned before any
     * alarm is scheduled.
     */
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            //get all the items of the alarm list and set wake up alarm
            ArrayList<HashMap<String, String>> list = new DBController(context).getAlarmList();
            if (list.size() != 0) {

                for (HashMap<String, String> alarm : list) {

                    String eventName = alarm.get("eventname");
                    String eventDate = alarm.get("eventDate");
                    String eventTimeMilliseconds = alarm.get("eventTimemilliseconds");
                    String eventTime = alarm.get("eventTime");
                    String eventId = alarm.get("eID");
                    // Each row must hold a numeric eID and eventTimemilliseconds; Long.valueOf or
                    // Integer.parseInt throws on a missing or non-numeric value, which ends the
                    // loop.
                    setAlarm(eventName, eventDate, eventTime, eventId, Long.valueOf(eventTimeMilliseconds));
                }
            }
        }
    }

    private void setAlarm(String eventName, String eventDate, String eventTime, String eventId, long eventTimeMilliseconds) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        int evntId = Integer.parseInt(eventId);
        Intent myIntent = new Intent(context,
                MyAlarm.class);
        // The extra keys match those MyAlarm reads, and the event id also serves as request code,
        // so each event keeps a separate PendingIntent.
        myIntent.putExtra("eventID", evntId);
        myIntent.putExtra("eventdate", eventDate);
        myIntent.putExtra("eventname", eventName);
        myIntent.putExtra("eventtime", eventTime);
        myIntent.putExtra("triggeralarm", "triggeralarm");
        PendingIntent pendingintent = PendingIntent.getBroadcast(context,
                evntId, myIntent,
                PendingIntent.FLAG_IMMUTABLE);
        // Exact and allowed while idle, so the reminder fires on time under Doze; a time that has
        // already passed fires right away.
        alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                eventTimeMilliseconds, pendingintent);


    }

}
