/*
 * Drives the organiser's event screens under Robolectric against the test server: the tab lists,
 * each event's bottom sheet, details, invites, push messages and status changes. The setup
 * registers an organiser and two other users, creates one event and waits until the home screen
 * has stored the organiser id and an invite count of 25. next follows the activity that a screen
 * started and builds it from that same intent. list and tab wait for a RecyclerView with an
 * adapter and lay it out. sheet opens the events list on one event and waits for its sheet, and
 * click taps a view in a dialog and then runs the queued main-thread work. Most tests then check
 * the server's maps as well as the views.
 */
package com.obvara.hanle.events.activity.myEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.CheckBox;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.obvara.hanle.events.Constants.Permissions;
import com.obvara.hanle.events.Constants.Values;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.ServerTest;
import com.obvara.hanle.events.activity.ListOfEventsActivity;
import com.obvara.hanle.events.activity.contacts.PhoneContactsActivity;
import com.obvara.hanle.events.app.MyApplication;
import com.obvara.hanle.events.helper.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.Supplier;

import cn.pedant.SweetAlert.SweetAlertDialog;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class MyEventsTest extends ServerTest {
    private String organiserId, dinner;
    private ListOfEventsActivity home;

    /** An organiser with an event; two more users of the app; the home screen loads his account. */
    @Before
    public void organiserWithAnEvent() throws Exception {
        registerVerifiedOrganiser("91", "9800000001", "asha@mail.example");
        signIn("91", "9811111111");
        signIn("91", "9822222222");
        signIn("91", "9800000001");
        // Organisers are keyed by country code and number joined by a space, and the id is read
        // under the server's own key.
        organiserId = (String) server.organisers.get("91 9800000001").get("orgniser_id");
        dinner = createEvent(organiserId, "Team dinner", "BLR100", "1");
        home = Robolectric.buildActivity(ListOfEventsActivity.class).setup().get();
        // Both conditions must hold, so a test never starts before the home screen has stored the
        // organiser id and the invite count.
        await(() -> MyApplication.getInstance().getPrefManager().getOrganiserID() != null
                && Values.getInstance().getInviteeCountNormal(home) == 25);
    }

    /**
     * Fails unless the started activity is of the expected class. Building from the same intent
     * keeps extras such as event_id. getNextStartedActivity consumes the intent, so a second call
     * for the same start finds nothing.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // Waits for a non-empty adapter, so a list that stays empty never passes this wait.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return laidOut(list);
    }

    /** The list of a tab, once the tab is shown and its events are loaded. */
    private static RecyclerView tab(FragmentActivity activity, int position) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(position);
        // The supplier looks the fragment up again on each call, because the pager may not have
        // made the page, or its view, at the first try.
        Supplier<RecyclerView> list = () -> activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView().findViewById(R.id.recyclerView_for_listevent);
        await(() -> list.get().getAdapter() != null);
        return laidOut(list.get());
    }

    /** The view of a tab's page as it is now (the tab shown first), or null while it is not made. */
    private static View page(FragmentActivity activity, int position) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(position);
        // Laying out the window lets the pager create the page's fragment before the lookup below.
        laidOut(activity.getWindow().getDecorView());
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
        return page == null ? null : page.getView();
    }

    /** My events opened on one event shows that event's sheet (not one shown before). */
    private MyEventsListActivity sheet(String eventId) {
        // Clearing the recorded dialogs stops getLatestDialog from returning a sheet left by an
        // earlier call. Each poll also lays out the window so the sheet can show.
        ShadowDialog.reset();
        MyEventsListActivity events = Robolectric.buildActivity(MyEventsListActivity.class,
                new Intent(home, MyEventsListActivity.class).putExtra("event_id", eventId)).setup().get();
        await(() -> {
            laidOut(events.getWindow().getDecorView());
            return ShadowDialog.getLatestDialog() instanceof BottomSheetDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        return events;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Runs the main-thread work the click posted, such as the next activity being started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void theActiveTabListsTheEventsAndEachSheetOpensItsDetailsWithItsArtwork() throws Exception {
        String party = createEvent(organiserId, "Garden party", "", "");
        String[] ids = {dinner, party};
        // The two events get swapped sizes (40x30 and 30x40), so each details screen has to show
        // its own artwork to pass.
        int[][] sizes = {{40, 30}, {30, 40}};
        for (int i = 0; i < 2; i++) {
            // Files are stored as "0/artwork.png" and "1/artwork.png", one per event.
            server.files.put(i + "/artwork.png", png(sizes[i][0], sizes[i][1]));
            server.events.get(ids[i]).put("artwork", i + "/artwork.png");
        }
        // Grants the first permission in the app's list before my events is opened from the menu.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permissions.permissions()[0]);
        shadowOf(home).clickMenuItem(R.id.action_my_events);
        MyEventsListActivity events = next(home, MyEventsListActivity.class);
        RecyclerView active = tab(events, 0);
        // Both the dinner and the party are listed in the active tab, with the dinner in the first
        // row.
        assertEquals(2, active.getAdapter().getItemCount());
        assertEquals("Team dinner", ((TextView) active.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title)).getText().toString());

        for (int i = 0; i < 2; i++) {
            // A new activity and sheet for each id, so event 1's details cannot come from event
            // 0's sheet.
            MyEventsListActivity withSheet = sheet(ids[i]);
            click(ShadowDialog.getLatestDialog(), R.id.tv_event_details);
            MyEventDetailsActivity details = next(withSheet, MyEventDetailsActivity.class);
            awaitPicture(details.findViewById(R.id.artwork), sizes[i][0], sizes[i][1]);
            if (i == 0) {
                TextView coupon = details.findViewById(R.id.tv_coupon_name);
                await(() -> coupon.getText().toString().equals("Coupon Name: Dinner for two"));
            }
        }
    }

    @Test
    public void theEventsSongSeeksWhereTheBarIsDraggedAndASongThatCannotBeOpenedDoesNotPlay() throws Exception {
        server.files.put("song.mp3", new byte[]{1, 2});
        server.events.get(dinner).put("music", "song.mp3");
        DataSource song = DataSource.toDataSource(server.url() + "/files/song.mp3");
        // The shadow player reports this source as 200000 ms long, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(song, new ShadowMediaPlayer.MediaInfo(200000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Like a device's player, it refuses a call in a state that does not allow it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
            players.add(player);
        });
        MyEventsListActivity withSheet = sheet(dinner);
        click(ShadowDialog.getLatestDialog(), R.id.tv_event_details);
        MyEventDetailsActivity details = next(withSheet, MyEventDetailsActivity.class);
        details.findViewById(R.id.btnPlay).performClick();
        await(() -> details.findViewById(R.id.btnpause).isShown());
        SeekBar bar = details.findViewById(R.id.songProgressBar);
        // A drag to 50, marked as from the user, must put the player at 100 s, half of the 200 s
        // length.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 50, true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(100, players.get(0).getCurrentPosition() / 1000);

        // Paused, then played again while the song cannot be opened: the error shows and nothing plays.
        details.findViewById(R.id.btnpause).performClick();
        // From here on, opening this source throws this IOException, so the second play fails
        // while preparing.
        ShadowMediaPlayer.addException(song, new IOException("Network is unreachable"));
        details.findViewById(R.id.btnPlay).performClick();
        // Idles for a second of main-looper time, so delayed work such as the error toast runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Network is unreachable"));
        // The play button is visible again, so the screen is not left in its playing state.
        assertTrue(details.findViewById(R.id.btnPlay).isShown());
    }

    @Test
    public void theOrganiserInvitesTwoUsersAndAPhoneContact() {
        MyEventsListActivity events = sheet(dinner);
        click(ShadowDialog.getLatestDialog(), R.id.tv_send_invite);
        // Sending invites starts MyEventsListActivity again, this time as the invite list.
        MyEventsListActivity invite = next(events, MyEventsListActivity.class);
        RecyclerView people = list(invite, R.id.rv_contacts);
        // The two other users are listed, and the organiser is not.
        assertEquals(2, people.getAdapter().getItemCount());
        people.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_invite).performClick();
        // Each invite waits for the server count, so the second request is only sent after the
        // first is recorded.
        await(() -> server.invitees.size() == 1);
        people.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_invite).performClick();
        await(() -> server.invitees.size() == 2);

        // The phone extra contains letters, which the screen must refuse.
        PhoneContactsActivity contact = Robolectric.buildActivity(PhoneContactsActivity.class, new Intent(home, PhoneContactsActivity.class)
                .putExtra("fname", "Ravi").putExtra("lname", "Kumar").putExtra("phone", "98abc33333").putExtra("country_code", "+91")
                .putExtra("organiser_id", organiserId).putExtra("eventId", dinner)).setup().get();
        contact.findViewById(R.id.create_invitee).performClick();
        // The number is refused once the app has the invite count's answer, before anything is sent.
        await(() -> contact.getString(R.string.no_white_special_chars).equals(ShadowToast.getTextOfLatestToast()));
        // Still two invitees, so nothing reached the server for the refused number.
        assertEquals(2, server.invitees.size());
        ((EditText) contact.findViewById(R.id.input_mobileno)).setText("9833333333");
        contact.findViewById(R.id.create_invitee).performClick();
        await(() -> server.invitees.size() == 3);
        // The third invitee is stored under the first name only.
        assertEquals("Ravi", server.invitees.get(2).get("name"));
    }

    @Test
    public void theInviteesPageListsEveryInviteeAsNotRespondedAndKeepsOneMarkedPaid() throws Exception {
        server.events.get(dinner).put("pay_to_participate", "1");
        // Invites every server user, the organiser included, directly through the API, so three
        // rows are expected.
        for (Map<String, Object> user : server.users.values()) {
            post("event/inviteMultipleUsers", "user_id=" + user.get("id") + "&event_id=" + dinner + "&owner=" + organiserId);
        }
        MyEventsListActivity events = sheet(dinner);
        click(ShadowDialog.getLatestDialog(), R.id.tv_already_invited);
        RecyclerView invitees = list(next(events, InviteesActivity.class), R.id.rv_list);
        assertEquals(3, invitees.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            assertEquals("Not Responded", ((TextView) invitees.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.btn_invited)).getText().toString());
        }

        CheckBox paid = invitees.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_paid_status);
        paid.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The box is disabled once the change is accepted, and the test waits for that.
        await(() -> !paid.isEnabled());
        // Bound again, as when the row scrolls back into view: still paid, and locked.
        invitees.getAdapter().notifyItemChanged(0);
        CheckBox again = laidOut(invitees).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_paid_status);
        assertTrue(again.isChecked());
        assertFalse(again.isEnabled());
    }

    @Test
    public void aPushMessageSentShowsInThePushMessageList() {
        MyEventsListActivity events = sheet(dinner);
        click(ShadowDialog.getLatestDialog(), R.id.tv_mailbag_msg);
        OrganiserPushMessageListActivity pushes = next(events, OrganiserPushMessageListActivity.class);
        shadowOf(pushes).clickMenuItem(R.id.compose);
        NewPushMessage compose = next(pushes, NewPushMessage.class);
        ((EditText) compose.findViewById(R.id.et_message)).setText("Bring your own racket");
        compose.findViewById(R.id.btn_send).performClick();
        // The compose screen finishes once the message is sent.
        await(compose::isFinishing);

        // A new list built from the same intent loads the messages again from the server.
        OrganiserPushMessageListActivity again = Robolectric.buildActivity(OrganiserPushMessageListActivity.class, pushes.getIntent()).setup().get();
        RecyclerView messages = list(again, R.id.rv_list);
        assertEquals("Bring your own racket", ((TextView) messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void aCancelledEventMovesToTheCancelledTabAndAConcludedOneToTheConcludedTab() throws Exception {
        String party = createEvent(organiserId, "Garden party", "", "");
        sheet(dinner);
        // The first tap is on the sheet, and the second is on the dialog that opens next, which
        // uses the same view id.
        click(ShadowDialog.getLatestDialog(), R.id.tv_cancel_event);
        click(ShadowDialog.getLatestDialog(), R.id.tv_cancel_event);
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // Status "2" is stored for the cancelled dinner, and the next event waits for "3" after
        // concluding.
        await(() -> "2".equals(server.events.get(dinner).get("status")));

        sheet(party);
        click(ShadowDialog.getLatestDialog(), R.id.tv_conclude_event);
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        await(() -> "3".equals(server.events.get(party).get("status")));

        // Opened without an event id, so no sheet appears. Tab 1 lists cancelled events and tab 2
        // lists concluded ones.
        MyEventsListActivity events = Robolectric.buildActivity(MyEventsListActivity.class).setup().get();
        RecyclerView cancelled = tab(events, 1);
        assertEquals("Team dinner", ((TextView) cancelled.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title)).getText().toString());
        RecyclerView concluded = tab(events, 2);
        assertEquals("Garden party", ((TextView) concluded.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title)).getText().toString());
    }

    /**
     * My events opened on the picnic; the dinner cancelled and the party concluded before the
     * dinner's answer is taken (the main thread does not run meanwhile): the picnic stays, and
     * its sheet does not open again when its row is bound anew.
     */
    @Test
    public void twoStatusChangesAtOnceEachRemoveTheirOwnEventAndTheNamedEventsSheetOpensOnce() throws Exception {
        String party = createEvent(organiserId, "Garden party", "", "");
        String picnic = createEvent(organiserId, "Picnic", "", "");
        MyEventsListActivity events = sheet(picnic);
        // Closes the picnic's sheet, so the active list's own option buttons can be used.
        click(ShadowDialog.getLatestDialog(), R.id.tv_back);
        RecyclerView active = tab(events, 0);
        // Row 0 is the dinner, the first event created.
        active.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ib_options).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.tv_cancel_event);
        click(ShadowDialog.getLatestDialog(), R.id.tv_cancel_event);
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // Real sleeps, up to 500 times 20 ms, while the main looper is not run. The server records
        // the cancel, but its answer stays queued.
        for (int i = 0; i < 500 && !"2".equals(server.events.get(dinner).get("status")); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(200); // the answer is queued for the main thread
        // Row 1 is still the party, since the cancel's answer has not been applied to the list
        // yet.
        active.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ib_options).performClick();
        // A plain click with no idle, so the conclude runs while the cancel answer is still
        // pending.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_conclude_event).performClick();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // Once both answers are applied, one row is left.
        await(() -> "3".equals(server.events.get(party).get("status")) && laidOut(active).getAdapter().getItemCount() == 1);
        laidOut(active);
        assertEquals("Picnic", ((TextView) active.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title)).getText().toString());
        // The latest dialog is still the confirm alert, so the picnic's sheet did not open again
        // when its row was bound.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
    }

    @Test
    public void aPullToRefreshWhileTheTabsLoadListsEachEventOnce() throws Exception {
        String party = createEvent(organiserId, "Garden party", "", "");
        // The party is cancelled, so each of the first two tabs should hold exactly one event.
        server.events.get(party).put("status", "2");
        server.busy = true;
        MyEventsListActivity events = Robolectric.buildActivity(MyEventsListActivity.class).setup().get();
        // Reads SwipeRefreshLayout's private listener by reflection, to start a refresh as a pull
        // would.
        Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pulled.setAccessible(true);
        for (int tab = 0; tab < 2; tab++) {
            ((SwipeRefreshLayout.OnRefreshListener) pulled.get(page(events, tab).findViewById(R.id.swipeRefreshLayout))).onRefresh();
        }
        server.busy = false;
        // Waits until the organiser client has no running calls, then runs their answers on the
        // main thread.
        await(() -> ((OkHttpClient) ApiClient.getOrganiserApiclient().callFactory()).dispatcher().runningCallsCount() == 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // One row per tab means the refresh answers did not add the events twice.
        assertEquals(1, tab(events, 0).getAdapter().getItemCount());
        assertEquals(1, tab(events, 1).getAdapter().getItemCount());
    }

    @Test
    public void aServerInTroubleLeavesNoTabSpinningAndEachSaysSo() {
        for (int trouble : new int[]{503, 0}) {
            server.troubled.put("event/getOrganiserEvent", trouble);
            MyEventsListActivity events = Robolectric.buildActivity(MyEventsListActivity.class).setup().get();
            for (int tab = 0; tab < 3; tab++) {
                // Copied into a new local, because the lambda below needs an effectively final
                // value.
                int position = tab;
                // The page's spinner must be gone, and then the retry message is checked.
                await(() -> page(events, position) != null && page(events, position).findViewById(R.id.progressBar).getVisibility() == View.GONE);
                assertEquals(events.getString(R.string.internet_is_slow_retry),
                        ((TextView) page(events, tab).findViewById(R.id.tv_no_data)).getText().toString());
            }
        }
    }

    @Test
    public void invitingPastTheLimitShowsTheLimitWarning() throws Exception {
        server.inviteLimit = 1;
        // A stored limit of 1, with one invite already posted, so the dinner is at its limit
        // before the sheet opens.
        Values.getInstance().setInviteeCountNormal(home, 1);
        post("event/inviteMultipleUsers", "user_id=" + server.users.get("91 9811111111").get("id") + "&event_id=" + dinner + "&owner=" + organiserId);
        MyEventsListActivity events = sheet(dinner);
        click(ShadowDialog.getLatestDialog(), R.id.tv_send_invite);
        assertEquals("You can invite at most 1 people to one event.", ShadowToast.getTextOfLatestToast());
        // Only the warning toast shows, and no invite screen is started.
        assertTrue(shadowOf(events).getNextStartedActivity() == null);
    }
}
