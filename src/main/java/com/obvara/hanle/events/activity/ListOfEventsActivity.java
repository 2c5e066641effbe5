package com.obvara.hanle.events.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvara.hanle.events.LightWeightOrganiser.OrganiserBaseActivity;
import com.obvara.hanle.events.LightWeightOrganiser.RegistrationActivity;
import com.obvara.hanle.events.Model.Event;
import com.obvara.hanle.events.Model.User;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.activity.login.LanguageActivity;
import com.obvara.hanle.events.activity.login.ShowIntroVideoActivity;
import com.obvara.hanle.events.activity.myEvent.MyEventsListActivity;
import com.obvara.hanle.events.app.MyApplication;
import com.obvara.hanle.events.fragments.ConfirmCreateUserAccount;
import com.obvara.hanle.events.helper.ApiClient;
import com.obvara.hanle.events.interf.ApiInterface;
import com.obvara.hanle.events.interf.ListEvent;
import com.obvara.hanle.events.util.IoUtils;
import com.obvara.hanle.events.util.SweetDialogDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home screen: the events the user is invited to.
 */
public class ListOfEventsActivity extends AppCompatActivity {
    private static final String TAG = "ListOfEventsActivity";
    private TextView noEvents;
    private RecyclerView recyclerView;
    private final List<Event> events = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_of_events);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.my_invitations);
        noEvents = findViewById(R.id.no_events_to_show);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The organiser account of this number, and the invite limit, for the organiser's screens.
        User user = MyApplication.getInstance().getPrefManager().getUser();
        IoUtils.getInstance().checkOrganiserExist(this, user.getCountrycode(), user.getMobile());
        IoUtils.getInstance().getInviteCount(this);
        // "Invite me" on a promotion lands here once the request is sent.
        if ("OneSignalInviteMeActionIdentifier".equals(getIntent().getStringExtra("actionID"))) {
            new SweetDialogDisplayer().showInviteMeReqNoted(this);
        }
        // An app-update or pop-up notification: tapped (the extra), or only received (the stored key); shown once.
        String onesignalKey = getIntent().hasExtra("actionID") ? getIntent().getStringExtra("actionID")
                : MyApplication.getInstance().getPrefManager().getOnesignalKey();
        if ("OneSignalAppUpdateNotification".equals(onesignalKey)) {
            SweetDialogDisplayer.showAppUpdate(this);
        } else if ("OneSignalPopUpWithRedirectionToWebNotification".equals(onesignalKey)) {
            SweetDialogDisplayer.showPopUpWithRedirectionToWeb(this);
        }
        MyApplication.getInstance().getPrefManager().storeOnesignalKey(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_list_of_events, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_create_event) {
            startActivity(new Intent(this, OrganiserBaseActivity.class));
        } else if (id == R.id.action_my_events) {
            startActivity(new Intent(this, MyEventsListActivity.class));
        } else if (id == R.id.action_promotions) {
            startActivity(new Intent(this, Promotions.class));
        } else if (id == R.id.action_partner_events) {
            startActivity(new Intent(this, Promotions.class).putExtra("isToEventPromotion", true));
        } else if (id == R.id.action_organiser_account) {
            User user = MyApplication.getInstance().getPrefManager().getUser();
            startActivity(new Intent(this, RegistrationActivity.class).putExtra("user_id", user.getId())
                    .putExtra("country_code", user.getCountrycode()).putExtra("phone", user.getMobile()));
        } else if (id == R.id.action_organiser_profile) {
            startActivity(new Intent(this, OrganiserProfileActivity.class));
        } else if (id == R.id.action_preferences) {
            startActivity(new Intent(this, PreferencesActivity.class));
        } else if (id == R.id.action_language) {
            startActivity(new Intent(this, LanguageActivity.class));
        } else if (id == R.id.action_intro_video) {
            startActivity(new Intent(this, ShowIntroVideoActivity.class));
        } else if (id == R.id.action_feedback) {
            SweetDialogDisplayer.feedbackAlert(this);
        } else if (id == R.id.action_toll_free) {
            SweetDialogDisplayer.tollfree(this);
        } else if (id == R.id.action_site) {
            new ConfirmCreateUserAccount().show(getSupportFragmentManager(), "site");
        } else if (id == R.id.action_logout) {
            IoUtils.getInstance().logout(this);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadEvents();
    }

    private void loadEvents() {
        User user = MyApplication.getInstance().getPrefManager().getUser();
        Map<String, String> params = new HashMap<>();
        params.put("countrycode", user.getCountrycode());
        params.put("phone", user.getMobile());
        ApiClient.getOrganiserApiclient().create(ApiInterface.class).list_of_events(params).enqueue(new Callback<ListEvent>() {
            @Override
            public void onResponse(Call<ListEvent> call, Response<ListEvent> response) {
                events.clear();
                if (response.body() != null && !response.body().getError() && response.body().getEventResponse() != null) {
                    events.addAll(response.body().getEventResponse());
                }
                showEvents();
            }

            @Override
            public void onFailure(Call<ListEvent> call, Throwable t) {
                Log.e(TAG, "list_of_events: " + t);
                showEvents();
            }
        });
    }

    private void showEvents() {
        // The first invitation is greeted once; the dialog sets the flag when it closes.
        if (!events.isEmpty() && !getSharedPreferences("uninvited_user", MODE_PRIVATE)
                .getBoolean(SweetDialogDisplayer.HURRAY_POPUP_DISPLAYED, false)) {
            SweetDialogDisplayer.showReceivedFirstInvite(this);
        }
        noEvents.setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(events.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
