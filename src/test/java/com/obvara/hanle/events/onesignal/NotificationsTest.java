/*
 * Checks how the app shows OneSignal notifications and which screen a tap on one opens.
 * OneSignal.deliver shows a notification built from a payload, and OneSignal.open taps it,
 * optionally on the action button whose id is given. The CustomKey in the payload's
 * additionalData, or a launchURL, decides the screen. HomeMenu.loggedIn and HomeMenu.organiser set
 * up the stored user first; with no user stored, a tap leads to login.
 */
package com.obvara.hanle.events.onesignal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obvara.hanle.events.HomeMenu;
import com.obvara.hanle.events.LightWeightOrganiser.OrganiserBaseActivity;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.ServerTest;
import com.obvara.hanle.events.activity.ListOfEventsActivity;
import com.obvara.hanle.events.activity.Promotions;
import com.obvara.hanle.events.activity.login.LoginActivity;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A notification whose additional data holds the CustomKey given. */
    private static String key(String customKey) {
        // A payload titled nooi whose additionalData holds only CustomKey, for example CustomKey
        // OneSignalAppUpdateNotification.
        return "{\"title\":\"nooi\",\"additionalData\":{\"CustomKey\":\"" + customKey + "\"}}";
    }

    /** Taps the notification (a button when actionId is given) and answers the screen it opened, or null. */
    private Intent tap(String payload, String actionId) throws Exception {
        OneSignal.open(new JSONObject(payload), actionId);
        shadowOf(Looper.getMainLooper()).idle();
        // Removes the started activity from the shadow's queue and returns null when the tap
        // started none.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        // An explicit intent gives its class name; a view intent gives its action and URL, for
        // example the Play Store link below.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void aReceivedPromotionIsShownWithTheAppsIconsAndATapOpensPromotions() throws Exception {
        HomeMenu.loggedIn();
        OneSignal.deliver(app, new JSONObject(key("OneSignalPromotionNotification")));
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(R.drawable.ic_stat_nooi_logo_transpaprent2, shown.getSmallIcon().getResId());
        // Small icon, accent colour and large icon all come from the app, not from the payload.
        assertEquals(0xFFB2B2B2, shown.color);
        assertTrue(shown.extras.containsKey(Notification.EXTRA_LARGE_ICON));

        Intent opened = tap(key("OneSignalPromotionNotification"), null);
        assertEquals(Promotions.class.getName(), screen(opened));
        assertEquals("OneSignalPromotionNotification", opened.getStringExtra("CustomKey"));
    }

    @Test
    public void theInviteMeButtonSendsTheRequestAndHomeSaysItIsNoted() throws Exception {
        HomeMenu.loggedIn();
        OneSignal.open(new JSONObject("{\"additionalData\":{\"id\":\"502\"}}"), "OneSignalInviteMeActionIdentifier");
        // The invite request goes to the server before home is started, so this waits for the
        // activity without taking it off the queue.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The request carries the signed-in user's phone as country code and number, and the id
        // from the payload.
        assertEquals("91 9876543210", server.inviteRequests.get(0).get("phone"));
        assertEquals("502", server.inviteRequests.get(0).get("id"));
        Robolectric.buildActivity(ListOfEventsActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertEquals(app.getString(R.string.req_noted_inviting_soon), ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
    }

    @Test
    public void withNoUserStoredATapOpensLogin() throws Exception {
        // No HomeMenu.loggedIn here, so no user is stored.
        assertEquals(LoginActivity.class.getName(), screen(tap(key("OneSignalPromotionNotification"), null)));
    }

    @Test
    public void eachKindOfNotificationOpensItsScreen() throws Exception {
        HomeMenu.loggedIn();
        HomeMenu.organiser("1");
        String home = ListOfEventsActivity.class.getName();
        // An app update opens home, with the key passed on as the actionID extra.
        Intent update = tap(key("OneSignalAppUpdateNotification"), null);
        assertEquals(home, screen(update));
        assertEquals("OneSignalAppUpdateNotification", update.getStringExtra("actionID"));
        assertEquals(Intent.ACTION_VIEW + " https://play.google.com/store/apps/details?id=com.obvara.hanle.events",
                screen(tap(key("OneSignalRedirectionToStoreNotification"), null)));
        // A redirection to the web starts no activity.
        assertNull(tap(key("OneSignalRedirectionToWebNotification"), null));
        assertTrue(tap(key("OneSignalPromotionNotificationInviteMe"), null).getBooleanExtra("isToEventPromotion", false));
        assertEquals(HomeMenu.PHONE, tap(key("OneSignalPromotionCreateAnInviteNotification"), null).getStringExtra("phone"));
        Intent unknown = tap(key("Unknown"), null);
        assertEquals(home, screen(unknown));
        // An unknown key still opens home, but without an actionID.
        assertNull(unknown.getStringExtra("actionID"));
        assertEquals(Intent.ACTION_VIEW + " http://www.events.example/news",
                screen(tap("{\"launchURL\":\"http://www.events.example/news\"}", null)));
        // A payload with no additionalData also opens home.
        assertEquals(home, screen(tap("{\"title\":\"nooi\"}", null)));
        // A button id that the app does not handle starts nothing.
        assertNull(tap(key("OneSignalPromotionNotification"), "OtherButton"));

        // The form opens once the server has answered; tap() would take a quick answer's screen away.
        OneSignal.open(new JSONObject(key("OneSignalCreateAnInviteNotification")), null);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(OrganiserBaseActivity.class.getName(), screen(shadowOf(app).getNextStartedActivity()));
    }
}
