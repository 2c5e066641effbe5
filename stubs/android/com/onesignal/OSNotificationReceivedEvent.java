// Stand-in for OneSignal's OSNotificationReceivedEvent (the SDK is not served here): complete(n) posts n as a
// real Android notification (NotificationCompat, with n's extender applied); complete(null) shows nothing.
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class OSNotificationReceivedEvent {

    /** The channel the stand-in posts on. */
    public static final String CHANNEL_ID = "onesignal_default";
    private static int nextId = 1;

    private final Context context;
    private final OSNotification notification;
    private boolean completed;

    public OSNotificationReceivedEvent(Context context, OSNotification notification) {
        this.context = context;
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }

    /** Only the first call counts. */
    public synchronized void complete(OSNotification shown) {
        // OneSignal shows the original notification itself if complete is not called within 25
        // seconds. This stub has no such timer: without a call, nothing is ever posted.
        if (completed) {
            return;
        }
        completed = true;
        if (shown == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int icon = context.getApplicationInfo().icon;
        String title = shown.getTitle();
        if (title == null) {
            title = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        }
        int id = shown.getNotificationId() != null ? shown.getNotificationId().hashCode() : nextId();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(shown.getBody())
                .setAutoCancel(true)
                .setContentIntent(OneSignal.openIntent(context, shown.payload(), id));
        if (shown.extender() != null) {
            builder.extend(shown.extender());
        }
        manager.notify(id, builder.build());
    }

    private static synchronized int nextId() {
        return nextId++;
    }
}
