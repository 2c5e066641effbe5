/*
 * Shows the push messages of one event in a list, fetched from the organiser API each time the
 * screen resumes while online; when offline it only shows a warning. The event id, event status
 * and organiser id come from the launching intent in onCreate, before the toolbar and views are
 * set up. Each non-empty response builds a fresh adapter over the returned messages. When the
 * status is "1", a compose menu item opens NewPushMessage, and the fetch in onResume reloads the
 * list on return.
 */
package com.obvara.hanle.events.activity.myEvent;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvara.hanle.events.Model.mailbag.MailBagMessage;
import com.obvara.hanle.events.Model.mailbag.MailbagDatum;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.adapter.myEvents.OrganiserPushmessageAdapter;
import com.obvara.hanle.events.helper.ApiClient;
import com.obvara.hanle.events.interf.ApiInterface;
import com.obvara.hanle.events.util.ConnectionDetector;

import es.dmoral.toasty.Toasty;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrganiserPushMessageListActivity extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private ProgressBar progressBar;
    private TextView tv_no_data;

    /**
     * Read once from the intent extras and null when an extra is missing; eventId is the only key
     * sent with the fetch.
     */
    private String eventId;
    /**
     * Must be present, because onCreateOptionsMenu calls equals on it; it is also handed to the
     * adapter.
     */
    private String eventStatus;
    private String organiser_id;
    /**
     * Stays null until the first non-empty response arrives, and is replaced by a new instance on
     * every later successful fetch.
     */
    private OrganiserPushmessageAdapter adapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organiser_pushmessage);
        // Extras are read first, so eventId and eventStatus are set before the first fetch in
        // onResume and before the options menu is built.
        getIntents();
        initToolbar();
        initViews();

    }


    @Override
    public void onResume() {
        super.onResume();

        // Either way, an adapter left from an earlier fetch is told to redraw its current list
        // before new data arrives or the offline warning shows.
        if (ConnectionDetector.isInternetAvailable(getApplicationContext())) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // This runs on every resume, not only the first, so returning from the compose screen
            // shows a newly sent message.
            fetchOnlineData();
        } else {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            callingOfflineMethod();
        }
    }

    private void getIntents() {
        eventId = getIntent().getStringExtra("eventId");
        eventStatus = getIntent().getStringExtra("eventStatus");
        organiser_id = getIntent().getStringExtra("organiser_id");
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
        tv_toolbar_title.setText(getString(R.string.toolbar_organiser_push_message));

    }

    private void initViews() {
        // Locks the screen to portrait, so the list is not rebuilt by rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        progressBar = findViewById(R.id.progressBar);
        tv_no_data = findViewById(R.id.tv_no_data);

        mRecyclerView = findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }


    private void fetchOnlineData() {

        ApiInterface apiService;
        apiService = ApiClient.getOrganiserApiclient().create(ApiInterface.class);
        Call<MailBagMessage> serverCall = apiService.getOrganiserPushmessage(eventId);


        serverCall.enqueue(new Callback<MailBagMessage>() {
            @Override
            public void onResponse(Call<MailBagMessage> call, Response<MailBagMessage> response) {
                MailBagMessage responseData = response.body();

                // A null body or an empty message list both lead to the no-data text. With
                // Retrofit the body is null on a non-2xx reply, so a server error looks like an
                // empty list.
                if (responseData != null && responseData.getMailbagData().size() > 0) {

                    List<MailbagDatum> checkMessages = responseData.getMailbagData();
                    // The URL from the response is passed unchanged to the adapter together with
                    // eventStatus.
                    String path = responseData.getUrl();

                    tv_no_data.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    adapter = new OrganiserPushmessageAdapter(OrganiserPushMessageListActivity.this, checkMessages, path, eventStatus);
                    mRecyclerView.setAdapter(adapter);
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(OrganiserPushMessageListActivity.this));
                    mRecyclerView.setHasFixedSize(true);
                    adapter.notifyDataSetChanged();
                    feedOfflineMethod();
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    tv_no_data.setVisibility(View.VISIBLE);
                }
            }

            // On a network failure the views are left as they were before the call, and a
            // message says so.
            @Override
            public void onFailure(Call<MailBagMessage> call, Throwable t) {
                Toasty.error(OrganiserPushMessageListActivity.this, getString(R.string.internet_is_slow_retry), Toast.LENGTH_SHORT).show();
            }
        });


    }

    private void feedOfflineMethod() {


    }

    private void callingOfflineMethod() {
        // Offline, nothing is loaded; whatever list the adapter already held stays on screen.
        Toasty.warning(OrganiserPushMessageListActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_organiser_pushmessages, menu);
        // Only status "1" keeps the compose item; for example, "0" or "2" hides it.
        if (!eventStatus.equals("1")) {
            menu.findItem(R.id.compose).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.compose:
                // Only the event id and organiser id are forwarded; the status is not.
                Intent intent = new Intent(this, NewPushMessage.class);
                intent.putExtra("eventId", eventId);
                intent.putExtra("organiser_id",organiser_id);
                startActivity(intent);

                break;

        }

        return super.onOptionsItemSelected(item);
    }
}
