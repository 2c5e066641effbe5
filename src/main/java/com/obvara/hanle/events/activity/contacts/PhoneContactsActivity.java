/*
 * Lets an organiser invite one contact to an event through a form that is prefilled from intent
 * extras, with the dial code chosen through a country picker. Tapping the create button first
 * fetches the event's invitee data and compares how many are already invited with the limit from
 * Values. Only when the count is under that limit are the fields validated and the contact posted
 * with addcontact. Once the server answers, a dialog either reopens MyEventsListActivity in
 * add-more mode or closes this screen. The dial code in country_code is shared by the intent, the
 * picker and the request, so it need not match what the code field shows.
 */
package com.obvara.hanle.events.activity.contacts;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.obvara.hanle.events.Constants.Values;
import com.obvara.hanle.events.Model.SuccessResponseModel;
import com.obvara.hanle.events.Model.contacts.InviteeData;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.activity.myEvent.MyEventsListActivity;
import com.obvara.hanle.events.helper.ApiClient;
import com.obvara.hanle.events.interf.ApiInterface;
import com.mukesh.countrypicker.Country;
import com.mukesh.countrypicker.CountryPicker;
import com.mukesh.countrypicker.listeners.OnCountryPickerListener;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhoneContactsActivity extends AppCompatActivity {

    public static final String TAG = "PhoneContactsActivity";
    private AppCompatEditText input_name, input_lastname, countrycode, input_mobileno;
    private String organiser_id;
    /**
     * country_code is the dial code that gets sent; it starts from the intent extra and is
     * replaced whenever a country is picked.
     */
    private String fname, lname, country_code, phone, eventId;
    private AppCompatButton create_invitee;
    private CountryPicker countryPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_phone_contacts);
        // Must run before initViews, which copies these extras into the form fields.
        getIntents();
        initToolbar();
        initViews();
    }

    private void getIntents() {
        if (getIntent() != null) {
            fname = getIntent().getStringExtra("fname");
            lname = getIntent().getStringExtra("lname");
            phone = getIntent().getStringExtra("phone");
            organiser_id = getIntent().getStringExtra("organiser_id");
            country_code = getIntent().getStringExtra("country_code");
            eventId = getIntent().getStringExtra("eventId");
        }
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setTitle("");
        tv_toolbar_title.setText("Invite Contact");
    }

    private void initViews() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        input_name = findViewById(R.id.input_name_organiser_contact_form);
        input_lastname = findViewById(R.id.input_lastname);
        countrycode = findViewById(R.id.input_countrycode_organiser);
        input_mobileno = findViewById(R.id.input_mobileno);
        create_invitee = findViewById(R.id.create_invitee);
        input_name.setText(fname);
        input_lastname.setText(lname);
        // At first the field shows the raw extra; after a pick it shows code plus country name,
        // but only country_code is sent.
        countrycode.setText(country_code);
        input_mobileno.setText(phone);
        countrycodepicker();

        create_invitee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initSendingInvite();
            }
        });
    }

    private void initSendingInvite() {
        // The button is disabled so repeated taps cannot start parallel checks; every exit path
        // below enables it again.
        create_invitee.setEnabled(false);
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
        final int inviteeCountNormal = Values.getInstance().getInviteeCountNormal(this);
        // A limit of zero ends the flow here, with no request and no message.
        if (inviteeCountNormal == 0) {
            progressDialog.dismiss();
            create_invitee.setEnabled(true);
            return;
        }
        // Asks the server for this organiser's invitee data for the event; its getAlreadyinvited
        // list sets the current count.
        ApiClient.getOrganiserApiclient().create(ApiInterface.class).getinviteedata(organiser_id, eventId).enqueue(new Callback<InviteeData>() {
            @Override
            public void onResponse(Call<InviteeData> call, Response<InviteeData> response) {
                create_invitee.setEnabled(true);
                progressDialog.dismiss();
                final InviteeData inviteeData = response.body();
                // With a limit of 10 and 10 already invited, the warning shows with "%0u" replaced
                // by "10"; a null body skips the check and goes on to sendInvite.
                if (inviteeData != null && inviteeData.getAlreadyinvited().size() >= inviteeCountNormal) {
                    Toasty.warning(PhoneContactsActivity.this, getString(R.string.max_invitees_can_be_invited_per_event).replace("%0u", String.valueOf(inviteeCountNormal)), Toast.LENGTH_SHORT).show();
                    return;
                }
                // By this point the progress dialog is gone and the button is enabled, so
                // validation messages from sendInvite show on a usable form.
                sendInvite();
            }

            @Override
            public void onFailure(Call<InviteeData> call, Throwable t) {
                create_invitee.setEnabled(true);
                progressDialog.dismiss();
                Toasty.error(PhoneContactsActivity.this, getString(R.string.internet_is_slow_retry), Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void sendInvite() {
        // Emptiness is checked before number format, so an empty number gets the all-fields
        // message rather than the format one.
        if (!hasAllFields()) {
            String errorMessage = getString(R.string.all_fields_required);
            Toasty.warning(PhoneContactsActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
        } else if (!isNumberValid()) {
            String errorMessage = getString(R.string.no_white_special_chars);
            Toasty.warning(PhoneContactsActivity.this, errorMessage, Toast.LENGTH_LONG).show();
        } else {
            String msg = getResources().getString(R.string.please_wait);
            Toasty.info(PhoneContactsActivity.this, msg, Toast.LENGTH_SHORT).show();
            // Dial code without the leading "+"
            String contactno = country_code;
            if (contactno.startsWith("+"))
                contactno = contactno.substring(1);
            // For example "+44" becomes "44"; trim runs after the "+" is removed.
            contactno = contactno.trim();
            // The arguments are passed in the order first name, last name, mobile number,
            // organiser id, dial code and event id.
            ApiClient.getOrganiserApiclient().create(ApiInterface.class).addcontact(String.valueOf(input_name.getText()), String.valueOf(input_lastname.getText()), String.valueOf(input_mobileno.getText()), organiser_id, contactno, eventId).enqueue(new Callback<SuccessResponseModel>() {
                @Override
                public void onResponse(Call<SuccessResponseModel> call, Response<SuccessResponseModel> response) {
                    // A success value of 1 counts as added, a message equal, ignoring case, to
                    // "Already Invited for this Event" gives a warning, and anything else gives an
                    // error; each of the three then opens the exit dialog.
                    if (response.body() != null && response.body().getSuccess() == 1) {
                        Toasty.success(PhoneContactsActivity.this, getString(R.string.contact_added), Toast.LENGTH_SHORT).show();
                        showExitDialog();
                    } else if (response.body() != null && response.body().getMessage().equalsIgnoreCase("Already Invited for this Event")) {
                        Toasty.warning(PhoneContactsActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        showExitDialog();
                    } else {
                        if (response.body() != null) {
                            Toasty.error(PhoneContactsActivity.this, getString(R.string.contact_not_added) + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toasty.error(PhoneContactsActivity.this, getString(R.string.contact_not_added), Toast.LENGTH_SHORT).show();
                        }
                        showExitDialog();
                    }
                }

                @Override
                public void onFailure(Call<SuccessResponseModel> call, Throwable t) {
                    Log.e(TAG, "addcontact onFailure: ", t);
                    Toasty.error(PhoneContactsActivity.this, getString(R.string.internet_is_slow_retry), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PhoneContactsActivity.this);
        builder.setTitle("Add More?");
        builder.setPositiveButton("Add More", new DialogInterface.OnClickListener() {
            // Add More reopens the event list with add_more set only when both ids are known; in
            // either case this activity then finishes.
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                if (organiser_id != null && eventId != null) {
                    final Intent intent = new Intent(PhoneContactsActivity.this, MyEventsListActivity.class);
                    intent.putExtra("add_more", true);
                    intent.putExtra("organiser_id", organiser_id);
                    intent.putExtra("eventId", eventId);
                    startActivity(intent);
                } else {
                    Toasty.warning(PhoneContactsActivity.this, "Please try again!", Toast.LENGTH_SHORT).show();
                }
                finish();
            }
        });
        builder.setNegativeButton("Done", new DialogInterface.OnClickListener() {
            // Done just closes the dialog and the activity, going back to the previous screen.
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Attaches a listener that builds a new picker on each tap instead of reusing the last one.
     */
    private void countrycodepicker() {
        countrycode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countryPicker = new CountryPicker.Builder().with(PhoneContactsActivity.this).listener(new OnCountryPickerListener() {
                    @Override
                    public void onSelectCountry(Country country) {
                        // The field shows, for example, "+91 India", while country_code keeps only
                        // "+91" for the request.
                        countrycode.setText(country.getDialCode() + " " + country.getName());
                        country_code = country.getDialCode();
                    }
                }).build();

                countryPicker.showDialog(PhoneContactsActivity.this);
            }
        });
    }

    private boolean isNumberValid() {
        String mobileNo = input_mobileno.getText().toString();
        // Accepts 1 to 15 digits and nothing else, so "98765 4321" fails on the space and
        // "+15551234" fails on the plus.
        if (!mobileNo.matches("[0-9]{1,15}")) {
            // Moves focus to the number field so the user sees which input failed.
            input_mobileno.requestFocusFromTouch();
            return false;
        }
        return true;
    }

    private boolean hasAllFields() {
        // Only checks that each field is non-empty, so text made only of spaces counts as filled.
        return input_name.getText().toString().length() != 0
                && input_lastname.getText().toString().length() != 0
                && countrycode.getText().toString().length() != 0
                && input_mobileno.getText().toString().length() != 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // The toolbar's up arrow behaves like the back button; the item is still passed on to the
        // superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
