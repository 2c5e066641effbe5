/*
 * Shows the organiser's name, email and phone, along with a QR code for the phone number. The
 * phone comes from the stored user, and the name and email from the stored organiser record. When
 * that record lacks a name, or its email is the text "null", check_organiser_exist asks the server
 * by country code and phone, saves a found organiser and fills the rows. The QR image is fetched
 * from the server with Glide and toggled by tapping its label. countrycode and phonenumber are
 * shared by the display, the lookup and the QR address.
 */
package com.obvara.hanle.events.LightWeightOrganiser;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.obvara.hanle.events.Constants.TypefaceUtils;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.app.Config;
import com.obvara.hanle.events.app.MyApplication;
import com.obvara.hanle.events.helper.ApiClient;
import com.obvara.hanle.events.interf.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrganiserProfile extends AppCompatActivity {
    private TextView tvname, tvemail, qrcod, phone, tvtitle;
    private String countrycode, phonenumber, organisername, organiseremail;
    private ImageView qrimage,logout;
    ProgressBar mprogressBar;
    private LinearLayout name_layout, email_layout, phone_layout, qr_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organiser_profile);
        tvname = findViewById(R.id.tv_coupon_name);
        tvemail = findViewById(R.id.email);
        qrcod = findViewById(R.id.qrcode);
        qrimage = findViewById(R.id.qrimage);
        phone = findViewById(R.id.phone);
        mprogressBar = findViewById(R.id.progressBar_cyclic);
        name_layout = findViewById(R.id.name_parent);
        email_layout = findViewById(R.id.email_parent);
        phone_layout = findViewById(R.id.phone_parent);
        qr_layout = findViewById(R.id.qr_parent);
        tvname.setTypeface(TypefaceUtils.getTypeMedium(this));
        tvemail.setTypeface(TypefaceUtils.getTypeMedium(this));
        phone.setTypeface(TypefaceUtils.getTypeMedium(this));
        tvname.setTypeface(TypefaceUtils.getTypeMedium(this));
        qrcod.setTypeface(TypefaceUtils.getTypeMedium(this));
        // Both values must be read before the branch below, since check_organiser_exist sends them
        // to the server and both display paths print them.
        countrycode = MyApplication.getInstance().getPrefManager().getUser().getCountrycode();
        phonenumber = MyApplication.getInstance().getPrefManager().getUser().getMobile();
        organisername = MyApplication.getInstance().getPrefManager().getOrganiser().getName();
        organiseremail = MyApplication.getInstance().getPrefManager().getOrganiser().getEmail();

        // Cached data is used only when the name is non-null and the email is not the literal
        // string "null"; for example, a stored name with email "null" still triggers the server
        // lookup.
        if (organisername != null) {
            if (!organiseremail.equals("null")) {
                name_layout.setVisibility(View.VISIBLE);
                email_layout.setVisibility(View.VISIBLE);
                phone_layout.setVisibility(View.VISIBLE);
                qr_layout.setVisibility(View.VISIBLE);
                tvname.setText(organisername);
                // The phone is shown as plus, code, space, number: code "12" and number "3456"
                // give "+12 3456".
                phone.setText("+" + countrycode + " " + phonenumber);
                tvemail.setText(organiseremail);
            }else{
                check_organiser_exist();
            }
        } else {
            check_organiser_exist();
        }



        // Each tap flips the QR image: a visible image is hidden and the label asks for a QR,
        // while a hidden one is shown with the bounce animation and the label changes to Your QR
        // Code.
        qrcod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
                if (qrimage.getVisibility() == View.VISIBLE) {
                    qrimage.setVisibility(View.GONE);
                    qrcod.setText("Get QR For Your Number");
                } else {
                    qrimage.setVisibility(View.VISIBLE);
                    qrimage.startAnimation(myAnim);
                    qrcod.setText("Your QR Code");
                }
            }
        });
        Toolbar toolbar = findViewById(R.id.tool);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        // These calls must follow setSupportActionBar, which installs the toolbar they configure.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's own title is blanked, and the heading is shown in the separate org
        // TextView instead.
        toolbar.setTitle("");
        tvtitle = findViewById(R.id.org);
        tvtitle.setText("Organiser Profile");
        // The QR address encodes the phone as nooi-code-number, so code "12" and number "3456"
        // request data=nooi-12-3456 at 100x100; if either part is null, no request is made and the
        // image is hidden.
        if (countrycode != null && phonenumber != null) {
            String displayphonenumber = "nooi-" + countrycode + "-" + phonenumber;
            Glide.with(this)
                    .load(Config.SERVER + "/v1/create-qr-code/?data=" + displayphonenumber + "&size=100x100")
                    .into(qrimage);
        }else{
            qrimage.setVisibility(View.GONE);
        }

    }

    private void check_organiser_exist() {
        // The spinner stays visible for the length of the call and is hidden first thing in both
        // callbacks.
        mprogressBar.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getOrganiserApiclient().create(ApiInterface.class);
        Call<com.obvara.hanle.events.Model.OrganiserLogin> call = apiInterface.checkOrganiserExist(countrycode, phonenumber);
        call.enqueue(new Callback<com.obvara.hanle.events.Model.OrganiserLogin>() {
            @Override
            public void onResponse(Call<com.obvara.hanle.events.Model.OrganiserLogin> call, Response<com.obvara.hanle.events.Model.OrganiserLogin> response) {
                mprogressBar.setVisibility(View.GONE);
                Log.d("result", response.toString());

                // A non-2xx response only clears the spinner, and the rows keep whatever
                // visibility they had.
                if (response.isSuccessful()) {
                    // A success value of 1 means the organiser exists: the body is stored, then
                    // name and email are read back from the stored copy, so a later onCreate can
                    // take the cached path if the email is a real value.
                    if (response.body().getSuccess() == 1) {
                        MyApplication.getInstance().getPrefManager().storeOrganiser(response.body());
                        organisername = MyApplication.getInstance().getPrefManager().getOrganiser().getName();
                        organiseremail = MyApplication.getInstance().getPrefManager().getOrganiser().getEmail();
                        name_layout.setVisibility(View.VISIBLE);
                        email_layout.setVisibility(View.VISIBLE);
                        phone_layout.setVisibility(View.VISIBLE);
                        qr_layout.setVisibility(View.VISIBLE);
                        tvname.setText(organisername);
                        phone.setText("+" + countrycode + " " + phonenumber);
                        tvemail.setText(organiseremail);
                    } else {
                        // Any other success value leaves only the phone and QR rows visible, as
                        // there is no organiser name or email to show.
                        name_layout.setVisibility(View.GONE);
                        email_layout.setVisibility(View.GONE);
                        phone_layout.setVisibility(View.VISIBLE);
                        qr_layout.setVisibility(View.VISIBLE);
                        phone.setText("+" + countrycode + " " + phonenumber);
                    }
                }
            }

            @Override
            public void onFailure(Call<com.obvara.hanle.events.Model.OrganiserLogin> call, Throwable t) {
                // On a network or parsing failure the spinner is cleared and the error message (or,
                // without one, the retry text) is shown as a toast. The layout rows keep their
                // previous visibility.
                mprogressBar.setVisibility(View.GONE);
                Log.d("result", call.toString());
                Toast.makeText(OrganiserProfile.this, t.getLocalizedMessage() != null ? t.getLocalizedMessage() : getString(R.string.internet_is_slow_retry), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow behaves like the system back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
