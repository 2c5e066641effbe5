/*
 * Drives the app's alarms through Robolectric's shadow AlarmManager. It checks the daily morning
 * alarm that is already armed at startup, and runs started services by hand so the offline sync
 * alarm gets armed. When that alarm fires, the sync sorts the server's events into the local
 * database. It also checks that a boot broadcast re-arms the alarms and that a subscribe command
 * tags the OneSignal user. Each test fires alarms itself and idles the main looper so the
 * receivers have run before its asserts.
 */
package com.obvara.hanle.events.broadCast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.obvara.hanle.events.ServerTest;
import com.obvara.hanle.events.gcm.GcmIntentService;
import com.obvara.hanle.events.sqLiteDB.DBController;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = app.getSystemService(AlarmManager.class);

    /** The scheduled alarm that goes to the receiver given. */
    private ScheduledAlarm alarm(Class<?> receiver) {
        // Matches on the class named in the intent saved inside each alarm's PendingIntent and
        // returns the first match. When none is scheduled it returns null, which lets await poll
        // for an alarm that is not armed yet.
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                return alarm;
            }
        }
        return null;
    }

    /** Runs the service that the app started last. */
    @SuppressWarnings("unchecked")
    private void runStartedService() throws ClassNotFoundException {
        // Takes the next started-service intent off the shadow application's queue, loads its
        // class by name and runs onCreate then onStartCommand with flags 0 and start id 1. With no
        // pending start the intent is null and this throws.
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildService((Class<Service>) Class.forName(intent.getComponent().getClassName()), intent).create().startCommand(0, 1);
    }

    @Test
    public void theStartArmsTheMorningSummaryAndTheOfflineSyncStoresTheEventsItNames() throws Exception {
        registerVerifiedOrganiser("91", "9800000001", "asha@mail.example");
        String organiser = (String) server.organisers.get("91 9800000001").get("orgniser_id");
        String userId = signIn("91", "9876543210").getId();
        // Paired by index with titles. The asserts below show status 1 (Team lunch) kept as an
        // ordinary event and listed in the summary, 3 (Quiz night) stored as concluded and 2
        // (Picnic) stored as cancelled.
        String[] status = {"1", "3", "2"};
        String[] titles = {"Team lunch", "Quiz night", "Picnic"};
        for (int i = 0; i < 3; i++) {
            String id = createEvent(organiser, titles[i], "", "");
            server.events.get(id).put("status", status[i]);
            // Today's date in dd/MM/yyyy, so all three events count as today's for the morning
            // summary.
            server.events.get(id).put("date", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
            post("event/inviteMultipleUsers", "user_id=" + userId + "&event_id=" + id);
        }

        // Nothing in this test arms the alarm; it is scheduled at startup for 08:00 and repeats
        // daily.
        ScheduledAlarm morning = alarm(AlarmReceiverMorningNotification.class);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(morning.triggerAtTime);
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, morning.interval);

        runStartedService();
        // The service just run arms the offline alarm asynchronously, so this waits for it; 120000
        // ms is a two-minute repeat.
        await(() -> alarm(Offline.class) != null);
        assertEquals(120000, alarm(Offline.class).interval);
        // Firing sends the broadcast and idling runs the Offline receiver. That receiver starts
        // the sync service, which the next call runs.
        shadowOf(alarms).fireAlarm(alarm(Offline.class));
        shadowOf(Looper.getMainLooper()).idle();
        runStartedService();
        DBController db = new DBController(app);
        await(() -> db.getAllConcludedEvents().size() == 1);
        assertEquals("Quiz night", db.getAllConcludedEvents().get(0).get("event_title"));
        assertEquals("Picnic", db.getAllCancelledEvents().get(0).get("event_title"));
        assertEquals(1, db.getAllEvents("events").size());

        shadowOf(alarms).fireAlarm(morning);
        shadowOf(Looper.getMainLooper()).idle();
        Notification summary = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("reminder", summary.getChannelId());
        assertEquals("Your events for today", summary.extras.getString(Notification.EXTRA_TITLE));
        // Only the ordinary event appears, numbered from 1 and ending in a newline; the summary's
        // notification id is 1.
        assertEquals("1.Team lunch\n", summary.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aBootArmsTheMorningAlarmAndTheStoredReminderAgain() {
        // Cancels the startup alarm, so the morning alarm found after the boot broadcast must have
        // been armed by that broadcast.
        alarms.cancel(alarm(AlarmReceiverMorningNotification.class).operation);
        HashMap<String, String> reminder = new HashMap<>();
        reminder.put("eID", "7");
        reminder.put("eventname", "Team lunch");
        reminder.put("eventDate", "15/06/2030");
        reminder.put("eventTime", "19:30");
        reminder.put("eventTimemilliseconds", "1907836200000");
        new DBController(app).insertAlarmData(reminder);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm(AlarmReceiverMorningNotification.class).interval);
        ScheduledAlarm armed = alarm(MyAlarm.class);
        // The stored reminder is armed at exactly its eventTimemilliseconds value.
        assertEquals(1907836200000L, armed.triggerAtTime);
        shadowOf(alarms).fireAlarm(armed);
        shadowOf(Looper.getMainLooper()).idle();
        // The notification id is the reminder's eID, 7, and the text puts a space after the
        // opening quote before the name.
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(7);
        assertEquals("' Team lunch' is scheduled to start on 15/06/2030 at 19:30",
                shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void subscribingToAnEventTagsTheUserWithItsTopic() throws Exception {
        // As EventDetailsFragment.subscribeToAllTopics starts it.
        Robolectric.buildService(GcmIntentService.class, new Intent(app, GcmIntentService.class)
                .putExtra("key", "subscribe").putExtra("topic", "topic_42")).create().startCommand(0, 1);
        // A one-element array lets the getTags callback hand its result out of the lambda; the
        // tags are fetched again on each poll until topic_42 appears.
        JSONObject[] tags = new JSONObject[1];
        await(() -> {
            OneSignal.getTags(t -> tags[0] = t);
            return tags[0].has("topic_42");
        });
        assertEquals("1", tags[0].optString("topic_42"));
    }
}
