/*
 * Tests the organiser account screen, RegistrationActivity, opened from the home screen's menu for
 * the user that HomeMenu.loggedIn stores before each test. One test signs up a number that is not
 * yet an organiser and checks the password rules before any request. It confirms the success
 * dialog, then returns to the same home screen, where Create event first asks for e-mail
 * verification and then opens OrganiserBaseActivity. The other test visits the forgot-password
 * page and back, makes the number an organiser at the server, and checks the profile's name,
 * e-mail, phone and QR picture. openTheOrganiserAccount and register are the shared steps.
 */
package com.obvara.hanle.events.LightWeightOrganiser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obvara.hanle.events.HomeMenu;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.ServerTest;
import com.obvara.hanle.events.activity.ListOfEventsActivity;
import com.obvara.hanle.events.app.MyApplication;
import com.obvara.hanle.events.helper.ApiClient;
import com.obvara.hanle.events.interf.ApiInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest extends ServerTest {
    /**
     * Set by openTheOrganiserAccount; every later step reads its views from it.
     */
    private RegistrationActivity account;

    @Before
    public void loggedIn() {
        HomeMenu.loggedIn();
    }

    /**
     * The menu item must start RegistrationActivity showing OrganiserLogin in login_container, or
     * the assertion fails.
     */
    private void openTheOrganiserAccount(ListOfEventsActivity home, int menuItem) {
        shadowOf(home).clickMenuItem(menuItem);
        account = HomeMenu.started(home, RegistrationActivity.class);
        assertTrue(account.getSupportFragmentManager().findFragmentById(R.id.login_container) instanceof OrganiserLogin);
    }

    /**
     * Fills the sign-up form and presses register, then reads the error from password when both
     * entries match and from con_pass when they differ; register("abc123", "abc124") returns
     * con_pass's error, "password mismatch", and null means no error was set.
     */
    private String register(String password, String confirm) {
        ((EditText) account.findViewById(R.id.tv_coupon_name)).setText("Asha");
        ((EditText) account.findViewById(R.id.lname)).setText("Rao");
        ((EditText) account.findViewById(R.id.email)).setText("asha@mail.example");
        ((EditText) account.findViewById(R.id.password)).setText(password);
        ((EditText) account.findViewById(R.id.con_pass)).setText(confirm);
        account.findViewById(R.id.register).performClick();
        EditText wrong = account.findViewById(password.equals(confirm) ? R.id.password : R.id.con_pass);
        return wrong.getError() == null ? null : wrong.getError().toString();
    }

    @Test
    public void aNumberThatIsNoOrganiserRegistersFromCreateEventAndCreatesOnceHisEmailIsVerified() throws Exception {
        // Kept as a controller so the same home screen can be paused and resumed later, as when
        // the user comes back to it.
        ActivityController<ListOfEventsActivity> home = Robolectric.buildActivity(ListOfEventsActivity.class).setup();
        openTheOrganiserAccount(home.get(), R.id.action_create_event);
        // Pausing the home screen matches it going to the background while the account screen is
        // in front.
        home.pause();
        account.findViewById(R.id.signup).performClick();
        // The sign-up page appears asynchronously, so the test waits until the register button is
        // in the hierarchy.
        await(() -> account.findViewById(R.id.register) != null);
        assertEquals("+91", "+" + ((EditText) account.findViewById(R.id.country_code)).getText());

        // abcdef has no digit and fails the alphanumeric rule; abc123 and abc124 pass it but
        // differ, so the second attempt fails on the match.
        assertEquals("Password must be alphanumeric and within 6 to 12 characters", register("abcdef", "abcdef"));
        assertEquals("password mismatch", register("abc123", "abc124"));
        // Neither rejected attempt may reach the server's register endpoint.
        assertFalse(called("register/organiserMobile_Register"));

        register("abc123", "abc123");
        await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        // Asks the server through the app's own client, after the success dialog appears, whether
        // the number is now an organiser with the entered names.
        assertEquals("Asha Rao", ApiClient.getOrganiserApiclient().create(ApiInterface.class)
                .checkOrganiserExist(HomeMenu.CC, HomeMenu.PHONE).execute().body().getName());
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(account.isFinishing());

        // Back on the home screen, without a restart: My events knows him, Create event asks for the e-mail.
        home.resume();
        // The resumed home screen fetches the organiser again; the test waits until it has stored
        // id 101.
        await(() -> "101".equals(MyApplication.getInstance().getPrefManager().getOrganiserID()));
        shadowOf(home.get()).clickMenuItem(R.id.action_create_event);
        assertEquals(home.get().getString(R.string.verify_email) + ": asha@mail.example",
                ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        // While the e-mail is unverified, no activity is started.
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        // The e-mail's link is followed by posting to the server directly.
        post("register/verify_email", "email=asha@mail.example");
        // Pause and resume make the home screen fetch the organiser again, now with email_verified
        // set to 1.
        home.pause().resume();
        await(() -> "1".equals(MyApplication.getInstance().getPrefManager().getOrganiser().getEmail_verified()));
        shadowOf(home.get()).clickMenuItem(R.id.action_create_event);
        assertEquals(OrganiserBaseActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgotPasswordOpensItsPageAndLoginOpensTheProfileWithItsQrCode() {
        openTheOrganiserAccount(Robolectric.buildActivity(ListOfEventsActivity.class).setup().get(), R.id.action_organiser_account);
        account.findViewById(R.id.forgot_password).performClick();
        // The forgot-password page replaces the login fragment asynchronously, so both the swap
        // and the return after back are awaited.
        await(() -> account.getSupportFragmentManager().findFragmentById(R.id.login_container) instanceof ForgotPassword);
        account.onBackPressed();
        await(() -> account.findViewById(R.id.more) != null);

        // Passing "1" makes the organiser verified at the server before the profile loads.
        HomeMenu.organiser("1");
        account.findViewById(R.id.more).performClick();
        OrganiserProfile profile = HomeMenu.started(account, OrganiserProfile.class);
        // The profile fills in after a server answer, so the name is awaited before any field is
        // checked.
        await(() -> ((TextView) profile.findViewById(R.id.tv_coupon_name)).getText().length() > 0);
        assertEquals("Asha Rao", ((TextView) profile.findViewById(R.id.tv_coupon_name)).getText().toString());
        assertEquals("asha@mail.example", ((TextView) profile.findViewById(R.id.email)).getText().toString());
        // The phone is shown as a plus sign, the country code, a space and the number.
        assertEquals("+91 9876543210", ((TextView) profile.findViewById(R.id.phone)).getText().toString());
        // The QR picture can arrive after the texts, so it is awaited separately.
        await(() -> ((ImageView) profile.findViewById(R.id.qrimage)).getDrawable() != null);
        assertNotNull(((ImageView) profile.findViewById(R.id.qrimage)).getDrawable());
    }
}
