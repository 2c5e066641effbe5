/*
 * Robolectric tests that drive an invitee's screens against the `server` state inherited from
 * ServerTest. The screens covered are the home list, the event tabs (details, survey, reminder,
 * mailbag), the cancelled and concluded lists, and the blocked organiser list. Before each test,
 * an organiser is registered, two events are created, an invitee is signed in and both invitations
 * are posted, so every test starts with two invitations. Helpers wait for a list to reach a row
 * count, build the activity a screen starts, open the first home event and send real touches.
 * Several tests run the offline sync service and then drop the network, so the same screens are
 * checked again from the local DBController store.
 */
package com.obvara.hanle.events.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvara.hanle.events.R;
import com.obvara.hanle.events.ServerTest;
import com.obvara.hanle.events.activity.myEvent.InviteesActivity;
import com.obvara.hanle.events.activity.ui.AttachmentViewerActivity;
import com.obvara.hanle.events.broadCast.MyAlarm;
import com.obvara.hanle.events.gcm.GcmIntentService;
import com.obvara.hanle.events.sqLiteDB.DBController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InviteeEventsTest extends ServerTest {
    private String organiserId, dinner, party;
    private final Context app = RuntimeEnvironment.getApplication();

    /** An organiser invited the user to two events through the app; the user is logged in. */
    @Before
    public void invitedToTwoEvents() throws Exception {
        registerVerifiedOrganiser("91", "9800000001", "asha@mail.example");
        // The organiser map is keyed by country code and number joined with a space, and the id is
        // stored under the key "orgniser_id" as written.
        organiserId = (String) server.organisers.get("91 9800000001").get("orgniser_id");
        dinner = createEvent(organiserId, "Team dinner", "", "");
        party = createEvent(organiserId, "Garden party", "", "");
        // Only the dinner gets a survey link, which theSurveyPageOpensOnTheEventsSurveyLink later
        // expects in the web view's "url" extra.
        server.events.get(dinner).put("survey_link", "https://forms.example/dinner");
        String invitee = signIn("91", "9811111111").getId();
        for (String event : new String[]{dinner, party}) {
            // Invitations are posted to the server before any activity is built, so the first home
            // screen already lists both events.
            post("event/inviteMultipleUsers", "user_id=" + invitee + "&event_id=" + event + "&owner=" + organiserId);
        }
    }

    /**
     * The await condition needs both an adapter and exactly `rows` items, so a list still loading
     * or showing extra rows keeps it unmet. laidOut runs before returning because
     * findViewHolderForAdapterPosition returns null for positions that have not been laid out.
     */
    private static RecyclerView list(Activity activity, int id, int rows) {
        RecyclerView list = activity.findViewById(id);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return laidOut(list);
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so a second call sees the
     * next one. If nothing was started, the intent is null and getComponent throws. After the
     * class check, the target is built from that same intent and put through setup(), so it reads
     * the extras the caller sent.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The home screen's first event opened, once its details are loaded. */
    private UserTabView openDinner() {
        // Row 0 of the two-row home list is taken to be the dinner. The organiser-name check below
        // fails otherwise.
        ListOfEventsActivity home = Robolectric.buildActivity(ListOfEventsActivity.class).setup().get();
        list(home, R.id.recycler_view, 2).findViewHolderForAdapterPosition(0).itemView.performClick();
        UserTabView event = next(home, UserTabView.class);
        // The details arrive after the activity is set up, so the organiser's name appearing is
        // used as the sign that loading has finished.
        await(() -> "Asha Rao".equals(((TextView) event.findViewById(R.id.organiser_name)).getText().toString()));
        return event;
    }

    /** A finger's tap on a row of a list. */
    private static void tap(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The centre of the row is in the RecyclerView's own coordinates. For example, a row with
        // left 0 and width 1080 gives x = 540.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        // A down at time 0 and an up at 10 ms make a short press delivered through the list's
        // touch stream. performClick on the row would skip any listener that reacts to touches on
        // the RecyclerView.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String status(String eventId) {
        // This returns the first invitee row for the event. With one invitee per event from the
        // setup, that is the only row; Optional.get throws if the event has none.
        return (String) server.invitees.stream().filter(i -> i.get("eventid").equals(eventId)).findFirst().get().get("user_status");
    }

    @Test
    public void theInviteeAnswersBothInvitationsAndTheOrganiserSeesTheAnswers() {
        ListOfEventsActivity home = Robolectric.buildActivity(ListOfEventsActivity.class).setup().get();
        // Attending is clicked on the first home row, the dinner.
        list(home, R.id.recycler_view, 2).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_attending).performClick();
        RecyclerView answered = home.findViewById(R.id.recycler_view);
        // Answering rebinds the list, so the rows are laid out again inside the condition until
        // row 0's status label shows the attending text.
        await(() -> app.getString(R.string.status_attending).equals(((TextView) laidOut(answered)
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_status)).getText().toString()));
        // The test expects the server to store "2" after Attending. Not Attending is expected to
        // store "3" and is awaited because the request completes later.
        assertEquals("2", status(dinner));
        answered.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_not_attending).performClick();
        await(() -> "3".equals(status(party)));

        String[][] expected = {{dinner, "Attending"}, {party, "Not Attending"}};
        for (String[] event : expected) {
            // The organiser's invitee list is opened directly with the extras it reads, once for
            // each event, to see the answer from the organiser's side.
            InviteesActivity invitees = Robolectric.buildActivity(InviteesActivity.class, new Intent(app, InviteesActivity.class)
                    .putExtra("organiser_id", organiserId).putExtra("eventId", event[0]).putExtra("eventStatus", "1")
                    .putExtra("payToParticipate", "0")).setup().get();
            // Each event has one invitee, so the answer appears as the text of that single row's
            // btn_invited.
            assertEquals(event[1], ((TextView) list(invitees, R.id.rv_list, 1).findViewHolderForAdapterPosition(0).itemView
                    .findViewById(R.id.btn_invited)).getText().toString());
        }
    }

    /** The details tab shows the event's venue, About, dress code, date with time zone and days, and calls its organiser. */
    private static void assertDetailsShown(UserTabView event) {
        // Venue, About and dress code are expected as the server's event holds them.
        assertEquals("12 MG Road", ((TextView) event.findViewById(R.id.address)).getText().toString());
        assertEquals("At the club", ((TextView) event.findViewById(R.id.des)).getText().toString());
        assertEquals("Formal", ((TextView) event.findViewById(R.id.dresscode)).getText().toString());
        String when = ((TextView) event.findViewById(R.id.dat_tim)).getText().toString();
        // The date line must start with the date, contain the +05:30 offset and end with the
        // length in days. The whole string is passed as the message so a failure shows it.
        assertTrue(when, when.startsWith("15 Jun") && when.contains("+05:30") && when.endsWith("| 1 Day"));
        // Contact opens a SweetAlertDialog, and confirming it starts the dial intent. Spaces are
        // removed before comparing in case the number is formatted with them.
        event.findViewById(R.id.contact).performClick();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertEquals("tel:+919800000001", shadowOf(event).getNextStartedActivity().getDataString().replace(" ", ""));
    }

    @Test
    public void theDetailsTabShowsTheEventOnlineAndOfflineAfterTheSync() throws Exception {
        // The details are checked online first, and again later from the offline store.
        assertDetailsShown(openDinner());
        // The party is answered with "2" and then given event status "3", which the offline checks
        // below expect to land in the concluded list.
        post("event/answerInvitation", "event_id=" + party + "&user_id=" + server.users.get("91 9811111111").get("id") + "&status=2");
        server.events.get(party).put("status", "3");
        // The sync as broadCast.Offline starts it; then the network goes away.
        Robolectric.buildService(GcmIntentService.class, new Intent(app, GcmIntentService.class).putExtra("key", "offline")).create().startCommand(0, 1);
        // One stored concluded event marks the sync as done. Only after that is the network set to
        // null.
        await(() -> new DBController(app).getAllConcludedEvents().size() == 1);
        // A null active network is what the app sees as being offline from here on.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        // A home started afresh lists the stored invitation (the concluded one is not among them).
        ListOfEventsActivity home = Robolectric.buildActivity(ListOfEventsActivity.class).setup().get();
        // Offline, home lists only the stored invitation, one row, and the concluded party is not
        // among them.
        RecyclerView events = list(home, R.id.recycler_view, 1);
        assertEquals("Team dinner", ((TextView) events.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_event_title)).getText().toString());
        events.findViewHolderForAdapterPosition(0).itemView.performClick();
        UserTabView dinnerOffline = next(home, UserTabView.class);
        // Work the activity posted during setup runs before the details are asserted, because
        // nothing else idles the main looper here.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertDetailsShown(dinnerOffline);
        ListOfConcludedEvent concluded = Robolectric.buildActivity(ListOfConcludedEvent.class).setup().get();
        // The concluded list is opened by a real touch, not performClick.
        tap(list(concluded, R.id.recyclerView_for_cancelledEvent, 1), 0);
        UserTabView partyOffline = next(concluded, UserTabView.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertDetailsShown(partyOffline);
    }

    @Test
    public void anEventWithoutADateStillShowsItsDetails() {
        // With the date key removed from the server's event, the details still have to fill in.
        server.events.get(dinner).remove("date");
        UserTabView event = openDinner();
        // openDinner already waits for the organiser name, and this waits further for the dress
        // code, which the missing date must not stop.
        await(() -> "Formal".equals(((TextView) event.findViewById(R.id.dresscode)).getText().toString()));
    }

    @Test
    public void theSurveyPageOpensOnTheEventsSurveyLink() {
        UserTabView event = openDinner();
        // The survey button starts its page for a result, so it is read with
        // getNextStartedActivityForResult.
        event.findViewById(R.id.fab).performClick();
        Intent survey = shadowOf(event).getNextStartedActivityForResult().intent;
        assertEquals(InAppWebview.class.getName(), survey.getComponent().getClassName());
        assertEquals("https://forms.example/dinner", survey.getStringExtra("url"));
    }

    @Test
    public void aReminderIsScheduledStoredPostedAndRemoved() {
        UserTabView event = openDinner();
        event.findViewById(R.id.addreminder).performClick();
        TimePicker picker = event.findViewById(R.id.timePicker);
        // 18:00 is picked, and Set both schedules the alarm and stores a row naming the event.
        picker.setHour(18);
        picker.setMinute(0);
        event.findViewById(R.id.set).performClick();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The alarm is kept before removal so its PendingIntent can still be fired by hand
        // afterwards.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Map<String, String> row = new DBController(app).getAlarmList().get(0);
        assertEquals("Team dinner", row.get("eventname"));

        event.findViewById(R.id.remove).performClick();
        // Remove must both cancel the alarm and delete the stored row.
        assertNull(alarms.getNextScheduledAlarm());
        assertTrue(new DBController(app).getAlarmList().isEmpty());

        // The saved intent is delivered straight to MyAlarm, which must post exactly one
        // notification.
        new MyAlarm().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }

    @Test
    public void theMailbagShowsThePushMessagesItsImageOpensInTheViewerAndDownloadsAndItsMediaDownload() throws Exception {
        // Image permission is granted up front so the viewer's download is not held up by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The server serves a 40×30 PNG for the image attachment, and awaitPicture later checks
        // those sizes. The clip and song are two-byte files.
        server.files.put("1/poster.png", png(40, 30));
        server.files.put("2/clip.mp4", new byte[]{1, 2});
        server.files.put("3/song.mp3", new byte[]{3, 4});
        for (String file : new String[]{"1/poster.png", "2/clip.mp4", "3/song.mp3"}) {
            // Three push messages are posted, each naming one of the files by its server key, so
            // the mailbag has three rows in that order.
            post("event/newPushMessage", "event_id=" + dinner + "&organiser_id=" + organiserId + "&push_message=Dress+warm&attachment=" + file);
        }
        UserTabView event = openDinner();
        // viewPager is static on UserTabView, and tab 2 shows the mailbag.
        UserTabView.viewPager.setCurrentItem(2);
        RecyclerView mailbag = list(event, R.id.rv_mailbag, 3);
        mailbag.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.attachment).performClick();
        Intent viewer = shadowOf(event).getNextStartedActivity();
        assertEquals(AttachmentViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer is expected to load the file from a URL ending in /files/ plus the attachment
        // key.
        assertTrue(viewer.getStringExtra("url").endsWith("/files/1/poster.png"));
        AttachmentViewerActivity picture = Robolectric.buildActivity(AttachmentViewerActivity.class, viewer).setup().get();
        awaitPicture(picture.findViewById(R.id.photoview), 40, 30);
        TextView download = picture.findViewById(R.id.download);
        download.performClick();
        // A successful download changes the button's text to the downloaded string.
        await(() -> app.getString(R.string.downloaded).equals(download.getText().toString()));

        // These are the icons expected after each download: video for row 1 and music for row 2,
        // indexed by position − 1.
        int[] downloaded = {R.drawable.file_video_green, R.drawable.file_music_green};
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        // The default handler is swapped so exceptions thrown on background threads during the
        // downloads are collected instead of lost. It is restored in finally so later tests keep
        // the runner's handler.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            for (int row = 1; row <= 2; row++) {
                mailbag.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.attachment).performClick();
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // The loop variable is copied into an effectively final local so the lambda can
                // use it.
                int position = row;
                // getCreatedFromResId tells which drawable resource the icon's background came
                // from. The list is laid out again inside the condition because the row is rebound
                // when the download ends.
                await(() -> shadowOf(laidOut(mailbag).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.attachment)
                        .getBackground()).getCreatedFromResId() == downloaded[position - 1]);
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // An empty list prints as "[]", so a failure shows every exception collected.
        assertEquals("[]", thrown.toString());

        // The downloaded clip plays; stopped 5 s in, it stays there when the screen is turned.
        mailbag.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.attachment).performClick();
        // Row 1, the clip, now downloaded, opens the viewer, which is built from the intent it
        // started.
        ActivityController<AttachmentViewerActivity> clip = Robolectric.buildActivity(AttachmentViewerActivity.class,
                shadowOf(event).getNextStartedActivity()).setup();
        VideoView video = clip.get().findViewById(R.id.video_view);
        assertTrue(video.isPlaying());
        video.seekTo(5000);
        video.pause();
        // recreate rebuilds the activity as a screen turn would. The new VideoView must keep the
        // 5000 ms position and stay paused.
        VideoView turned = clip.recreate().get().findViewById(R.id.video_view);
        assertEquals(5000, turned.getCurrentPosition());
        assertFalse(turned.isPlaying());
    }

    /**
     * A mailbag longer than the screen (its first message of no type) keeps each row's icon when it
     * goes down to the end and back up, where rows are bound again beside the row made last.
     */
    @Test
    public void aLongMailbagKeepsEachRowsIconWhileScrolling() throws Exception {
        // The 28 messages alternate between a clip for even i and a song for odd i, so row r
        // should show the video icon when r is even. For example, row 6 is video and row 7 is
        // music.
        for (int i = 0; i < 28; i++) {
            post("event/newPushMessage", "event_id=" + dinner + "&organiser_id=" + organiserId + "&push_message=Note&attachment=" + i + (i % 2 == 0 ? "/clip.mp4" : "/song.mp3"));
        }
        // The first message loses its "push_from" field, so row 0 has no type and is skipped in
        // the checks below.
        server.pushMessages.get(0).remove("push_from");
        UserTabView event = openDinner();
        UserTabView.viewPager.setCurrentItem(2);
        RecyclerView mailbag = list(event, R.id.rv_mailbag, 28);
        // The list scrolls to the bottom (27), then back up to 5. Each pass checks every child on
        // screen against its adapter position.
        for (int position : new int[]{27, 5}) {
            mailbag.scrollToPosition(position);
            laidOut(mailbag);
            for (int i = 0; i < mailbag.getChildCount(); i++) {
                int row = mailbag.getChildAdapterPosition(mailbag.getChildAt(i));
                if (row > 0) {
                    // The row number is used as the message, so a failure names the row.
                    assertEquals("row " + row, row % 2 == 0 ? R.drawable.file_video : R.drawable.file_music,
                            shadowOf(mailbag.getChildAt(i).findViewById(R.id.attachment).getBackground()).getCreatedFromResId());
                }
            }
        }
    }

    @Test
    public void aCancelledEventShowsAmongTheCancelledOnesAndOpensAsCancelled() {
        // Status "2" puts the party among the cancelled, leaving one row each on home and in the
        // cancelled list.
        server.events.get(party).put("status", "2");
        ListOfEventsActivity home = Robolectric.buildActivity(ListOfEventsActivity.class).setup().get();
        list(home, R.id.recycler_view, 1);
        RecyclerView cancelled = list(home, R.id.rv_cancelled, 1);
        assertEquals("Garden party", ((TextView) cancelled.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_toolbar_title)).getText().toString());
        tap(cancelled, 0);
        UserTabView event = next(home, UserTabView.class);
        // The cancelled list opens the event with classcheck "cancelledevent" and the party's id.
        assertEquals("cancelledevent", event.getIntent().getStringExtra("classcheck"));
        assertEquals(party, event.getEventId());
    }

    /** An answer other than the three known ones still lists the cancelled and the concluded event, online and offline. */
    @Test
    public void eventsWithAnotherAnswerAreListedAmongTheCancelledAndConcludedOnlineAndOffline() {
        // Every invitation gets the answer "0", which is not one of the answers the other tests
        // give.
        server.invitees.forEach(invitee -> invitee.put("user_status", "0"));
        server.events.get(dinner).put("status", "2");
        server.events.get(party).put("status", "3");
        // Pass 0 runs online, and its end runs the sync and drops the network. Pass 1 repeats the
        // same checks from the local store.
        for (int pass = 0; pass < 2; pass++) {
            ListOfEventsActivity home = Robolectric.buildActivity(ListOfEventsActivity.class).setup().get();
            assertEquals("Team dinner", ((TextView) list(home, R.id.rv_cancelled, 1).findViewHolderForAdapterPosition(0).itemView
                    .findViewById(R.id.tv_toolbar_title)).getText().toString());
            ListOfConcludedEvent concluded = Robolectric.buildActivity(ListOfConcludedEvent.class).setup().get();
            assertEquals("Garden party", ((TextView) list(concluded, R.id.recyclerView_for_cancelledEvent, 1).findViewHolderForAdapterPosition(0)
                    .itemView.findViewById(R.id.tv_toolbar_title)).getText().toString());
            // The sync as broadCast.Offline starts it; then the network goes away.
            Robolectric.buildService(GcmIntentService.class, new Intent(app, GcmIntentService.class).putExtra("key", "offline")).create().startCommand(0, 1);
            await(() -> new DBController(app).getAllConcludedEvents().size() == 1);
            shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        }
    }

    @Test
    public void theConcludedListOpensOnlyEventsTheInviteeAttends() throws Exception {
        // The organiser gets a tagline, and the opened intent is later expected to carry
        // is_company_branding true.
        server.organisers.get("91 9800000001").put("tagline", "Parties by Asha");
        // A third event is invited but never answered. The dinner is answered "2" and the party
        // "3" below.
        String picnic = createEvent(organiserId, "Picnic", "", "");
        post("event/inviteMultipleUsers", "user_id=" + server.users.get("91 9811111111").get("id") + "&event_id=" + picnic + "&owner=" + organiserId);
        for (String[] answer : new String[][]{{dinner, "2"}, {party, "3"}}) {
            post("event/answerInvitation", "event_id=" + answer[0] + "&user_id=" + server.users.get("91 9811111111").get("id") + "&status=" + answer[1]);
        }
        for (String event : new String[]{dinner, party, picnic}) {
            server.events.get(event).put("status", "3");
        }
        ListOfConcludedEvent concluded = Robolectric.buildActivity(ListOfConcludedEvent.class).setup().get();
        RecyclerView list = list(concluded, R.id.recyclerView_for_cancelledEvent, 3);
        // These are the expected toasts for rows 0–2 (dinner, party, picnic). The attended dinner
        // shows none and opens, and the other two explain why they do not.
        String[] toasts = {null, "You said you are not attending this Event!!", "You did not respond to this Event!!"};
        // The network goes away after the list is shown; the rows shown still open.
        android.net.NetworkInfo online = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (int i = 0; i < 3; i++) {
            // The toast record is reset before each tap so row 0's missing toast reads as null.
            ShadowToast.reset();
            tap(list, i);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // Only row 0 started an activity, so exactly one intent is queued and a second read
        // returns null.
        Intent opened = shadowOf(concluded).getNextStartedActivity();
        assertEquals("completedevent", opened.getStringExtra("classcheck"));
        assertEquals("Team dinner", opened.getStringExtra("event_title"));
        assertNull(shadowOf(concluded).getNextStartedActivity());
        // Back online: the organiser's branded event, left before its details come, takes them quietly.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online);
        assertTrue(opened.getBooleanExtra("is_company_branding", false));
        // server.busy is set while the event activity is built and torn down, so it is left before
        // its details arrive. The await then needs the details request to have been made and the
        // AsyncTask pool to have no active task, and idling the main looper delivers the late
        // result.
        server.busy = true;
        Robolectric.buildActivity(UserTabView.class, opened).setup().pause().stop().destroy();
        server.busy = false;
        await(() -> called("event/event_detials") && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void aBlockedOrganiserIsListedAndUnblocked() {
        UserTabView event = openDinner();
        // Blocking from the event's menu stores the organiser in DBController, which the blocked
        // list then shows as its single row.
        shadowOf(event).clickMenuItem(R.id.action_block_organiser);
        // READ_CONTACTS is granted before the blocked list is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        BlockedOrganiserList blocked = Robolectric.buildActivity(BlockedOrganiserList.class).setup().get();
        RecyclerView list = list(blocked, R.id.recyclerView_for_cancelledEvent, 1);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.unblock).performClick();
        // Unblock must delete the stored row, leaving the list in the store empty.
        assertTrue(new DBController(app).getorganiserblockedlist().isEmpty());
    }

    /** Of a blocked list longer than the screen, the last organiser is unblocked after scrolling down to him. */
    @Test
    public void theLastOfALongBlockedListIsUnblocked() {
        DBController store = new DBController(app);
        // Organisers blocked earlier, as the event's menu stores them.
        for (int i = 0; i < 48; i++) {
            HashMap<String, String> organiser = new HashMap<>();
            organiser.put("oID", String.valueOf(200 + i));
            organiser.put("organisername", "Organiser " + i);
            organiser.put("countrycode", "91");
            organiser.put("phone", String.valueOf(9800000100L + i));
            store.insertBlockedOrganiser(organiser);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        BlockedOrganiserList blocked = Robolectric.buildActivity(BlockedOrganiserList.class).setup().get();
        RecyclerView list = list(blocked, R.id.recyclerView_for_cancelledEvent, 48);
        // Scrolling to position 47 gives the last organiser a laid-out holder, so its Unblock
        // button can be clicked.
        list.scrollToPosition(47);
        laidOut(list).findViewHolderForAdapterPosition(47).itemView.findViewById(R.id.unblock).performClick();
        // 47 rows remain, and row 46 still shows "Organiser 46", so the removed row was the last
        // one and not a neighbour.
        assertEquals(47, store.getorganiserblockedlist().size());
        assertEquals("Organiser 46", ((TextView) laidOut(list).findViewHolderForAdapterPosition(46).itemView
                .findViewById(R.id.tv_organiser_name_init)).getText().toString());
    }
}
