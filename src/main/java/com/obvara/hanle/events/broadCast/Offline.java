package com.obvara.hanle.events.broadCast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import com.obvara.hanle.events.gcm.GcmIntentService;

public class Offline extends BroadcastReceiver {
    /**
     * OfflineService uses this request code for the PendingIntent that targets this receiver.
     */
    public static final int REQUEST_CODE = 131231;
    @Override
    public void onReceive(Context context, Intent controlintent) {
        //get an instance of the powerManager
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        //logic for waking up the pw if device screen is off
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "broadCast.Offline:");
        // Acquired with no timeout, so the lock is held until the release below.
        wakeLock.acquire();
        /*
        checking if device is running on the oreo or above to set a foreground service instead of a
        simple service
         */
        Intent intent = new Intent(context, GcmIntentService.class);
        intent.putExtra("key", "offline");
        // From Android 8.0, a background start needs startForegroundService, and the service must
        // then call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
        // Released right after the start request; the service's work is not covered by this lock.
        wakeLock.release();
    }
}
