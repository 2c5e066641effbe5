/*
 * Starts the app: when the preference manager already holds a user, the activity forwards to the
 * events list and finishes before any layout is inflated. Otherwise it shows a login form. The
 * country code field opens a country picker dialog that writes the chosen dial code into the
 * field. The login button runs three validations in order, then posts the digits of the code and
 * the trimmed mobile number to the organiser API. A reply carrying a user id is stored and leads
 * to the same forward as a stored user, so the next launch skips the form.
 */
package com.obvara.hanle.events.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.mukesh.countrypicker.Country;
import com.mukesh.countrypicker.CountryPicker;
import com.mukesh.countrypicker.listeners.OnCountryPickerListener;
import com.obvara.hanle.events.Model.User;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.activity.ListOfEventsActivity;
import com.obvara.hanle.events.app.MyApplication;
import com.obvara.hanle.events.helper.ApiClient;
import com.obvara.hanle.events.interf.ApiInterface;
import com.obvara.hanle.events.util.UiUtils;

import es.dmoral.toasty.Toasty;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: a stored user goes straight to his events; anyone else logs in with his country
 * code and mobile number, having accepted the terms.
 */
public class LoginActivity extends AppCompatActivity {
    private static final String TAG = "LoginActivity";
    private EditText et_countrycode, et_mobile;
    private TextInputLayout til_countrycode, til_mobile, til_tnc;
    private CheckBox cb_tnc;
    private Button btn_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return after forwarding matters: without it the finishing activity would still
        // inflate its layout and bind listeners.
        if (MyApplication.getInstance().getPrefManager().getUser() != null) {
            gotoEvents();
            return;
        }
        setContentView(R.layout.activity_login);
        et_countrycode = findViewById(R.id.et_countrycode);
        et_mobile = findViewById(R.id.et_mobile);
        til_countrycode = findViewById(R.id.til_countrycode);
        til_mobile = findViewById(R.id.til_mobile);
        til_tnc = findViewById(R.id.til_tnc);
        cb_tnc = findViewById(R.id.cb_tnc);
        btn_login = findViewById(R.id.btn_login);

        et_countrycode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CountryPicker.Builder().with(LoginActivity.this).listener(new OnCountryPickerListener() {
                    @Override
                    public void onSelectCountry(Country country) {
                        // The field holds the picked country's dial code as text; the login step
                        // later strips every non-digit from it.
                        et_countrycode.setText(country.getDialCode());
                    }
                }).build().showDialog(LoginActivity.this);
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiUtils uiUtils = UiUtils.getInstance();
                // The && chain stops at the first failing check, so the later checks are not run:
                // the mobile number is checked only once the country code passes, and the terms
                // box last.
                if (uiUtils.validatecountrycode(LoginActivity.this, et_countrycode, til_countrycode)
                        && uiUtils.validateMobile(LoginActivity.this, et_mobile, til_mobile)
                        && uiUtils.validateTnc(LoginActivity.this, cb_tnc, til_tnc)) {
                    // Only digits of the country code are sent, so a dial code "+91" becomes "91";
                    // the mobile number is only trimmed.
                    login(et_countrycode.getText().toString().replaceAll("[^0-9]", ""), et_mobile.getText().toString().trim());
                }
            }
        });
    }

    private void login(String countrycode, String mobile) {
        // Disabled while the request is in flight so repeated taps cannot enqueue duplicate
        // logins; both callbacks enable it again.
        btn_login.setEnabled(false);
        ApiClient.getOrganiserApiclient().create(ApiInterface.class).login(countrycode, mobile).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                btn_login.setEnabled(true);
                // A 2xx reply whose body is missing or lacks an id counts as a failed login, the
                // same as an error status.
                if (response.isSuccessful() && response.body() != null && response.body().getId() != null) {
                    MyApplication.getInstance().getPrefManager().storeUser(response.body());
                    gotoEvents();
                } else {
                    Toasty.error(LoginActivity.this, getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // A transport failure, with no reply at all, is logged and gets the slow-internet
                // message rather than the login-failed one.
                Log.e(TAG, "login: " + t);
                btn_login.setEnabled(true);
                Toasty.error(LoginActivity.this, getString(R.string.internet_is_slow_retry), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Finishing removes the login screen from the back stack, so Back from the events list does
     * not return to it.
     */
    private void gotoEvents() {
        startActivity(new Intent(this, ListOfEventsActivity.class));
        finish();
    }
}
