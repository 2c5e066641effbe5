/*
 * Shows promotions in one of two modes chosen by the "isToEventPromotion" intent extra: a list of
 * partner restaurant promotions, or partner events near the device. Both modes first look up the
 * organiser by the saved user's country code and mobile, and turn the answer into an EmailVerified
 * holder that is handed to each adapter. Restaurant mode fetches promotions, sorts them by
 * position and drops invite-me entries. Event mode waits for the last known location, fetches the
 * partner event ids, then asks for each event's details and keeps active events within 50 km in
 * the shared partnerEventDetails list. Invite taps come back from PromotionEventsAdapter through
 * onInviteClicked, which shows a progress dialog that the invite call then dismisses.
 */
package com.obvara.hanle.events.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvara.hanle.events.Model.OrganiserLogin;
import com.obvara.hanle.events.Model.PromotionalOfferModel;
import com.obvara.hanle.events.Model.PromotionalOfferResponse;
import com.obvara.hanle.events.Model.PromotionsModel;
import com.obvara.hanle.events.Model.PromotionsPartnerEventDetails;
import com.obvara.hanle.events.Model.PromotionsPartnerEventInviteMeResponse;
import com.obvara.hanle.events.Model.PromotionsPartnerEventsModel;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.app.Config;
import com.obvara.hanle.events.adapter.PromotionEventsAdapter;
import com.obvara.hanle.events.adapter.PromotionalOfferAdapter;
import com.obvara.hanle.events.adapter.PromotionsAdapter;
import com.obvara.hanle.events.app.MyApplication;
import com.obvara.hanle.events.helper.ApiClient;
import com.obvara.hanle.events.interf.ApiInterface;
import com.obvara.hanle.events.util.ConnectionDetector;
import com.obvara.hanle.events.util.CustomDialog;
import com.obvara.hanle.events.util.LocationUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the adapter's invite listener so that taps on an event card's invite action reach
 * this activity, which owns the dialog and the network call.
 */
