/*
 * Exercises group and one-to-one chat by driving the app's real screens against the test server
 * and the two Firebase databases. An invitee signs in, opens an event from the home list and
 * reaches the group chat on the pager's second page, or one-to-one messaging through the sms
 * button on the first. The organiser reaches one-to-one messaging through his event's bottom-sheet
 * options. Helpers chain as openEvent, then tab, then send and messages, and most of them wait
 * with await until asynchronous loads have filled the views. The asserts then read rows, badges,
 * toasts and what the server recorded.
 */
package com.obvara.hanle.events.fragments;

import static com.obvara.hanle.events.HomeMenu.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.ServerTest;
import com.obvara.hanle.events.activity.ContactListForOneToOneChat;
import com.obvara.hanle.events.activity.ListOfEventsActivity;
import com.obvara.hanle.events.activity.UserTabView;
import com.obvara.hanle.events.activity.myEvent.MyEventsListActivity;
import com.obvara.hanle.events.app.MyApplication;
import com.obvara.hanle.events.helper.ApiClient;
import com.obvara.hanle.events.interf.ApiInterface;
import com.obvara.hanle.events.interf.VideoPreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends ServerTest {
    /**
     * Phone numbers of the two invitees; the organiser's own number is 9800000001, registered
     * below.
     */
    private static final String RAVI = "9811111111", MEENA = "9822222222";
    private String event;

    /** An organiser's event with one-to-one messaging, and two invitees with names; the chats start empty. */
    @Before
    public void eventWithTwoInvitees() throws Exception {
        // Writing null at each root removes all data, both in the default database and in the one
        // of the app named OneToOne, which the video test writes to directly.
        FirebaseDatabase.getInstance().getReference().setValue(null);
        FirebaseDatabase.getInstance(FirebaseApp.getInstance("OneToOne")).getReference().setValue(null);
        registerVerifiedOrganiser("91", "9800000001", "asha@mail.example");
        // Organiser records are keyed by country code and number joined with a space.
        String organiserId = (String) server.organisers.get("91 9800000001").get("orgniser_id");
        event = createEvent(organiserId, "Team dinner", "", "");
        // Invites each person with a first and last name, which the chats later show as Ravi Kumar
        // and Meena Iyer.
        post("event/addcontact", "organiser_id=" + organiserId + "&event_id=" + event + "&countrycode=91&mobile=" + RAVI + "&fname=Ravi&lname=Kumar");
        post("event/addcontact", "organiser_id=" + organiserId + "&event_id=" + event + "&countrycode=91&mobile=" + MEENA + "&fname=Meena&lname=Iyer");
    }

    /** The invitee logs in and opens the event from the home screen's list. */
    private static UserTabView openEvent(String phone) throws Exception {
        return openEvent(phone, 0);
    }

    /**
     * Position picks the row in the home list. In the badge test, row 0 is Team dinner and row 1
     * is Garden party.
     */
    private static UserTabView openEvent(String phone, int position) throws Exception {
        signIn("91", phone);
        ListOfEventsActivity home = Robolectric.buildActivity(ListOfEventsActivity.class).setup().get();
        RecyclerView events = home.findViewById(R.id.recycler_view);
        // Waits until the list holds more than position rows, then lays it out so the row's view
        // holder exists before it is clicked.
        await(() -> events.getAdapter() != null && events.getAdapter().getItemCount() > position);
        laidOut(events).findViewHolderForAdapterPosition(position).itemView.performClick();
        // Signing in again switches the current user, so screens opened earlier for another
        // invitee stay open while a new one is built.
        return started(home, UserTabView.class);
    }

    /** Whether the event's details tab shows the badge of an unread one-to-one message. */
    private static int badge(UserTabView event) {
        View details = tab(event, 0);
        // The sms button gets its listener only once the details page has loaded, so the badge's
        // visibility is read after that; callers compare the result with View.VISIBLE or
        // View.GONE.
        await(() -> details.findViewById(R.id.sms).hasOnClickListeners());
        return details.findViewById(R.id.sms_badge).getVisibility();
    }

    private static View tab(FragmentActivity activity, int position) {
        // FragmentPagerAdapter tags each page it creates as android:switcher, the pager's id and
        // the page's position.
        String tag = "android:switcher:" + R.id.viewpager + ":" + position;
        await(() -> {
            // Lays out the window on every poll so the pager creates its pages.
            laidOut(activity.getWindow().getDecorView());
            Fragment page = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return page != null && page.getView() != null;
        });
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Types into the input bar (the button's row; the messages' rows have ids "message" too) and sends. */
    private static void send(View screen, String text) {
        View button = screen.findViewById(R.id.btn_upload);
        ((EditText) ((View) button.getParent()).findViewById(R.id.message)).setText(text);
        button.performClick();
        // Runs the main-thread work that the click posted, such as the toast or the list update,
        // before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static RecyclerView messages(View screen, int count) {
        return messages(screen, count, R.id.recyclerView);
    }

    private static String text(RecyclerView list, int position, int id) {
        // Needs the list already laid out, since a position without a view holder gives null here
        // and throws.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** A finger's tap on a row, as the lists' RecyclerTouchListener sees it. */
    private static void tap(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The row's centre, in the list's coordinates.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Both events go to the list rather than the row, so a touch listener on the RecyclerView
        // receives them; the up comes 50 ms after the down, a short press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps a row of the one-to-one contacts and answers the conversation's view. */
    private static View conversation(ContactListForOneToOneChat chat, int position, int contacts) {
        tap(messages(chat.getSupportFragmentManager().findFragmentById(R.id.content_frame_login).getView(), contacts, R.id.rv), position);
        // Waits until the tapped contact has replaced the contact list with the ChatOneToOne
        // fragment in the same container.
        await(() -> chat.getSupportFragmentManager().findFragmentById(R.id.content_frame_login) instanceof ChatOneToOne);
        return chat.getSupportFragmentManager().findFragmentById(R.id.content_frame_login).getView();
    }

    private static RecyclerView messages(View screen, int count, int id) {
        RecyclerView list = screen.findViewById(id);
        // Waits for exactly count rows, so a list that already holds more than count keeps await
        // waiting.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return laidOut(list);
    }

    /** The invitee opens one-to-one messaging from the event's details. */
    private static ContactListForOneToOneChat inviteesMessages(UserTabView event) {
        // Granted before the tap, so the contact screen finds the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        View sms = tab(event, 0).findViewById(R.id.sms);
        await(sms::hasOnClickListeners);
        sms.performClick();
        return started(event, ContactListForOneToOneChat.class);
    }

    /** The organiser opens one-to-one messaging from his event's options. */
    private ContactListForOneToOneChat organisersMessages() throws Exception {
        signIn("91", "9800000001");
        // Fetches the organiser's record through the app's own API client and stores it in the
        // preference manager, so the screens below treat the signed-in user as this organiser.
        MyApplication.getInstance().getPrefManager().storeOrganiser(
                ApiClient.getOrganiserApiclient().create(ApiInterface.class).checkOrganiserExist("91", "9800000001").execute().body());
        MyEventsListActivity events = Robolectric.buildActivity(MyEventsListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyEventsListActivity.class).putExtra("event_id", event)).setup().get();
        // The events screen, opened with the event's id, shows a bottom sheet of options; layout
        // is repeated until that sheet is showing.
        await(() -> {
            laidOut(events.getWindow().getDecorView());
            return ShadowDialog.getLatestDialog() instanceof BottomSheetDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_one_to_one).performClick();
        return started(events, ContactListForOneToOneChat.class);
    }

    @Test
    public void twoInviteesEachSeeBothGroupMessagesInOrderWithNamesAndTimes() throws Exception {
        View ravi = tab(openEvent(RAVI), 1);
        send(ravi, "Hello all");
        // Ravi's page stays open while Meena opens hers. Each list must then reach both messages,
        // which shows that a message sent on one screen arrives on the other.
        View meena = tab(openEvent(MEENA), 1);
        send(meena, "See you there");

        RecyclerView seenByMeena = messages(meena, 2);
        RecyclerView seenByRavi = messages(ravi, 2);
        assertEquals("Hello all", text(seenByMeena, 0, R.id.message));
        assertEquals("Ravi Kumar", text(seenByMeena, 0, R.id.otheruser_name));
        assertEquals("See you there", text(seenByMeena, 1, R.id.message));
        assertEquals("See you there", text(seenByRavi, 1, R.id.message));
        assertEquals("Meena Iyer", text(seenByRavi, 1, R.id.otheruser_name));
        // Times show as a three-letter word, two-digit day and hh:mm, for example Jun 10 18:00.
        assertTrue(text(seenByRavi, 0, R.id.timestamp_time).matches("[A-Za-z]{3} \\d\\d \\d\\d:\\d\\d"));
        // Every group message is also posted to the server.
        await(() -> server.chatRoomMessages.size() == 2);
    }

    @Test
    public void anEmptyGroupMessageIsRefused() throws Exception {
        View ravi = tab(openEvent(RAVI), 1);
        // Text of only spaces is refused with a toast, and the list stays empty.
        send(ravi, "   ");
        assertEquals(ravi.getContext().getString(R.string.enter_message), ShadowToast.getTextOfLatestToast());
        assertEquals(0, messages(ravi, 0).getAdapter().getItemCount());
    }

    @Test
    public void theInviteeWritesToTheOrganiserWhoSeesItWithABadgeAndAnswersWithAPushThatBadgesTheEvent() throws Exception {
        String organiserId = (String) server.organisers.get("91 9800000001").get("orgniser_id");
        // A second event for Ravi, used at the end to show that only the event with the
        // conversation gets the badge.
        String party = createEvent(organiserId, "Garden party", "", "");
        post("event/addcontact", "organiser_id=" + organiserId + "&event_id=" + party + "&countrycode=91&mobile=" + RAVI + "&fname=Ravi&lname=Kumar");
        UserTabView dinner = openEvent(RAVI);
        // Ravi's contact list holds one row, the organiser; sending records one push on the
        // server.
        View ravi = conversation(inviteesMessages(dinner), 0, 1);
        send(ravi, "Is there parking?");
        await(() -> server.oneToOnePushes.size() == 1);

        ContactListForOneToOneChat organiser = organisersMessages();
        RecyclerView contacts = messages(organiser.getSupportFragmentManager().findFragmentById(R.id.content_frame_login).getView(), 1, R.id.rv);
        assertEquals("Ravi Kumar", text(contacts, 0, R.id.tv_coupon_name));
        assertEquals("Is there parking?", text(contacts, 0, R.id.message));
        // The contact row shows the sender, the latest message and an unread count of 1.
        assertEquals("1", text(contacts, 0, R.id.count));
        // Opened again, the list counts the same message no more.
        ActivityController<ContactListForOneToOneChat> reopened = Robolectric.buildActivity(ContactListForOneToOneChat.class, organiser.getIntent()).setup();
        assertEquals("1", text(messages(reopened.get().getSupportFragmentManager().findFragmentById(R.id.content_frame_login).getView(), 1, R.id.rv), 0, R.id.count));
        // Destroyed here so this second screen does not stay open for the steps below.
        reopened.pause().stop().destroy();
        View answering = conversation(organiser, 0, 1);
        send(answering, "Yes, at the back");

        RecyclerView seenByRavi = messages(ravi, 2);
        assertEquals("Yes, at the back", text(seenByRavi, 1, R.id.message));
        await(() -> server.oneToOnePushes.size() == 2);
        // The conversation that the organiser left takes no more messages.
        organiser.onBackPressed();
        send(ravi, "Thanks");
        assertEquals(2, ((RecyclerView) answering.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // A details screen of the event that was left takes no badge; the one still open does.
        ActivityController<UserTabView> left = Robolectric.buildActivity(UserTabView.class, dinner.getIntent()).setup();
        // badge() waits for this copy's details page to load, so its badge view exists before the
        // screen is destroyed.
        badge(left.get());
        View leftBadge = tab(left.get(), 0).findViewById(R.id.sms_badge);
        left.pause().stop().destroy();
        assertEquals(View.GONE, badge(dinner));
        // Before delivery neither screen shows the badge. After it, only the screen still open
        // does, and the destroyed copy keeps GONE.
        deliverPushes((String) server.users.get("91 " + RAVI).get("id"));
        assertEquals(View.VISIBLE, badge(dinner));
        assertEquals(View.GONE, leftBadge.getVisibility());
        UserTabView again = openEvent(RAVI, 0);
        assertEquals(View.VISIBLE, badge(again));
        // Opened afresh, the dinner event still shows the badge while the garden party, which has
        // no messages, does not.
        assertEquals(View.GONE, badge(openEvent(RAVI, 1)));
        // Opening the event's one-to-one messaging clears the badge, as the reopened screen on the
        // next line shows.
        inviteesMessages(again);
        assertEquals(View.GONE, badge(openEvent(RAVI, 0)));
    }

    @Test
    public void aVideoMessageOpensThePreviewWhichDownloadsAndPlaysIt() throws Exception {
        String raviId = (String) server.users.get("91 " + RAVI).get("id");
        // The clip served by the test server, which the preview screen downloads from the
        // video_link below.
        server.files.put("7/clip.mp4", "a short clip".getBytes(StandardCharsets.UTF_8));
        Map<String, Object> video = new HashMap<>();
        video.put("message", "Sent a video");
        video.put("video_link", server.url() + "/files/7/clip.mp4");
        video.put("sender_id", raviId);
        video.put("sender_name", "Ravi Kumar");
        video.put("timestamp", "2030-06-10 18:00:00 +0530");
        Map<String, Object> user = new HashMap<>();
        user.put("user_id", raviId);
        // The leading space is deliberate; the assert below shows that the initials still come out
        // as R K.
        user.put("user_name", " Ravi Kumar");
        user.put("user_phone", "+91 " + RAVI);
        user.put("user_title", "Attendee");
        user.put("user_latest_message", video);
        // The contact summary under users and the message itself under Ravi's id both go into the
        // OneToOne database, with no app screen involved.
        FirebaseDatabase.getInstance(FirebaseApp.getInstance("OneToOne")).getReference().child("event" + event).child("users").child(raviId).setValue(user);
        FirebaseDatabase.getInstance(FirebaseApp.getInstance("OneToOne")).getReference().child("event" + event).child(raviId).push().setValue(video);

        ContactListForOneToOneChat organiser = organisersMessages();
        // A name that starts with a space still gives its two initials.
        assertEquals("R K", text(messages(organiser.getSupportFragmentManager().findFragmentById(R.id.content_frame_login).getView(), 1, R.id.rv),
                0, R.id.tv_organiser_name_init));
        RecyclerView conversation = messages(conversation(organiser, 0, 1), 1);
        // A video message shows the click_to_play_video text and the video icon instead of its own
        // message text.
        assertEquals(organiser.getString(R.string.click_to_play_video), text(conversation, 0, R.id.message));
        assertEquals(View.VISIBLE, conversation.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_video).getVisibility());
        // The tap on a video row starts VideoPreviewActivity, which downloads the clip under
        // external storage, in the app's folder and its videos folder.
        tap(conversation, 0);

        VideoPreviewActivity preview = started(organiser, VideoPreviewActivity.class);
        File file = new File(Environment.getExternalStorageDirectory(), organiser.getString(R.string.app_name) + "/"
                + organiser.getString(R.string.videos) + "/clip.mp4");
        await(() -> "Video downloaded".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("a short clip", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        preview.findViewById(R.id.btn_preview).performClick();
        // Pressing preview plays the downloaded file's path, and the shadow reports the player as
        // started.
        ShadowVideoView player = shadowOf((VideoView) preview.findViewById(R.id.video_view));
        assertEquals(file.getPath(), player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
    }

    @Test
    public void aContactSharedFromTheEventShowsInTheOrganisersConversation() throws Exception {
        Activity ravi = openEvent(RAVI);
        // Sharing asks for confirmation in a SweetAlertDialog; confirming sends the contact to the
        // organiser's number through the server.
        shadowOf(ravi).clickMenuItem(R.id.action_share_contact);
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        await(() -> server.sharedContactTexts.size() == 1);
        assertEquals("9800000001", server.sharedContactTexts.get(0).get("receiver_phone"));

        RecyclerView conversation = messages(conversation(organisersMessages(), 0, 1), 1);
        View row = conversation.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_share_contact).getVisibility());
        // The shared contact appears in the organiser's conversation as a contact row with the
        // number label, country code and Ravi's number.
        assertEquals(ravi.getString(R.string.number) + ": +91 " + RAVI, text(conversation, 0, R.id.txt_share_contact_number));
    }
}
