/*
 * Lists the invitees of one event for an organiser. Intent extras supply the organiser, event,
 * status and pay-to-participate values; every onResume clears the shown list and, when online,
 * asks the organiser API for the invitees through an asynchronous Retrofit call. A successful
 * non-empty reply replaces the list and installs a new InviteeAdapter that is given the status and
 * pay-to-participate values. Otherwise the no-data text replaces the list. The list field is
 * shared between onResume and the callback, and onResume clears it before every fetch.
 */
package com.obvara.hanle.events.activity.myEvent;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvara.hanle.events.Model.myEvents.GetInviteeResult;
import com.obvara.hanle.events.Model.myEvents.Inviteedatum;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.adapter.myEvents.InviteeAdapter;
import com.obvara.hanle.events.helper.ApiClient;
import com.obvara.hanle.events.interf.ApiInterface;
import com.obvara.hanle.events.util.ConnectionDetector;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteesActivity extends AppCompatActivity {

    private String organiser_id;
    private TextView tv_no_data;
    private RecyclerView mRecyclerView;
    private ProgressBar progressBar;
    /**
     * Starts as an empty local list but is replaced by the server's list on each successful reply,
     * and that same object is handed to the adapter.
     */
    private List<Inviteedatum> inviteedataList = new ArrayList<>();
    private InviteeAdapter adapter;
    private String isP2PEvent;
    private String eventId;
    private String eventStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitees);

        //Getting intent
        getIntents();

        //Init toolbar
        initToolbar();

        //Init views
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ConnectionDetector.isInternetAvailable(getApplicationContext())) {
            // Because the adapter holds this same list object, clearing it and notifying empties
            // the visible rows, so stale invitees never stay on screen during a reload or while
            // offline.
            inviteedataList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            fetchEvents();
        } else {
            inviteedataList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            callingOfflineMethod();
        }
    }

    //Calling server api to get list of invitees list
    private void fetchEvents() {
        ApiInterface apiInterface = ApiClient.getOrganiserApiclient().create(ApiInterface.class);
        // organiser_id and eventId are sent as read from the intent, so a missing extra goes to
        // the server as null.
        Call<GetInviteeResult> call = apiInterface.invitee_list(organiser_id,eventId);
        call.enqueue(new Callback<GetInviteeResult>() {
            @Override
            public void onResponse(Call<GetInviteeResult> call, Response<GetInviteeResult> response) {
                GetInviteeResult getInviteeResult  = response.body();
                // String.valueOf lets the success flag match "1" whether the model holds it as a
                // number or as text; a null body, another flag or an empty list all fall to the
                // no-data branch.
                if (getInviteeResult != null && String.valueOf(getInviteeResult.getSuccess()).equals("1") && getInviteeResult.getInviteedata().size() > 0) {
                    inviteedataList = getInviteeResult.getInviteedata();
                    tv_no_data.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // A new adapter is built for each reply rather than refilling the old one,
                    // since the list reference itself has just changed.
                    adapter = new InviteeAdapter(inviteedataList,eventStatus,isP2PEvent,InviteesActivity.this);
                    mRecyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    tv_no_data.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(Call<GetInviteeResult> call, Throwable t) {
                // The list stays in the cleared state from onResume, so after a failure the screen
                // shows no rows until the next resume retries.
                Toasty.error(InviteesActivity.this, getString(R.string.internet_is_slow_retry), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //Getting intent
    private void getIntents() {
        // Each value is null when the launching screen did not supply that extra.
        organiser_id = getIntent().getStringExtra("organiser_id");
        isP2PEvent = getIntent().getStringExtra("payToParticipate");
        eventId = getIntent().getStringExtra("eventId");
        eventStatus = getIntent().getStringExtra("eventStatus");
    }


    //Initialize toolbar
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
        tv_toolbar_title.setText(getString(R.string.toolbar_invitees));
    }

    //Initialize Views
    private void initViews() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        progressBar = findViewById(R.id.progressBar);
        tv_no_data = findViewById(R.id.tv_no_data);
        mRecyclerView = findViewById(R.id.rv_list);
        // Without a layout manager the RecyclerView would lay out no rows, so it is set once here
        // before any adapter arrives.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void callingOfflineMethod() {
        Toasty.warning(this, this.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow closes the screen the same way as the back key.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
