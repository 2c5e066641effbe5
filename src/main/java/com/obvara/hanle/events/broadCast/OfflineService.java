package com.obvara.hanle.events.broadCast;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;

import java.util.Calendar;

/*
A simple intent service to set a repeating alarm that triggers the Offline
receiver every two minutes
 */

public class OfflineService extends IntentService {

    private static final String TAG = "OfflineService";

    public OfflineService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
        Intent myIntent = new Intent(getApplicationContext(),
                Offline.class);
        myIntent.putExtra("offline", "offline");
        Calendar calendar = Calendar.getInstance();
        PendingIntent pendingintent = PendingIntent.getBroadcast(getApplicationContext(),
                Offline.REQUEST_CODE, myIntent,
                PendingIntent.FLAG_IMMUTABLE);
        // The first trigger is now, then it repeats every 120000 ms; the same request code
        // replaces any earlier alarm instead of adding another.
        alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                //This repeating will be done every two minutes
                60000 * 2,
                pendingintent);
    }

}