public class Promotions extends AppCompatActivity implements PromotionEventsAdapter.OnInviteMeClickListener {

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult, which is how
     * the permission answer is routed back to the location flow.
     */
    public static final int LOCATION_REQUEST_CODE = 10;
    /**
     * Boxed so that null means no fix yet. They stay null until the last-location callback gets a
     * location, and are passed unchanged to every adapter.
     */
    private Double latitude, longitude;
    private TextView tv_no_offers, tv_promotionsTitle, tv_no_promotion, tv_no_promotion_desc;
    private AVLoadingIndicatorView av_loading_indicator;
    RecyclerView recyclerView;
    PromotionsAdapter promotionsAdapter;
    List<PromotionalOfferModel> promotionalOfferList;
    PromotionalOfferModel promotionalOffer;
    PromotionalOfferAdapter adapter;
    PromotionEventsAdapter promotionEventsAdapter;
    ProgressDialog progressDialog;
    /**
     * Read from intent extras in getIntents. The first picks the full or short promotion list. The
     * second decides whether the event list is capped at three.
     */
    private boolean is_fetch_all_promotions, is_fetch_all_partner_events;
    /**
     * Count strings sent to fetchPromotions: the short list asks with "2", the full list with "0".
     */
    public static final String COUNT_MIN_PROMOTIONS = "2";
    public static final String COUNT_ALL_PROMOTIONS = "0";
    /**
     * Read in onCreate after getLastLocation is called. The location callback runs later, so it
     * already sees the value set here.
     */
    private boolean isToEventPromotion = false;
    /**
     * Replaced wholesale by each partner-events response; it is not merged.
     */
    List<PromotionsPartnerEventsModel> promotionsPartnerEventsModels = new ArrayList<>();
    /**
     * Shared accumulator for the concurrent detail responses. Each kept event is appended here and
     * the list is never cleared in this class.
     */
    List<PromotionsPartnerEventDetails> partnerEventDetails = new ArrayList<>();
    /**
     * In kilometres, so calculateDist returns kilometres.
     */
    public static final double AVERAGE_RADIUS_OF_EARTH = 6371;
    /**
     * Written by the worker thread in getDistance and read by the caller after join.
     */
    String parsedDistance = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotions);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Views must be bound before getLastLocation, because its callback and the fetches it
        // starts write to the loading indicator and the message views.
        initToolbar();
        getIntents();
        initViews();
        getLastLocation();

        isToEventPromotion = getIntent().getBooleanExtra("isToEventPromotion", false);
        // Restaurant mode fetches at once without waiting for a location, so its adapters may
        // receive null coordinates.
        if (!isToEventPromotion) {
            fetchData();
            tv_promotionsTitle.setText(getResources().getString(R.string.promotions_partner_restaurant));
        } else if (ConnectionDetector.isInternetAvailable(getApplicationContext())) {
            tv_promotionsTitle.setText(getResources().getString(R.string.promotions_partner_event));
            // Event mode only shows the loader here. The fetch itself starts from the location
            // callback or from the permission result.
            av_loading_indicator.show();
            av_loading_indicator.setVisibility(View.VISIBLE);
            // The partner events are fetched once the location is known (getLastLocation), for
            // each is kept by its distance from it.
        } else {
            // Offline in event mode: nothing is fetched. The location callback also checks
            // connectivity, so it starts nothing either.
            av_loading_indicator.hide();
            av_loading_indicator.setVisibility(View.GONE);
            Toasty.warning(this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null when no action bar is set, so each call is guarded.
        if (getSupportActionBar() != null)
            getSupportActionBar().setHomeButtonEnabled(true);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The visible title goes into the separate tv_toolbar_title view in onCreate. Only the
        // toolbar's own title colour is set here.
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
    }

    private void getIntents() {
        // Missing extras fall back to false, which means the short promotion list and the capped
        // event list.
        if (getIntent() != null) {
            is_fetch_all_promotions = getIntent().getBooleanExtra("is_fetch_all_promotions", false);
            is_fetch_all_partner_events = getIntent().getBooleanExtra("is_fetch_all_partner_events", false);
        }
    }

    private void initViews() {
        tv_no_offers = findViewById(R.id.no_promotinal_offers);
        tv_promotionsTitle = findViewById(R.id.tv_toolbar_title);
        tv_no_promotion = findViewById(R.id.no_promotinal);
        tv_no_promotion_desc = findViewById(R.id.no_promotinal_desc);
        av_loading_indicator = findViewById(R.id.av_loading_indicator);
        recyclerView = findViewById(R.id.recyclerView);
        // Row size does not depend on the adapter contents, so RecyclerView can skip re-measuring
        // itself on data changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The no-promotions description doubles as a link to PreferencesActivity. The tap is
        // ignored with a warning while offline.
        tv_no_promotion_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ConnectionDetector.isInternetAvailable(Promotions.this)) {
                    Toasty.warning(Promotions.this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(Promotions.this, PreferencesActivity.class));
                }
            }
        });
    }

    private void getLastLocation() {
        // Work goes on if either fine or coarse location is granted. Only when both are missing is
        // permission asked for; the flow then resumes in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_CODE);
            return;
        } else {
            // Prompts for GPS through LocationUtils before reading the cached fix.
            new LocationUtils().askForGps(this);
            FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            // Returns the cached fix, which may be null when the device has none. In that case the
            // coordinates stay as they were.
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                            // The event fetch starts here whether or not a fix arrived. Without
                            // coordinates, fetchPartnerEventDetails keeps no event and shows the
                            // no-events message.
                            if (isToEventPromotion && ConnectionDetector.isInternetAvailable(getApplicationContext())) {
                                fetchEmailData(MyApplication.getInstance().getPrefManager().getUser().getCountrycode(), MyApplication.getInstance().getPrefManager().getUser().getMobile());
                            }
                        }
                    });
        }
    }

    /**
     * Entry for restaurant mode. It shows the loader and starts the organiser lookup, or warns
     * when offline.
     */
    private void fetchData() {
        if (ConnectionDetector.isInternetAvailable(getApplicationContext())) {
            av_loading_indicator.show();
            av_loading_indicator.setVisibility(View.VISIBLE);
            fetchOnlineData(MyApplication.getInstance().getPrefManager().getUser().getCountrycode(), MyApplication.getInstance().getPrefManager().getUser().getMobile());
        } else {
            av_loading_indicator.hide();
            av_loading_indicator.setVisibility(View.GONE);
            Toasty.warning(this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * First step of restaurant mode: the organiser lookup supplies the email and its verified
     * flag. The result then chooses between the short and full promotion fetch by
     * is_fetch_all_promotions.
     */
    private void fetchOnlineData(String country, String mobile) {
        final EmailVerified emailVerified = new EmailVerified();
        Call<OrganiserLogin> login = ApiClient.getOrganiserApiclient().create(ApiInterface.class).checkOrganiserExist(country, mobile);
        login.enqueue(new Callback<OrganiserLogin>() {
            @Override
            public void onResponse(Call<OrganiserLogin> call, Response<OrganiserLogin> response) {
                Log.d("result", response.toString());

                if (response.isSuccessful() && response.body() != null) {
                    String emailVerify = response.body().getEmail_verified();
                    // Only the exact string "1" counts as verified. A null or any other value
                    // gives false.
                    emailVerified.setEmail_verified(emailVerify != null && emailVerify.equals("1"));
                    emailVerified.setEmail(response.body().getEmail());

                    if (!is_fetch_all_promotions) {
                        fetchTwoPromotions(emailVerified);
                    } else {
                        fetchAllPromotions(emailVerified);
                    }
                } else {
                    // An unsuccessful HTTP answer or empty body only shows a toast, and no
                    // promotions fetch follows.
                    Toast.makeText(Promotions.this, getString(R.string.internet_is_slow_retry),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<OrganiserLogin> call, Throwable t) {
                av_loading_indicator.hide();
                av_loading_indicator.setVisibility(View.GONE);
                Toasty.error(Promotions.this, getString(R.string.internet_is_slow_retry), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copies each offer into a PromotionalOfferModel, with every null partner name, coordinate or
     * image URL replaced by an empty string. The models are then shown through
     * PromotionalOfferAdapter.
     */
    private void fetchPromos(EmailVerified emailVerified) {
        promotionalOfferList = new ArrayList<>();

        Call<List<PromotionalOfferResponse>> call = ApiClient.getOrganiserApiclient().create(ApiInterface.class).getPromotinalImages();
        call.enqueue(new Callback<List<PromotionalOfferResponse>>() {
            @Override
            public void onResponse(Call<List<PromotionalOfferResponse>> call, Response<List<PromotionalOfferResponse>> response) {
                av_loading_indicator.hide();
                av_loading_indicator.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                if (response.body() != null && !response.body().isEmpty()) {
                    for (PromotionalOfferResponse promotionalOfferResponse : response.body()) {
                        promotionalOffer = new PromotionalOfferModel();
                        promotionalOffer.setPartner_name(
                                (promotionalOfferResponse.getPartnername() != null) ?
                                        promotionalOfferResponse.getPartnername() : "");
                        promotionalOffer.setLatitude((promotionalOfferResponse.getLatitude() != null) ?
                                promotionalOfferResponse.getLatitude() : "");
                        promotionalOffer.setLongitude((promotionalOfferResponse.getLongitude() != null) ?
                                promotionalOfferResponse.getLongitude() : "");
                        promotionalOffer.setImageurl((promotionalOfferResponse.getImageUrl() != null) ?
                                promotionalOfferResponse.getImageUrl() : "");
                        promotionalOfferList.add(promotionalOffer);
                    }
                    adapter = new PromotionalOfferAdapter(promotionalOfferList, Promotions.this,
                            latitude, longitude, emailVerified.isEmail_verified(),
                            emailVerified.getEmail());
                    recyclerView.setAdapter(adapter);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    tv_no_offers.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<List<PromotionalOfferResponse>> call, Throwable t) {
                av_loading_indicator.hide();
                av_loading_indicator.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches the short promotion list, orders it by position and strips invite-me items before
     * handing it to PromotionsAdapter.
     */
    private void fetchTwoPromotions(EmailVerified emailVerified) {
        promotionalOfferList = new ArrayList<>();
        Call<List<PromotionsModel>> call = ApiClient.getOrganiserApiclient().create(ApiInterface.class).fetchPromotions(COUNT_MIN_PROMOTIONS);
        Log.wtf("URL Called", call.request().url() + "");
        call.enqueue(new Callback<List<PromotionsModel>>() {
            @Override
            public void onResponse(Call<List<PromotionsModel>> call, Response<List<PromotionsModel>> response) {
                av_loading_indicator.hide();
                av_loading_indicator.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // A null or empty body takes the no-offers branch, which hides the list.
                if (response.body() != null && !response.body().isEmpty()) {

                    List<PromotionsModel> promotionsModelList = response.body();

                    // Sorts ascending by each model's position before filtering, so removals keep
                    // the sorted order.
                    Collections.sort(promotionsModelList, new PositionComparator());
                    //Removing invite me action promotions from list
                    if(promotionsModelList != null) {
                        // After a removal the next item shifts into slot i, so i is stepped back
                        // to re-check that slot. Example: [invite, invite, X] removes index 0,
                        // checks the new index 0, removes it, then keeps X.
                        for (int i = 0; i < promotionsModelList.size(); i++) {
                            // Each item's action title must be non-null for this test.
                            if (promotionsModelList.get(i).getType() == "2" || promotionsModelList.get(i).getActionTitle().equalsIgnoreCase("Invite Me")) {
                                promotionsModelList.remove(i);
                                i--;
                            }
                        }
                    }

                    // Same adapter as the full list; the last argument is true here and false in
                    // fetchAllPromotions.
                    promotionsAdapter = new PromotionsAdapter(promotionsModelList, Promotions.this, latitude, longitude, emailVerified.isEmail_verified(), emailVerified.getEmail(),true);
                    recyclerView.setAdapter(promotionsAdapter);

                } else {
                    // No promotions: the list is hidden and the no-offers texts are shown, without
                    // the preferences link.
                    recyclerView.setVisibility(View.GONE);
                    tv_no_offers.setVisibility(View.VISIBLE);
                    tv_no_promotion.setVisibility(View.VISIBLE);
                    tv_no_promotion_desc.setVisibility(View.GONE);
                    tv_no_promotion.setText(getResources().getString(R.string.no_promotion_offers));
                }
            }

            @Override
            public void onFailure(Call<List<PromotionsModel>> call, Throwable t) {
                // On failure the no-promotion message is shown. The list view is not touched here.
                Log.e("ContentValues", "onFailure: " + t.getMessage());
                av_loading_indicator.hide();
                av_loading_indicator.setVisibility(View.GONE);
                tv_no_promotion.setVisibility(View.VISIBLE);
                tv_no_promotion_desc.setVisibility(View.GONE);
                tv_no_promotion.setText(getResources().getString(R.string.no_promotion_offers));
            }

            // Raw Comparator that casts both arguments to PromotionsModel and compares their
            // positions through the position's own compareTo. Every position must be non-null.
            class PositionComparator implements Comparator {
                @Override
                public int compare(Object first, Object second) {
                    return ((PromotionsModel) first).getPosition().compareTo(((PromotionsModel) second).getPosition());
                }
            }
        });

    }

    /**
     * Same flow as fetchTwoPromotions but asks for every promotion with COUNT_ALL_PROMOTIONS and
     * passes false as the adapter's last argument.
     */
    private void fetchAllPromotions(EmailVerified emailVerified) {
        promotionalOfferList = new ArrayList<>();
        Call<List<PromotionsModel>> call = ApiClient.getOrganiserApiclient().create(ApiInterface.class).fetchPromotions(COUNT_ALL_PROMOTIONS);
        call.enqueue(new Callback<List<PromotionsModel>>() {
            @Override
            public void onResponse(Call<List<PromotionsModel>> call, Response<List<PromotionsModel>> response) {
                av_loading_indicator.hide();
                av_loading_indicator.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                if (response.body() != null && !response.body().isEmpty()) {

                    List<PromotionsModel> promotionsModelList = response.body();

                    // Same ordering and invite-me filtering as the short list.
                    Collections.sort(promotionsModelList, new PositionComparator());
                    //Removing invite me action promotions from list
                    if(promotionsModelList != null) {
                        for (int i = 0; i < promotionsModelList.size(); i++) {
                            if (promotionsModelList.get(i).getType() == "2" || promotionsModelList.get(i).getActionTitle().equalsIgnoreCase("Invite Me")) {
                                promotionsModelList.remove(i);
                                i--;
                            }
                        }
                    }

                    // Differs from the short list only in this final false argument.
                    promotionsAdapter = new PromotionsAdapter(promotionsModelList, Promotions.this, latitude, longitude, emailVerified.isEmail_verified(), emailVerified.getEmail(), false);
                    recyclerView.setAdapter(promotionsAdapter);

                } else {
                    recyclerView.setVisibility(View.GONE);
                    tv_no_offers.setVisibility(View.VISIBLE);
                    tv_no_promotion.setVisibility(View.VISIBLE);
                    tv_no_promotion_desc.setVisibility(View.GONE);
                    tv_no_promotion.setText(getResources().getString(R.string.no_promotion_offers));
                }
            }

            @Override
            public void onFailure(Call<List<PromotionsModel>> call, Throwable t) {
                Log.e("ContentValues", "onFailure: " + t.getMessage());
                av_loading_indicator.hide();
                av_loading_indicator.setVisibility(View.GONE);
                tv_no_promotion.setVisibility(View.VISIBLE);
                tv_no_promotion_desc.setVisibility(View.GONE);
                tv_no_promotion.setText(getResources().getString(R.string.no_promotion_offers));
            }

            class PositionComparator implements Comparator {
                @Override
                public int compare(Object first, Object second) {
                    return ((PromotionsModel) first).getPosition().compareTo(((PromotionsModel) second).getPosition());
                }
            }
        });

    }


    /**
     * Blocking helper that reads a URL's whole body as one string. It does network work on the
     * calling thread.
     */
    public class HttpConnection {
        public String readUrl(String mapApiURL) throws IOException {
            String mapApiResponse = "";
            InputStream iStream = null;
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(mapApiURL);

                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.connect();

                iStream = urlConnection.getInputStream();

                BufferedReader br = new BufferedReader(
                        new InputStreamReader(iStream));

                StringBuilder sb = new StringBuilder();

                String line;
                // readLine drops line breaks, so the lines are joined with nothing between them: a
                // body of "ab" and "cd" on two lines becomes "abcd".
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

                // Set only after a full read, so any failure inside the try leaves the empty
                // starting value.
                mapApiResponse = sb.toString();

                br.close();

            } catch (Exception e) {
                // Any exception from opening or reading is logged and swallowed, so the caller
                // gets an empty result instead of an error.
                Log.d("Exceptionwhile read url", e.toString());
            } finally {
                // Closing can still throw IOException here, which is why readUrl declares it.
                if (iStream != null) {
                    iStream.close();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return mapApiResponse;
        }
    }

    /**
     * Carries the organiser's email and verified flag from the lookup response to the promotion
     * and event fetches, which pass both to their adapters.
     */
    private class EmailVerified {
        String email;
        boolean email_verified;

        EmailVerified() {
        }

        boolean isEmail_verified() {
            return email_verified;
        }

        void setEmail_verified(boolean email_verified) {
            this.email_verified = email_verified;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }

    /**
     * First step of event mode. Same organiser lookup as fetchOnlineData, but on success it always
     * goes on to the partner events fetch.
     */
    private void fetchEmailData(String countrycode, String phoneNo) {
        final EmailVerified emailVerified = new EmailVerified();
        Call<OrganiserLogin> login = ApiClient.getOrganiserApiclient().create(ApiInterface.class).checkOrganiserExist(countrycode, phoneNo);
        Log.wtf("fetchEmailData", "" + login.request().url());
        login.enqueue(new Callback<OrganiserLogin>() {
            @Override
            public void onResponse(Call<OrganiserLogin> call, Response<OrganiserLogin> response) {
                Log.d("result", response.toString());

                if (response.isSuccessful() && response.body() != null) {
                    // Hidden here; fetchPartnerEventsPromotionsImages shows it again for each
                    // event detail call.
                    av_loading_indicator.hide();
                    av_loading_indicator.setVisibility(View.GONE);

                    String emailVerify = response.body().getEmail_verified();
                    emailVerified.setEmail_verified(emailVerify != null && emailVerify.equals("1"));
                    emailVerified.setEmail(response.body().getEmail());
                    // The country code and phone number are passed on because both the event list
                    // and each detail call need them.
                    fetchPartnerEventsPromotionsImages(emailVerified, countrycode, phoneNo);

                } else {
                    // An unsuccessful answer only shows a toast, and no events are fetched.
                    Toast.makeText(Promotions.this, getString(R.string.internet_is_slow_retry),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<OrganiserLogin> call, Throwable t) {
                av_loading_indicator.hide();
                av_loading_indicator.setVisibility(View.GONE);
                Toasty.error(Promotions.this, getString(R.string.internet_is_slow_retry), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the invite request for one event. The dialog opened in onInviteClicked is always
     * closed by one of the two callbacks.
     */
    private void inviteEventPartner(String eventId, String phoneNo) {
        Call<PromotionsPartnerEventInviteMeResponse> call = ApiClient.getOrganiserApiclient().
                create(ApiInterface.class).invitePartnerEvent(eventId, phoneNo);
        Log.wtf("inviteEventPartner", "" + call.request().url());
        call.enqueue(new Callback<PromotionsPartnerEventInviteMeResponse>() {
            @Override
            public void onResponse(Call<PromotionsPartnerEventInviteMeResponse> call, Response<PromotionsPartnerEventInviteMeResponse> response) {
                // Every answer dismisses the dialog; only a success value of 1 shows the
                // thank-you message.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful() && response.body() != null) {
                    // Any other success value, or an unsuccessful response, closes the dialog
                    // without any message.
                    if (response.body().getSuccess() == 1) {
                        Log.d("ContentValues", "onResponse: " + response.body().toString());

                        CustomDialog.getNewInstance(Promotions.this)
                                .withValues(getString(R.string.thankyou),
                                        String.format((getString(R.string.invite_me_success_msg))),
                                        getString(R.string.ok)).show();
                    }

                }
            }

            @Override
            public void onFailure(Call<PromotionsPartnerEventInviteMeResponse> call, Throwable t) {
                Log.e("onFailure: ", t.getMessage());
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Fetches the partner event ids with their image locations, then fans out one detail request
     * per event. An empty or unsuccessful answer shows the no-events texts.
     */
    private void fetchPartnerEventsPromotionsImages(EmailVerified emailVerified, String countrycode, String phoneNo) {
        Call<List<PromotionsPartnerEventsModel>> call = ApiClient.getOrganiserApiclient().
                create(ApiInterface.class).fetchPartnerEvents(countrycode, phoneNo);
        Log.wtf("fetchPartnerEventsPromotionsImages", "" + call.request().url());
        call.enqueue(new Callback<List<PromotionsPartnerEventsModel>>() {
            @Override
            public void onResponse(Call<List<PromotionsPartnerEventsModel>> call, Response<List<PromotionsPartnerEventsModel>> response) {
                // A successful response is assumed to carry a body, which is logged and used
                // directly.
                if (response.isSuccessful()) {
                    Log.d("onResponse: ", response.body().toString());

                    promotionsPartnerEventsModels = response.body();
                    if (promotionsPartnerEventsModels.size() > 0) {
                        // Detail calls are started back to back and run concurrently, so their
                        // responses can arrive in any order. Each one adds to the shared
                        // partnerEventDetails list.
                        for (int i = 0; i < promotionsPartnerEventsModels.size(); i++) {
                            Log.e("onResponse: ", "Eventid : " + promotionsPartnerEventsModels.get(i).getEventids() + " Imagelocation: " + promotionsPartnerEventsModels.get(i).getImagelocation());
                            // Re-shown for each event; the first successful detail response hides
                            // it.
                            av_loading_indicator.show();
                            av_loading_indicator.setVisibility(View.VISIBLE);
                            fetchPartnerEventDetails(emailVerified, promotionsPartnerEventsModels.get(i).getEventids(),
                                    countrycode, phoneNo,
                                    promotionsPartnerEventsModels.get(i).getImagelocation());

                        }

                    } else {
                        // The server returned an empty list, so there is nothing to fetch details
                        // for.
                        tv_no_promotion.setVisibility(View.VISIBLE);
                        tv_no_promotion_desc.setVisibility(View.VISIBLE);
                        tv_no_promotion.setText(getResources().getString(R.string.no_promotion_events));
                        tv_no_promotion_desc.setText(getResources().getString(R.string.no_promotion_events_desc));
                    }
                } else {
                    tv_no_promotion.setVisibility(View.VISIBLE);
                    tv_no_promotion_desc.setVisibility(View.VISIBLE);
                    tv_no_promotion.setText(getResources().getString(R.string.no_promotion_events));
                    tv_no_promotion_desc.setText(getResources().getString(R.string.no_promotion_events_desc));
                }
            }

            @Override
            public void onFailure(Call<List<PromotionsPartnerEventsModel>> call, Throwable t) {
                Log.e("onFailure: ", t.getMessage());
                tv_no_promotion.setVisibility(View.VISIBLE);
                tv_no_promotion_desc.setVisibility(View.VISIBLE);
                tv_no_promotion.setText(getResources().getString(R.string.no_promotion_events));
                tv_no_promotion_desc.setText(getResources().getString(R.string.no_promotion_events_desc));
            }
        });

    }

    /**
     * Handles one event's details: it tags them with the image URL and phone, measures the
     * distance from the device, keeps active nearby events, and redraws the whole list after each
     * response.
     */
    private void fetchPartnerEventDetails(EmailVerified emailVerified, String eventId,
                                          String countryCode, String phoneNo, String imgUrl) {
        Call<PromotionsPartnerEventDetails> call = ApiClient.getOrganiserApiclient()
                .create(ApiInterface.class).fetchPartnerEventDetails(eventId, countryCode, phoneNo);
        Log.wtf("fetchPartnerEventDetails", "" + call.request().url());
        call.enqueue(new Callback<PromotionsPartnerEventDetails>() {
            @Override
            public void onResponse(Call<PromotionsPartnerEventDetails> call, Response<PromotionsPartnerEventDetails> response) {
                // Any successful response hides the loader, even one that later takes the
                // no-events branch.
                if (response != null && response.isSuccessful()) {
                    av_loading_indicator.hide();
                    av_loading_indicator.setVisibility(View.GONE);
                    PromotionsPartnerEventDetails promotionsPartnerEventDetails = response.body();
                    if (promotionsPartnerEventDetails != null) {
                        // The image comes from the earlier list call and the phone is the country
                        // code, a space and the number, because the detail response lacks both.
                        promotionsPartnerEventDetails.setImageUrl(imgUrl);
                        promotionsPartnerEventDetails.setPhoneNo(countryCode + " " + phoneNo);
                    }
                    // Both the venue coordinates and the device fix are required. latitude and
                    // longitude stay null when the last-location callback had no fix or location
                    // was refused, and then every response takes the no-events branch.
                    if (promotionsPartnerEventDetails != null &&
                            promotionsPartnerEventDetails.getLati() != null &&
                            promotionsPartnerEventDetails.getLongi() != null
                            && latitude != null && longitude != null) {
                        // Venue coordinates arrive as strings. A venue whose coordinates are not
                        // numbers has no distance, so it is left out.
                        double venueLatitude, venueLongitude;
                        try {
                            venueLatitude = Double.parseDouble(promotionsPartnerEventDetails.getLati());
                            venueLongitude = Double.parseDouble(promotionsPartnerEventDetails.getLongi());
                        } catch (NumberFormatException e) {
                            mDisplayPartnerEventsData(emailVerified);
                            return;
                        }
                        Log.i("ContentValues", "onResponse: venueLatitude : " + venueLatitude + " venueLongitude: " + venueLongitude);
                        // Distance in whole kilometres from the device to the venue, as computed
                        // by calculateDist.
                        int distance = calculateDist(latitude, longitude, venueLatitude, venueLongitude);
                        Log.d("ContentValues", "onResponse: " + "dis_double latitude " + latitude + " longitude : " + longitude + " promotionsPartnerEventDetails.getLati():  " + promotionsPartnerEventDetails.getLati() + " promotionsPartnerEventDetails.getLongi(): " + promotionsPartnerEventDetails.getLongi());
                        Log.e("ContentValues", "onResponse: dis_double : " + distance);

                        // Only events with status "1" that lie within 50 km are kept. A venue 111
                        // km away is dropped, while one 50 km away is kept. A null status would
                        // throw here.
                        if (promotionsPartnerEventDetails.getStatus().equalsIgnoreCase("1") && distance <= 50) {
                            partnerEventDetails.add(promotionsPartnerEventDetails);
                        }
                        // Re-sorted by the model's own ordering after every response, so the shown
                        // list stays ordered however responses interleave.
                        Collections.sort(partnerEventDetails);
                        // Called on every response, including one whose event was filtered out, so
                        // the list shows whatever has been kept so far.
                        mDisplayPartnerEventsData(emailVerified);
                        Log.d("fetchPartnerEventDetail", "onResponse: " + partnerEventDetails.size() +
                                " status : " + promotionsPartnerEventDetails.getStatus());

                    } else {
                        // Missing venue coordinates or no device fix: the no-events message is
                        // shown and the list is hidden, even if earlier responses had filled it.
                        tv_no_promotion.setVisibility(View.VISIBLE);
                        tv_no_promotion_desc.setVisibility(View.VISIBLE);
                        tv_no_promotion.setText(getResources().getString(R.string.no_promotion_events));
                        tv_no_promotion_desc.setText(getResources().getString(R.string.no_promotion_events_desc));
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    // An unsuccessful response also hides the list, whatever earlier responses had
                    // shown.
                    tv_no_promotion.setVisibility(View.VISIBLE);
                    tv_no_promotion_desc.setVisibility(View.VISIBLE);
                    tv_no_promotion.setText(getResources().getString(R.string.no_promotion_events));
                    tv_no_promotion_desc.setText(getResources().getString(R.string.no_promotion_events_desc));
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<PromotionsPartnerEventDetails> call, Throwable t) {
                av_loading_indicator.hide();
                av_loading_indicator.setVisibility(View.GONE);

                tv_no_promotion.setVisibility(View.VISIBLE);
                tv_no_promotion_desc.setVisibility(View.VISIBLE);
                tv_no_promotion.setText(getResources().getString(R.string.no_promotion_events));
                tv_no_promotion_desc.setText(getResources().getString(R.string.no_promotion_events_desc));

                Log.e("fetchPartnerEvent", "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Renders partnerEventDetails through a fresh PromotionEventsAdapter, or shows the no-events
     * texts when nothing has been kept yet.
     */
    private void mDisplayPartnerEventsData(EmailVerified emailVerified) {
        if (partnerEventDetails.size() > 0) {
            List<PromotionsPartnerEventDetails> partnerEventDetailsList = new ArrayList<>();
            boolean is_show_view_all = false;
            // Unless the full list was asked for, more than three events are cut to the first
            // three and the view-all flag is set. With 5 kept, 3 are shown with view-all. With
            // exactly 3 kept, all are shown without it.
            if (!is_fetch_all_partner_events && partnerEventDetails.size() > 3) {
                is_show_view_all = true;
                for (int i = 0; i < 3; i++) {
                    partnerEventDetailsList.add(partnerEventDetails.get(i));

                }
            } else {
                partnerEventDetailsList.addAll(partnerEventDetails);
            }

            // The activity passes itself as the invite listener, which is how taps reach
            // onInviteClicked.
            promotionEventsAdapter = new PromotionEventsAdapter(this, partnerEventDetailsList,
                    latitude, longitude, emailVerified.isEmail_verified(),
                    emailVerified.email,
                    is_show_view_all, this);
            recyclerView.setVisibility(View.VISIBLE);
            // Padding values are raw pixels, not density-scaled units.
            recyclerView.setPadding(20, 0, 20, 0);
            recyclerView.setBackgroundColor(Color.parseColor("#F7F4FA"));
            recyclerView.setAdapter(promotionEventsAdapter);

            tv_no_promotion.setVisibility(View.GONE);
            tv_no_promotion_desc.setVisibility(View.GONE);
        } else {
            tv_no_promotion.setVisibility(View.VISIBLE);
            tv_no_promotion_desc.setVisibility(View.VISIBLE);
            tv_no_promotion.setText(getResources().getString(R.string.no_promotion_events));
            tv_no_promotion_desc.setText(getResources().getString(R.string.no_promotion_events_desc));
            recyclerView.setVisibility(View.GONE);
        }
    }

    // Great-circle (haversine) distance in kilometres, rounded to the nearest integer
    public int calculateDist(double sLat, double sLon, double eLat, double eLon) {
        // Example: from (0, 0) to (0, 1), dLat is 0 and dLon is -0.017453 rad, so a is about
        // 7.615e-5 and c is about 0.017453. 6371 times that is 111.19, which rounds to 111.
        double dLat = Math.toRadians((sLat - eLat));
        double dLon = Math.toRadians((sLon - eLon));

        sLat = Math.toRadians(sLat);
        eLat = Math.toRadians(eLat);

        // Only the latitudes are converted to radians for the cosines. dLat and dLon were already
        // converted from the raw differences.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.sin(dLon / 2) * Math.sin(dLon / 2) * Math.cos(sLat) * Math.cos(eLat);
        // atan2 keeps the angle accurate for both very short and near-antipodal distances, where a
        // alone would lose precision.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        // Math.round returns long; the cast to int is exact for any distance on Earth.
        return (int) Math.round(AVERAGE_RADIUS_OF_EARTH * c);
    }

    /**
     * Asks a directions endpoint under Config.SERVER for the driving route and returns the first
     * leg's distance text. The request runs on a worker thread, and the caller is blocked until it
     * finishes.
     */
    public String getDistance(double latitude, double longitude, double venueLatitude, double venueLongitude) {
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Origin and destination are written as "lat,lng" pairs, with metric units and
                    // driving mode.
                    URL url = new URL(Config.SERVER + "/maps/api/directions/json?origin="
                            + latitude + "," + longitude + "&destination="
                            + venueLatitude + "," + venueLongitude + "&sensor=false&units=metric&mode=driving");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");


                    InputStream in = new BufferedInputStream(conn.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder result = new StringBuilder();
                    String line;
                    try {
                        while ((line = reader.readLine()) != null) {
                            // Lines are joined with '\n' here, unlike readUrl, which keeps them
                            // apart for the JSON parser.
                            result.append(line).append('\n');
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    String res = result.toString();
                    // Reads routes[0].legs[0].distance.text. An answer with no routes or legs
                    // throws JSONException, which is caught below.
                    JSONObject jsonObject = new JSONObject(res);
                    JSONArray array = jsonObject.getJSONArray("routes");
                    JSONObject routes = array.getJSONObject(0);
                    JSONArray legs = routes.getJSONArray("legs");
                    JSONObject steps = legs.getJSONObject(0);
                    JSONObject distance = steps.getJSONObject("distance");
                    // Written on the worker thread; join makes the write visible to the caller
                    // before it returns the field.
                    parsedDistance = distance.getString("text");

                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        mThread.start();

        try {
            // Blocks the calling thread until the request finishes. If the wait is interrupted,
            // the field is returned as it stands.
            mThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Any caught failure leaves parsedDistance as it was before this call, so an earlier
        // result can be returned again.
        return parsedDistance;
    }

    /**
     * Called from PromotionEventsAdapter with the event id and phone number of the tapped card.
     */
    @Override
    public void onInviteClicked(String eventId, String phoneNo) {
        // The dialog is shown and made non-cancelable before the request starts.
        // inviteEventPartner dismisses it when the answer comes or the call fails.
        progressDialog = new ProgressDialog(Promotions.this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
        inviteEventPartner(eventId, phoneNo);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // The request lists coarse location first, and the result arrays follow the order of
            // the request, so only index 0 is checked for a grant.
            case LOCATION_REQUEST_CODE:
                // If request is cancelled, the result arrays are empty.
                if (permissions.length > 0 && permissions[0].equals(Manifest.permission.ACCESS_COARSE_LOCATION)
                        && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toasty.success(this, getString(R.string.permission_granted), Toast.LENGTH_SHORT).show();
                    // In restaurant mode onCreate has already run one fetch by the time permission
                    // is granted; this asks for the location again and issues a second promotions
                    // fetch.
                    getLastLocation();
                    // Event mode is excluded because getLastLocation fetches its data once the
                    // location is known.
                    if (!isToEventPromotion) {
                        fetchData();
                    }

                } else {
                    Toasty.warning(this, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    // Without a location no partner event is kept; the fetch's answers then show
                    // the no-events message.
                    if (isToEventPromotion && ConnectionDetector.isInternetAvailable(getApplicationContext())) {
                        // Event mode still starts its fetch after a denial, because
                        // getLastLocation returned early and nothing else would start it.
                        fetchEmailData(MyApplication.getInstance().getPrefManager().getUser().getCountrycode(), MyApplication.getInstance().getPrefManager().getUser().getMobile());
                    }
                }
                // No other request code is issued by this activity, so other codes fall through
                // without action.
                break;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow takes the same path as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens ListOfEventsActivity rather than returning to whatever launched this
        // screen, then closes this activity.
        startActivity(new Intent(Promotions.this, ListOfEventsActivity.class));
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        // The isFinishing check skips finish when the activity is already closing.
        if (!isFinishing())
            finish();
    }
}
