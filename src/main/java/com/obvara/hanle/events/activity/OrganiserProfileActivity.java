/*
 * Shows the signed-in organiser's profile: name, email, phone with country code, and a QR code
 * built from the phone. Values are first read from the app's stored preferences and then refreshed
 * by an organiser-exists request when the network is up. onCreate sets up the toolbar and then
 * initViews, which fills the fields, wires the click handlers and starts that request.
 * Deactivation runs in two steps: onClickDeactivate opens a confirm dialog that is given this
 * class name and the method name "onConfirmDeactivate", and onConfirmDeactivate then posts the
 * deactivate request. Opening the terms or privacy text replaces the whole content view with a
 * fragment host, so onBackPressed restarts the activity to bring the profile layout back.
 */
package com.obvara.hanle.events.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obvara.hanle.events.Constants.TypefaceUtils;
import com.obvara.hanle.events.Model.OrganiserLogin;
import com.obvara.hanle.events.Model.SuccessResponseModel;
import com.obvara.hanle.events.Model.User;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.app.Config;
import com.obvara.hanle.events.app.MyApplication;
import com.obvara.hanle.events.fragments.TncPrivacyPolicyFragment;
import com.obvara.hanle.events.helper.ApiClient;
import com.obvara.hanle.events.interf.ApiInterface;
import com.obvara.hanle.events.util.ConnectionDetector;
import com.obvara.hanle.events.util.CustomDialog;
import com.obvara.hanle.events.util.IoUtils;
import com.obvara.hanle.events.util.QrCodeHelper;
import com.obvara.hanle.events.util.TextConverter;
import com.obvara.hanle.events.util.UiUtils;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrganiserProfileActivity extends AppCompatActivity{
    public static final String TAG = OrganiserProfileActivity.class.getSimpleName();
    /**
     * Kept as a field so onClickDeactivate can briefly disable it; initViews sets it to GONE right
     * after finding it and attaching its listener.
     */
    TextView tv_deactivate;
    private LinearLayout name_layout, email_layout, qr_layout, phone_layout;
    private TextView tvname,phone, tvemail, qrcod;
    private ImageView qrimage;
    /**
     * countrycode and phonenumber come from the stored user, not the organiser, and feed the QR
     * text, the exist check, the confirm message and the deactivate request; organiserCcPhone
     * holds their "+cc number" display form.
     */
    private String countrycode, phonenumber, organisername, organiseremail, organiserCcPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organiser_profile);

        // Both init methods look up views, so they must run after setContentView has inflated
        // activity_organiser_profile.
        initToolbar();
        initViews();
    }

    private void initViews() { // loads the organiser profile controls
        // Orientation is locked here, inside initViews, rather than through the manifest.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        tvname = findViewById(R.id.tv_coupon_name);
        tvemail = findViewById(R.id.email);
        qrcod = findViewById(R.id.qrcode);
        qrimage = findViewById(R.id.qrimage);
        phone = findViewById(R.id.phone);
        TextView tvPreferences = findViewById(R.id.tv_preferences);
        tv_deactivate = findViewById(R.id.tv_deactivate);

        TextView tnc = findViewById(R.id.tv_tnc);
        tnc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { // handles a click on the tnc button
                gotoTncFragment(false);
            }
        });
        TextView priPolicy = findViewById(R.id.tv_pri_policy);
        priPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {// handles a click on the privacy policy button
                gotoTncFragment(true);
            }
        });
        name_layout = findViewById(R.id.name_parent);
        email_layout = findViewById(R.id.email_parent);
        phone_layout = findViewById(R.id.phone_parent);
        qr_layout = findViewById(R.id.qr_parent);
        tvname.setTypeface(TypefaceUtils.getTypeMedium(this));
        tvemail.setTypeface(TypefaceUtils.getTypeMedium(this));
        phone.setTypeface(TypefaceUtils.getTypeMedium(this));
        tvname.setTypeface(TypefaceUtils.getTypeMedium(this));
        qrcod.setTypeface(TypefaceUtils.getTypeMedium(this));


        // These stored values may be stale; check_organiser_exist overwrites the organiser name
        // and email, and the rows showing them, once its response arrives.
        organisername =  MyApplication.getInstance().getPrefManager().getOrganiser().getName();
        countrycode = MyApplication.getInstance().getPrefManager().getUser().getCountrycode();
        phonenumber =  MyApplication.getInstance().getPrefManager().getUser().getMobile();
        // For example, countrycode "91" and phonenumber "9876543210" give "+91 9876543210"; if
        // either is null, string concatenation puts the text "null" in its place.
        organiserCcPhone = "+" + countrycode + " " + phonenumber;
        organiseremail =  MyApplication.getInstance().getPrefManager().getOrganiser().getEmail();


        // The name and email rows are shown or hidden together: both appear only when a name
        // exists and the stored email is not the literal text "null".
        if(organisername!=null && !organiseremail.equals("null")) {
            name_layout.setVisibility(View.VISIBLE);
            email_layout.setVisibility(View.VISIBLE);
            tvname.setText(organisername);
            tvemail.setText(organiseremail);
        }
        else {
            name_layout.setVisibility(View.GONE);
            email_layout.setVisibility(View.GONE);
        }


        phone.setText("+" + countrycode + " " + phonenumber);
        // Without a connection no request is made, so the screen keeps whatever the preferences
        // held.
        if(ConnectionDetector.isInternetAvailable(this)){
            check_organiser_exist();
        }

        qrcod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {// toggles the qr code image
                // The animation is loaded on every click but only played when the image is being
                // shown.
                Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce); //Loads an animation from a resource.

                if(qrimage.getVisibility() == View.VISIBLE)
                {
                    qrimage.setVisibility(View.GONE);
                    // The "+" and "-" text on qrcod works as the expand and collapse marker, so it
                    // must be kept in step with the image's visibility.
                    qrcod.setText("+");
                }
                else
                {
                    qrimage.setVisibility(View.VISIBLE);
                    qrimage.startAnimation(myAnim);
                    qrcod.setText("-");
                }
            }
        });

        // The QR is only drawn when both phone parts exist: the text is the prefix, the country
        // code and the number joined by dashes, for example "nooi-91-9876543210". It goes through
        // TextConverter's encryptToBase64, and QrCodeHelper turns the result into a 200 by 200
        // bitmap.
        if(countrycode!=null && phonenumber!=null) {
            String qrText = "nooi-"+ countrycode+ "-"+ phonenumber;
            String bitmapencode = TextConverter.getInstance().encryptToBase64(this, qrText);
            final Bitmap qr_bm = QrCodeHelper.getInstance().getQrCodeBitmap(bitmapencode, 200, 200, 2);
            qrimage.setImageBitmap(qr_bm);
        }
        else
        {
            qrimage.setVisibility(View.GONE);
        }

        tvPreferences.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {// handles a click on the preferences button
                if (!ConnectionDetector.isInternetAvailable(OrganiserProfileActivity.this)){//finding if internet is available or not
                    Toasty.warning(OrganiserProfileActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Preferences opens only when a connection is present; the check above returns
                // early with a warning toast otherwise.
                startActivity(new Intent(OrganiserProfileActivity.this, PreferencesActivity.class));
            }
        });

        tv_deactivate.setVisibility(View.GONE);
        tv_deactivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // handles a click on the deactivate button
                onClickDeactivate();
            }
        });
    }

    private void initToolbar() { // to initialize the tool bar
        Toolbar toolbar = findViewById(R.id.tool);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);//sets the title colour
        if (getSupportActionBar() != null)//if the support action bar is present
            getSupportActionBar().setHomeButtonEnabled(true);//will set the home button to be enabled
        if (getSupportActionBar() != null)//if the support action bar is present
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's own title is cleared because the screen name is shown in the separate org
        // TextView instead.
        toolbar.setTitle("");//sets the title
        TextView organiser = findViewById(R.id.org);
        organiser.setText(getString(R.string.organiser_profile));
    }

    private void onClickDeactivate() { // asks for confirmation before deactivating the profile
        if (!ConnectionDetector.isInternetAvailable(this)){
            Toasty.warning(this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            return;
        }

        // tv_deactivate is disabled for a while (argument 500) before the dialog is built, so a
        // quick second tap does not open a second dialog.
        UiUtils.getInstance().tempDisableView(tv_deactivate, 500);
        // The confirm action is named only by strings, this class name and "onConfirmDeactivate";
        // renaming that method means changing the string as well, since the compiler will not flag
        // a mismatch. The message is formatted with countrycode and then phonenumber, in that
        // order.
        CustomDialog.getNewInstance(this)
                .withValues(0,
                        getString(R.string.deactivate_alert_1_title),
                        String.format(getString(R.string.deactivate_alert_1_msg), countrycode, phonenumber),
                        getString(R.string.cancel),
                        getString(R.string.deactivate_alert_1_btn),
                        OrganiserProfileActivity.class.getName(), "onConfirmDeactivate")
                .show();
    }

    /**
     * The progress dialog is shown first and is dismissed on every path below: the unavailable-URL
     * branch, a response and a failure.
     */
    public void onConfirmDeactivate() { // deactivates the user profile by making a post call
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.please_wait));
        pDialog.show();
        String URL = Config.SERVER + "/mobile/organiser_mobile/mobile/user/deactivate_account" ;
        // When isUrlExists returns false, no request is sent and an info toast says the feature is
        // coming instead.
        if(IoUtils.getInstance().isUrlExists(URL, "POST")){
            // Types 2 and 3 send the stored organiser ID with sub type "2"; type 1 sends the
            // user's own id with sub type "1"; any other type sends "0" for both.
            int user_type = User.getUserType();
            String organiser_id = "0";
            if(user_type == 3 || User.getUserType() == 2)
                organiser_id =  MyApplication.getInstance().getPrefManager().getOrganiserID();
            else if(User.getUserType() == 1)
                organiser_id =  MyApplication.getInstance().getPrefManager().getUser().getId();

            String sub_user_type = "0";
            if(User.getUserType() == 3 || User.getUserType() == 2)
                sub_user_type = "2";
            else if(User.getUserType() == 1)
                sub_user_type = "1";

            ApiInterface apiInterface = ApiClient.getOrganiserApiclient().create(ApiInterface.class);
            // The request carries the same countrycode and phonenumber as the confirm message,
            // plus the id and sub type chosen above.
            Call<SuccessResponseModel> call = apiInterface.deactivate_account(countrycode, phonenumber, organiser_id, sub_user_type);
            call.enqueue(new Callback<SuccessResponseModel>() {
                @Override
                public void onResponse(Call<SuccessResponseModel> call, Response<SuccessResponseModel> response) {
                    Log.e(TAG, "onResponse: "+ response.body());
                    // The dialog is closed before the body is inspected, so it goes away whether
                    // the result is good or bad.
                    pDialog.dismiss();
                    SuccessResponseModel result = response.body();
                    // Retrofit gives a null body for non-2xx responses or an empty body, and that
                    // case gets the same toast as a non-success result.
                    if(result == null){
                        Toasty.error(OrganiserProfileActivity.this, getString(R.string.deactivate_response_null), Toast.LENGTH_SHORT).show();
                    } else {
                        // Only success == 1 counts as deactivated; the confirmation dialog has no
                        // buttons or callback and closes itself after the value 5 passed to
                        // showAndSelfDismiss.
                        if (result.getSuccess() == 1) {
                            CustomDialog.getNewInstance(OrganiserProfileActivity.this)
                                    .withValues(0,
                                            getString(R.string.deactivate_alert_2_title),
                                            getString(R.string.deactivate_alert_2_msg),
                                            null, null, null, null)
                                    .showAndSelfDismiss(5);
                        }
                        else
                            Toasty.error(OrganiserProfileActivity.this, getString(R.string.deactivate_response_null), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<SuccessResponseModel> call, Throwable e) { // the http request failed
                    Log.e(TAG, "onFailure: "+ e.getMessage());
                    pDialog.dismiss();
                    Toasty.error(OrganiserProfileActivity.this, getString(R.string.deactivate_request_fail), Toast.LENGTH_SHORT).show();
                    // Cancelling here marks the call as cancelled; the error toast above has
                    // already been shown.
                    call.cancel();//cancel the http request.
                }
            });

        } else {
            Toasty.info(OrganiserProfileActivity.this, getString(R.string.feature_soon), Toast.LENGTH_SHORT).show();
            pDialog.dismiss();
        }
    }

    /**
     * The boolean goes to the fragment under the key "privacy_policy": true comes from the privacy
     * policy link and false from the terms link.
     */
    private void gotoTncFragment(boolean privacy_policy) { // shows the TncPrivacyPolicy fragment
        // swap in a layout that holds the fragment container
        setContentView(R.layout.activity_login);
        // After the swap the profile views found in initViews are no longer on screen, although
        // the fields still hold them.
        FragmentTransaction transaction;
        Fragment mFragment = new TncPrivacyPolicyFragment();
        Bundle bnd = new Bundle();
        bnd.putBoolean("privacy_policy", privacy_policy);
        mFragment.setArguments(bnd);
        transaction = getSupportFragmentManager().beginTransaction();
        // content_frame_login must exist in activity_login, since the replace targets it after the
        // layout swap.
        transaction.replace(R.id.content_frame_login, mFragment, "about");
        // This back-stack entry is what makes onBackPressed see a count above zero and restart the
        // activity.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * The result updates both the stored organiser and the rows on screen; an HTTP error response
     * or a failure leaves the values read in initViews unchanged.
     */
    private void check_organiser_exist() { // network call to check whether the organiser already exists
        ApiInterface apiInterface = ApiClient.getOrganiserApiclient().create(ApiInterface.class);
        Call<OrganiserLogin> call = apiInterface.checkOrganiserExist(countrycode, phonenumber);
        call.enqueue(new Callback<com.obvara.hanle.events.Model.OrganiserLogin>() {
            @Override
            public void onResponse(Call<OrganiserLogin> call, Response<OrganiserLogin> response) {
                Log.d("result", response.toString());
                if (response.isSuccessful()) {//checks the action is successfull or not
                    // With no organiser found, only the phone and QR rows stay, and the phone text
                    // is rewritten with organiserCcPhone.
                    if (response.body() == null || response.body().getSuccess() != 1) {//checks whether the response body is null or success !=1
                        name_layout.setVisibility(View.GONE);//sets the view to gone
                        email_layout.setVisibility(View.GONE);//sets the view to gone
                        phone_layout.setVisibility(View.VISIBLE);//sets the view to be visible
                        qr_layout.setVisibility(View.VISIBLE);//sets the view to be visible
                        phone.setText(organiserCcPhone);//sets the text
                    } else {
                        // The response is stored first and the name and email are then read back
                        // through getOrganiser, so the fields hold the stored form rather than the
                        // raw body.
                        MyApplication.getInstance().getPrefManager().storeOrganiser(response.body());
                        organisername = MyApplication.getInstance().getPrefManager().getOrganiser().getName();
                        organiseremail = MyApplication.getInstance().getPrefManager().getOrganiser().getEmail();
                        name_layout.setVisibility(View.VISIBLE);//sets the view to be visible
                        email_layout.setVisibility(View.VISIBLE);//sets the view to be visible
                        phone_layout.setVisibility(View.VISIBLE);//sets the view to be visible
                        qr_layout.setVisibility(View.VISIBLE);//sets the view to be visible
                        // Only the exact string "1" counts as verified; otherwise the email row
                        // shows a prompt to verify, quoting the stored email address.
                        if (response.body().getEmail_verified().equals("1")) {//identify if the email is verified or not
                            tvname.setText(organisername);//sets the text
                            phone.setText(organiserCcPhone);//sets the text
                            tvemail.setText(organiseremail);
                        } else {
                            tvname.setText(organisername);
                            phone.setText(organiserCcPhone);
                            String emailver = "Not Verified!\nPlease verify you email by clicking on the link sent to " + organiseremail;
                            tvemail.setText(emailver);//sets the text
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<OrganiserLogin> call, Throwable e) { // the http request failed
                // A failure is only logged, and the screen keeps the stored values.
                Log.e(TAG, "call: "+ call +", Throwable: "+ e.getMessage());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {//params - item The menu item that was selected
        // The toolbar's home button goes through onBackPressed, so up and back behave the same,
        // including the restart after a fragment.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // handle back button; a shown fragment replaced the layout, so restart the activity
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Calling finish and then startActivity with the same intent relaunches the screen, so
            // onCreate inflates the profile layout again and repeats the exist check.
            finish();
            startActivity(getIntent());
        } else {
            // With no fragment on the back stack, the profile layout is still showing, and the
            // default behaviour closes the activity.
            super.onBackPressed();
        }
    }
}
