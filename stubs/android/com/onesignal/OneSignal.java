// Stand-in for the OneSignal push SDK (its server and FCM cannot be had here): keeps the app id, the handlers
// and the tags (in memory and in a SharedPreferences file of its own). deliver() and open() are the ways in for
// a delivered or tapped notification, so that it reaches the app's handlers.
package com.onesignal;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class OneSignal {

    private static final String TAG = "OneSignal";
    /** The manifest meta-data naming the app's OSRemoteNotificationReceivedHandler class. */
    public static final String EXTENSION_META_DATA = "com.onesignal.NotificationServiceExtension";
    private static final String PREFS = "onesignal_standin";
    private static final String PREFS_TAGS = "tags";
    static final String ACTION_OPEN = "com.onesignal.standin.OPEN";
    static final String EXTRA_PAYLOAD = "payload";

    private static Context appContext;
    private static String appId;
    private static OSNotificationOpenedHandler openedHandler;
    private static boolean unsubscribeWhenDisabled = true;
    private static JSONObject tags = new JSONObject();
    private static boolean openReceiverRegistered;

    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    public interface OSRemoteNotificationReceivedHandler {
        void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent);
    }

    public interface OSGetTagsHandler {
        void tagsAvailable(JSONObject tags);
    }

    public static synchronized void initWithContext(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Stored tags first, then any set before this call on top; the union is stored again.
        JSONObject merged = new JSONObject();
        String stored = prefs().getString(PREFS_TAGS, null);
        if (stored != null) {
            try {
                merged = new JSONObject(stored);
            } catch (JSONException e) {
                Log.w(TAG, "stored tags unreadable", e);
            }
        }
        copyInto(tags, merged);
        tags = merged;
        saveTags();
    }

    public static synchronized void setAppId(String id) {
        appId = id;
    }

    public static synchronized void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
        openedHandler = handler;
    }

    public static synchronized void unsubscribeWhenNotificationsAreDisabled(boolean set) {
        unsubscribeWhenDisabled = set;
    }

    /** Answers at once with a copy of the kept tags (empty object when there are none). */
    public static void getTags(OSGetTagsHandler handler) {
        JSONObject copy = new JSONObject();
        synchronized (OneSignal.class) {
            copyInto(tags, copy);
        }
        if (handler != null) {
            handler.tagsAvailable(copy);
        }
    }

    public static synchronized void sendTag(String key, String value) {
        putTag(key, value);
        saveTags();
    }

    public static synchronized void deleteTag(String key) {
        tags.remove(key);
        saveTags();
    }

    /**
     * A notification arrives: the handler named in the manifest meta-data gets it and decides by
     * event.complete(...) whether (and how) it is shown; without such a handler it is shown as it is.
     */
    public static void deliver(Context context, JSONObject payload) {
        synchronized (OneSignal.class) {
            if (appContext == null) {
                appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            }
        }
        OSNotification notification = new OSNotification(payload);
        OSNotificationReceivedEvent event = new OSNotificationReceivedEvent(context, notification);
        OSRemoteNotificationReceivedHandler handler = receivedHandler(context);
        if (handler != null) {
            handler.remoteNotificationReceived(context, event);
        } else {
            event.complete(notification);
        }
    }

    /** A notification is tapped: actionId null is a plain open, otherwise the button with that id. */
    public static void open(JSONObject payload, String actionId) {
        OSNotificationOpenedHandler handler;
        synchronized (OneSignal.class) {
            handler = openedHandler;
        }
        if (handler == null) {
            return;
        }
        OSNotificationAction action = new OSNotificationAction(
                actionId == null ? OSNotificationAction.ActionType.Opened : OSNotificationAction.ActionType.ActionTaken,
                actionId);
        handler.notificationOpened(new OSNotificationOpenedResult(new OSNotification(payload), action));
    }

    /** A PendingIntent that, when the posted notification is tapped, calls open(payload, null). */
    static synchronized PendingIntent openIntent(Context context, JSONObject payload, int requestCode) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (!openReceiverRegistered) {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    try {
                        open(new JSONObject(intent.getStringExtra(EXTRA_PAYLOAD)), null);
                    } catch (JSONException | NullPointerException e) {
                        Log.w(TAG, "open: bad payload", e);
                    }
                }
            };
            IntentFilter filter = new IntentFilter(ACTION_OPEN);
            if (Build.VERSION.SDK_INT >= 33) {
                app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                app.registerReceiver(receiver, filter);
            }
            openReceiverRegistered = true;
        }
        Intent intent = new Intent(ACTION_OPEN).setPackage(app.getPackageName())
                .putExtra(EXTRA_PAYLOAD, payload.toString());
        return PendingIntent.getBroadcast(app, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static OSRemoteNotificationReceivedHandler receivedHandler(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            String name = meta == null ? null : meta.getString(EXTENSION_META_DATA);
            if (name == null) {
                return null;
            }
            return (OSRemoteNotificationReceivedHandler) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException | ClassCastException e) {
            Log.w(TAG, "notification extension not usable", e);
            return null;
        }
    }

    private static void putTag(String key, String value) {
        try {
            if (value == null) {
                tags.remove(key);
            } else {
                tags.put(key, value);
            }
        } catch (JSONException e) {
            Log.w(TAG, "bad tag " + key, e);
        }
    }

    private static void copyInto(JSONObject from, JSONObject to) {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                to.put(key, from.opt(key));
            } catch (JSONException e) {
                Log.w(TAG, "bad tag " + key, e);
            }
        }
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void saveTags() {
        if (appContext != null) {
            prefs().edit().putString(PREFS_TAGS, tags.toString()).apply();
        }
    }
}
