/*
 * Checks the home screen, ListOfEventsActivity, for the user that HomeMenu.loggedIn stores before
 * each test. One test walks the options menu: the screens it starts, the feedback and toll-free
 * SweetAlert dialogs, and the site dialog fragment, whose link is tapped with real touch events.
 * The others check that logout empties the stored user, and that the first-invitation greeting and
 * the app-update notice each show once across two home screens built one after the other. latest
 * and confirm read and press the newest SweetAlertDialog.
 */
package com.obvara.hanle.events.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obvara.hanle.events.HomeMenu;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.ServerTest;
import com.obvara.hanle.events.activity.login.LanguageActivity;
import com.obvara.hanle.events.activity.login.LoginActivity;
import com.obvara.hanle.events.activity.login.ShowIntroVideoActivity;
import com.obvara.hanle.events.app.MyApplication;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends ServerTest {

    @Before
    public void loggedIn() {
        HomeMenu.loggedIn();
    }

    /**
     * Each call builds and resumes a new home activity, so the once-only tests can show a second
     * screen over the same stored state.
     */
    private static ListOfEventsActivity home() {
        return Robolectric.buildActivity(ListOfEventsActivity.class).setup().get();
    }

    /**
     * The cast makes a test fail with ClassCastException when the newest dialog is not a
     * SweetAlertDialog.
     */
    private static SweetAlertDialog latest() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void confirm(SweetAlertDialog dialog) {
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    @Test
    public void theMenuOpensLanguageIntroVideoFeedbackTollFreeAndTheSite() {
        HomeMenu.open(R.id.action_language, LanguageActivity.class);
        HomeMenu.open(R.id.action_intro_video, ShowIntroVideoActivity.class);
        ListOfEventsActivity home = home();
        shadowOf(home).clickMenuItem(R.id.action_feedback);
        assertEquals(home.getString(R.string.share_feedback_to) + "\nsupport@app.example", latest().getContentText());

        shadowOf(home).clickMenuItem(R.id.action_toll_free);
        // The dialog shows the number with dashes; confirming dials it, and the tel: data carries
        // the digits without them.
        assertEquals("1800-555-0100", ((TextView) latest().findViewById(R.id.txt_number)).getText().toString());
        confirm(latest());
        assertEquals("tel: 18005550100", shadowOf(home).getNextStartedActivity().getDataString());

        shadowOf(home).clickMenuItem(R.id.action_site);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A finger on the dialog's shown link text.
        DialogFragment site = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("site");
        View link = site.getView().findViewById(R.id.app_link), window = site.getDialog().getWindow().getDecorView();
        // The tap goes to the link's centre in window coordinates; for a link at (40, 100) sized
        // 200x50 it lands at (140, 125).
        int[] at = new int[2];
        link.getLocationInWindow(at);
        float x = at[0] + link.getWidth() / 2f, y = at[1] + link.getHeight() / 2f;
        // A down and an up at the same point, 10 ms apart, are sent to the dialog's window, so the
        // link's own touch handling opens it rather than a performClick.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://www.events.example", opened.getAction() + " " + opened.getDataString());
    }

    @Test
    public void logoutReturnsToLoginWithTheStoreEmpty() {
        HomeMenu.open(R.id.action_logout, LoginActivity.class);
        // A null user shows that logout cleared the stored user.
        assertNull(MyApplication.getInstance().getPrefManager().getUser());
    }

    @Test
    public void theFirstInvitationIsGreetedOnce() throws Exception {
        // An organiser creates an event and invites the signed-in user by id at the server, so the
        // home screen finds a real first invitation.
        registerVerifiedOrganiser("91", "9800000001", "asha@mail.example");
        String event = createEvent((String) server.organisers.get("91 9800000001").get("orgniser_id"), "Team lunch", "", "");
        String user = signIn(HomeMenu.CC, HomeMenu.PHONE).getId();
        post("event/inviteMultipleUsers", "user_id=" + user + "&event_id=" + event);
        home();
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(MyApplication.getInstance().getString(R.string.received_first_invite), latest().getContentText());
        confirm(latest());

        home();
        // The second home screen gets a second to load; since the greeting was already shown, the
        // count of shown dialogs must stay at one.
        long loaded = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > loaded);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aReceivedAppUpdateIsAnnouncedOnceOnTheHomeScreen() throws Exception {
        // The notification is delivered before any home screen exists, carrying the custom key
        // that marks an app update.
        OneSignal.deliver(MyApplication.getInstance(), new JSONObject("{\"additionalData\":{\"CustomKey\":\"OneSignalAppUpdateNotification\"}}"));
        ListOfEventsActivity home = home();
        assertEquals(home.getString(R.string.update_available), latest().getTitleText());
        confirm(latest());
        // Confirming the notice opens the app's store page.
        assertEquals("https://play.google.com/store/apps/details?id=com.obvara.hanle.events", shadowOf(home).getNextStartedActivity().getDataString());

        home();
        // A second home screen shows no new dialog, so the notice is not repeated.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
