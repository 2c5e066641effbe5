package com.obvara.hanle.events.LightWeightOrganiser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obvara.hanle.events.HomeMenu;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.ServerTest;
import com.obvara.hanle.events.helper.ApiClient;
import com.obvara.hanle.events.interf.ApiInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest extends ServerTest {
    private RegistrationActivity account;

    @Before
    public void openTheOrganiserAccount() {
        HomeMenu.loggedIn();
        account = HomeMenu.open(R.id.action_organiser_account, RegistrationActivity.class);
        assertTrue(account.getSupportFragmentManager().findFragmentById(R.id.login_container) instanceof OrganiserLogin);
    }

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
    public void aNewOrganiserRegistersAfterAWeakOrMismatchedPasswordIsRefused() throws Exception {
        account.findViewById(R.id.signup).performClick();
        await(() -> account.findViewById(R.id.register) != null);
        assertEquals("+91", "+" + ((EditText) account.findViewById(R.id.country_code)).getText());

        assertEquals("Password must be alphanumeric and within 6 to 12 characters", register("abcdef", "abcdef"));
        assertEquals("password mismatch", register("abc123", "abc124"));
        assertFalse(called("register/organiserMobile_Register"));

        register("abc123", "abc123");
        await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("Asha Rao", ApiClient.getOrganiserApiclient().create(ApiInterface.class)
                .checkOrganiserExist(HomeMenu.CC, HomeMenu.PHONE).execute().body().getName());
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(account.isFinishing());
    }

    @Test
    public void forgotPasswordOpensItsPageAndLoginOpensTheProfileWithItsQrCode() {
        account.findViewById(R.id.forgot_password).performClick();
        await(() -> account.getSupportFragmentManager().findFragmentById(R.id.login_container) instanceof ForgotPassword);
        account.onBackPressed();
        await(() -> account.findViewById(R.id.more) != null);

        HomeMenu.organiser("1");
        account.findViewById(R.id.more).performClick();
        OrganiserProfile profile = HomeMenu.started(account, OrganiserProfile.class);
        await(() -> ((TextView) profile.findViewById(R.id.tv_coupon_name)).getText().length() > 0);
        assertEquals("Asha Rao", ((TextView) profile.findViewById(R.id.tv_coupon_name)).getText().toString());
        assertEquals("asha@mail.example", ((TextView) profile.findViewById(R.id.email)).getText().toString());
        assertEquals("+91 9876543210", ((TextView) profile.findViewById(R.id.phone)).getText().toString());
        await(() -> ((ImageView) profile.findViewById(R.id.qrimage)).getDrawable() != null);
        assertNotNull(((ImageView) profile.findViewById(R.id.qrimage)).getDrawable());
    }
}
