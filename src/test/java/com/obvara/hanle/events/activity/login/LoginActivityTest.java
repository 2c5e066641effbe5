/*
 * Tests the login screen under Robolectric against the test server that ServerTest supplies. fill
 * builds a new LoginActivity, types a country code and a number, sets the terms box and clicks
 * login. loginAndGetUserId then waits for the home screen to be started and reads the id of the
 * stored user. One test logs in twice with one number and expects one server user, and the other
 * expects each invalid form to be refused without a login call.
 */
package com.obvara.hanle.events.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.ServerTest;
import com.obvara.hanle.events.activity.ListOfEventsActivity;
import com.obvara.hanle.events.app.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ServerTest {

    /**
     * Each call builds and sets up a new activity, so typed text never carries over between calls,
     * though a user stored in the pref manager does.
     */
    private LoginActivity fill(String countryCode, String mobile, boolean tnc) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_countrycode)).setText(countryCode);
        ((EditText) activity.findViewById(R.id.et_mobile)).setText(mobile);
        ((CheckBox) activity.findViewById(R.id.cb_tnc)).setChecked(tnc);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    private String loginAndGetUserId() {
        LoginActivity activity = fill("+91", "9876543210", true);
        // The login answer comes back asynchronously, so peek is polled because it leaves the
        // started intent in place, and the next line then takes it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListOfEventsActivity.class.getName(), next.getComponent().getClassName());
        // The id is read from the stored user, not from the intent.
        return MyApplication.getInstance().getPrefManager().getUser().getId();
    }

    @Test
    public void aNumberLogsInAndTheSameNumberIsTheSameUser() {
        String id = loginAndGetUserId();
        // "+91" was typed, but the stored country code is "91", without the plus.
        assertEquals("91", MyApplication.getInstance().getPrefManager().getUser().getCountrycode());
        assertEquals(1, server.users.size());

        // Without clearing the stored user, a new LoginActivity would skip the form and go
        // straight home, as the check below shows.
        MyApplication.getInstance().getPrefManager().clear();
        assertEquals(id, loginAndGetUserId());
        assertEquals(1, server.users.size());

        // With the user stored, the launcher goes straight on to the home screen.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(ListOfEventsActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyOrTooLongNumberOrUnacceptedTermsAreRefusedWithoutAServerCall() {
        LoginActivity empty = fill("+91", "", true);
        assertEquals(empty.getString(R.string.err_msg_mobile),
                ((TextInputLayout) empty.findViewById(R.id.til_mobile)).getError().toString());

        // Sixteen digits, one more than the 15 allowed.
        LoginActivity tooLong = fill("+91", "1234567890123456", true);
        assertEquals("Maximum 15 digits",
                ((TextInputLayout) tooLong.findViewById(R.id.til_mobile)).getError().toString());

        LoginActivity noTerms = fill("+91", "9876543210", false);
        // Only checks that some terms error is shown, not its wording.
        assertFalse(((TextInputLayout) noTerms.findViewById(R.id.til_tnc)).getError().toString().isEmpty());

        LoginActivity noCode = fill("", "9876543210", true);
        assertEquals(noCode.getString(R.string.err_msg_country_code),
                ((TextInputLayout) noCode.findViewById(R.id.til_countrycode)).getError().toString());

        // Covers all four refused attempts above.
        assertFalse(called("user/login"));
        assertNull(MyApplication.getInstance().getPrefManager().getUser());
    }
}
