package com.obvara.hanle.events.app;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.broadCast.DeviceBootReceiver;
import com.obvara.hanle.events.broadCast.OfflineService;
import com.obvara.hanle.events.helper.MyPreferenceManager;
import com.obvara.hanle.events.onesignal.NooiOneSignal;

public class MyApplication extends Application {
    public static final String TAG = MyApplication.class.getSimpleName();
    private static MyApplication mInstance;

    public boolean deactivated;
    private MyPreferenceManager pref;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // The group chat uses the default database; the one-to-one chat the app "OneToOne".
        FirebaseApp.initializeApp(this);
        FirebaseApp.initializeApp(this, new FirebaseOptions.Builder().build(), "OneToOne");
        NooiOneSignal.initialise(this);
        // The channel AlarmReceiverMorningNotification posts the 08:00 summary on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("reminder", getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_HIGH));
        }
        // The first arming after install (each start arms the same alarm again); a boot re-arms it in DeviceBootReceiver.
        DeviceBootReceiver.startMorningAlarm(this);
        try {
            startService(new Intent(this, OfflineService.class));
        } catch (IllegalStateException e) {
            // A start for a broadcast in the background may not start services; the next start in front does.
            Log.w(TAG, "OfflineService not started: " + e);
        }
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public static Context getAppContext() {
        return mInstance.getApplicationContext();
    }

    public MyPreferenceManager getPrefManager() {
        if (pref == null) {
            pref = new MyPreferenceManager(this);
        }
        return pref;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        req.setTag(TAG);
        mRequestQueue.add(req);
    }
}
