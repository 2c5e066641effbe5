/*
 * Shows open invitations through EventsListAdapter, which calls back onOpen and onAnswer, and
 * cancelled events in a second list that is opened by touch position. loadEvents runs on every
 * resume and after each answer. Offline, it refills the lists from DBController; online, it asks
 * list_of_events and splits the reply by status. Both paths end in showEvents, which sets the
 * visibility of each section. The invitations adapter is built once, over the events field, while
 * the cancelled adapter is rebuilt on every load. openCancelled relies on storedCancelled being
 * filled only offline to decide which list a position indexes.
 */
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
import com.obvara.hanle.events.Model.CanceledEvent;
import com.obvara.hanle.events.Model.Event;
import com.obvara.hanle.events.Model.OrganiserLogin;
import com.obvara.hanle.events.Model.SuccessResponseModel;
import com.obvara.hanle.events.Model.User;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.activity.login.LanguageActivity;
import com.obvara.hanle.events.activity.login.ShowIntroVideoActivity;
import com.obvara.hanle.events.activity.myEvent.MyEventsListActivity;
import com.obvara.hanle.events.adapter.CancelledEventsListAdapter;
import com.obvara.hanle.events.adapter.EventsListAdapter;
import com.obvara.hanle.events.adapter.OfflineCancelledEventsListAdapter;
import com.obvara.hanle.events.adapter.RecyclerTouchListener;
import com.obvara.hanle.events.app.MyApplication;
import com.obvara.hanle.events.fragments.ConfirmCreateUserAccount;
import com.obvara.hanle.events.helper.ApiClient;
import com.obvara.hanle.events.interf.ApiInterface;
import com.obvara.hanle.events.interf.ListEvent;
import com.obvara.hanle.events.sqLiteDB.DBController;
import com.obvara.hanle.events.util.ConnectionDetector;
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
 * The home screen: the events the user is invited to, where he answers an invitation, and below
 * them the cancelled ones; offline, both lists are those stored by the last sync.
 */
public class ListOfEventsActivity extends AppCompatActivity implements EventsListAdapter.EventListener {
    private static final String TAG = "ListOfEventsActivity";
    private TextView noEvents, cancelledTitle;
    private RecyclerView recyclerView, cancelledList;
    /**
     * This list is handed to EventsListAdapter once in onCreate, so loads refill it in place and
     * showEvents only has to call notifyDataSetChanged.
     */
    private final List<Event> events = new ArrayList<>();
    /**
     * These are online cancelled events, with any status except "1" and "3". The list stays empty
     * after an offline load.
     */
    private final ArrayList<Event> cancelled = new ArrayList<>();
    /**
     * These are offline cancelled rows read from the database. The list is empty after an online
     * load, and openCancelled uses that emptiness to tell which source the cancelled list shows.
     */
    private final ArrayList<CanceledEvent> storedCancelled = new ArrayList<>();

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
        recyclerView.setAdapter(new EventsListAdapter(events, this));
        cancelledTitle = findViewById(R.id.tv_cancelled_title);
        cancelledList = findViewById(R.id.rv_cancelled);
        cancelledList.setLayoutManager(new LinearLayoutManager(this));
        // The listener is attached once, outside both cancelled adapters, so it keeps working when
        // the adapter is replaced on each load. It only reports a row position, which
        // openCancelled resolves.
        cancelledList.addOnItemTouchListener(new RecyclerTouchListener(this, cancelledList, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                openCancelled(position);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        // The invite limit, for the organiser's screens.
        IoUtils.getInstance().getInviteCount(this);
        // "Invite me" on a promotion lands here once the request is sent.
        if ("OneSignalInviteMeActionIdentifier".equals(getIntent().getStringExtra("actionID"))) {
            new SweetDialogDisplayer().showInviteMeReqNoted(this);
        }
        // An app-update or pop-up notification: tapped (the extra), or only received (the stored key); shown once.
        String onesignalKey = getIntent().hasExtra("actionID") ? getIntent().getStringExtra("actionID")
                : MyApplication.getInstance().getPrefManager().getOnesignalKey();
        // Calling equals on the constant lets a null key fall through both checks without
        // throwing.
        if ("OneSignalAppUpdateNotification".equals(onesignalKey)) {
            SweetDialogDisplayer.showAppUpdate(this);
        } else if ("OneSignalPopUpWithRedirectionToWebNotification".equals(onesignalKey)) {
            SweetDialogDisplayer.showPopUpWithRedirectionToWeb(this);
        }
        // The stored key is cleared after reading so it is acted on only once. When an actionID
        // extra was present, the stored key is cleared without ever being checked.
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
            // As the app's other ways to the form: an organiser whose e-mail is verified only.
            OrganiserLogin organiser = MyApplication.getInstance().getPrefManager().getOrganiser();
            // With no organiser id, the registration screens open. The form opens only when
            // email_verified is exactly "1"; any other value, null included, opens the
            // verification dialog for that e-mail.
            if (organiser.getOrgniser_id() == null) {
                startActivity(organiserAccount());
            } else if (!"1".equals(organiser.getEmail_verified())) {
                SweetDialogDisplayer.emailVerifyNeeded(organiser.getEmail(), this);
            } else {
                startActivity(new Intent(this, OrganiserBaseActivity.class));
            }
        } else if (id == R.id.action_concluded_events) {
            startActivity(new Intent(this, ListOfConcludedEvent.class));
        } else if (id == R.id.action_blocked_organisers) {
            startActivity(new Intent(this, BlockedOrganiserList.class));
        } else if (id == R.id.action_my_events) {
            startActivity(new Intent(this, MyEventsListActivity.class));
        } else if (id == R.id.action_promotions) {
            startActivity(new Intent(this, Promotions.class));
        } else if (id == R.id.action_partner_events) {
            startActivity(new Intent(this, Promotions.class).putExtra("isToEventPromotion", true));
        } else if (id == R.id.action_organiser_account) {
            startActivity(organiserAccount());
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
            // Ids not handled here fall to the superclass, which returns false for items it does
            // not know. Every handled branch reaches the return true below.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /** The organiser-account screens for this number. */
    private Intent organiserAccount() {
        // getUser() is dereferenced without a check, so a stored user must exist before this menu
        // item can be used.
        User user = MyApplication.getInstance().getPrefManager().getUser();
        return new Intent(this, RegistrationActivity.class).putExtra("user_id", user.getId())
                .putExtra("country_code", user.getCountrycode()).putExtra("phone", user.getMobile());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The organiser account of this number, looked up again when he comes back (after registering, say).
        User user = MyApplication.getInstance().getPrefManager().getUser();
        // The user is dereferenced here too, so a stored user must exist whenever this screen
        // resumes.
        IoUtils.getInstance().checkOrganiserExist(this, user.getCountrycode(), user.getMobile());
        // Because this runs on every resume, coming back from an event screen refreshes both
        // lists.
        loadEvents();
    }

    private void loadEvents() {
        // Offline, both sections come from the local database. Only storedCancelled is filled for
        // the cancelled section, and cancelled is left empty.
        if (!ConnectionDetector.isInternetAvailable(this)) {
            events.clear();
            cancelled.clear();
            storedCancelled.clear();
            // Each row maps column names to values, and Event is built straight from that map.
            for (HashMap<String, String> row : new DBController(this).getAllEvents(DBController.TABLE_EVENTS)) {
                events.add(new Event(row));
            }
            for (HashMap<String, String> row : new DBController(this).getAllCancelledEvents()) {
                // Values are read by the table's column names as stored, share_detial included.
                // HashMap.get returns null for a missing column, and three arguments are passed as
                // null for offline rows.
                CanceledEvent event = new CanceledEvent(row.get("eID"), row.get("event_title"), row.get("user_attending_status"),
                        row.get("inviter_name"), row.get("event_status"), null, row.get("share_detial"), row.get("artwork"),
                        row.get("type"), row.get("chatW"), row.get("countrycode"), row.get("phone"), row.get("acknw"),
                        row.get("tim"), row.get("latitude"), row.get("longitude"), row.get("invitedname"), null, null);
                event.setOrganiserId(row.get("oID"));
                storedCancelled.add(event);
            }
            // A new offline adapter is built on each load, and the touch listener set in onCreate
            // keeps working across the swap.
            cancelledList.setAdapter(new OfflineCancelledEventsListAdapter(this, storedCancelled));
            showEvents();
            // The return keeps the online request from being sent while offline.
            return;
        }
        User user = MyApplication.getInstance().getPrefManager().getUser();
        Map<String, String> params = new HashMap<>();
        params.put("countrycode", user.getCountrycode());
        params.put("phone", user.getMobile());
        // On Android, Retrofit's enqueue runs the call off the main thread and delivers both
        // callbacks on it, so the lists are only changed on the UI thread.
        ApiClient.getOrganiserApiclient().create(ApiInterface.class).list_of_events(params).enqueue(new Callback<ListEvent>() {
            @Override
            public void onResponse(Call<ListEvent> call, Response<ListEvent> response) {
                // The lists are cleared only when a reply arrives, so the old rows stay visible
                // during the request.
                events.clear();
                cancelled.clear();
                storedCancelled.clear();
                // An HTTP error gives a null body. A null body, the error flag or a missing list
                // all leave every list empty, so the no-events message shows.
                if (response.body() != null && !response.body().getError() && response.body().getEventResponse() != null) {
                    for (Event event : response.body().getEventResponse()) {
                        // Status "1" goes to the invitations, "3" is dropped, and any other
                        // status, null included, goes to cancelled. For example, statuses 1, 2, 3
                        // and 4 give one invitation and two cancelled rows.
                        if ("1".equals(event.getEventStatus())) {
                            events.add(event);
                        } else if (!"3".equals(event.getEventStatus())) {
                            cancelled.add(event);
                        }
                    }
                }
                // This online adapter replaces any offline adapter left from an earlier load.
                cancelledList.setAdapter(new CancelledEventsListAdapter(ListOfEventsActivity.this, cancelled));
                showEvents();
            }

            @Override
            public void onFailure(Call<ListEvent> call, Throwable t) {
                // A failure clears nothing, so the lists keep what the previous load put in them,
                // and showEvents only refreshes their visibility.
                Log.e(TAG, "list_of_events: " + t);
                showEvents();
            }
        });
    }

    private void showEvents() {
        // The first invitation is greeted once; the dialog sets the flag when it closes.
        if (!events.isEmpty() && !getSharedPreferences("uninvited_user", MODE_PRIVATE)
                .getBoolean(SweetDialogDisplayer.HURRAY_POPUP_DISPLAYED, false)) {
            // loadEvents repeats on every resume, so this dialog can come up on each load until it
            // is closed and sets the flag.
            SweetDialogDisplayer.showReceivedFirstInvite(this);
        }
        noEvents.setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(events.isEmpty() ? View.GONE : View.VISIBLE);
        // getAdapter() is the EventsListAdapter from onCreate. Notifying it is enough because it
        // reads the same events list.
        recyclerView.getAdapter().notifyDataSetChanged();
        // After any load at most one of the two lists holds rows, so this tests whether the
        // current source has cancelled events.
        boolean anyCancelled = !cancelled.isEmpty() || !storedCancelled.isEmpty();
        cancelledTitle.setVisibility(anyCancelled ? View.VISIBLE : View.GONE);
        cancelledList.setVisibility(anyCancelled ? View.VISIBLE : View.GONE);
    }

    /** The extras the event's screen reads, as the concluded list gives them. */
    private Intent eventScreen(String title, String shareDetail, String artwork, String type, String chatW, String acknw,
                               String latitude, String longitude, String time) {
        return new Intent(this, UserTabView.class).putExtra("event_title", title).putExtra("share_detail", shareDetail)
                .putExtra("artwork", artwork).putExtra("eventtype", type).putExtra("chatw", chatW).putExtra("acknw", acknw)
                .putExtra("latitude", latitude).putExtra("longitude", longitude).putExtra("eventtime", time);
    }

    @Override
    public void onOpen(Event event) {
        // The event is stored in preferences before the screen starts. Only the extras built below
        // travel in the intent, along with the user id.
        MyApplication.getInstance().getPrefManager().storeEventId(event);
        startActivity(eventScreen(event.getEventTitle(), event.getShareDetail(), event.getArtwork(), event.getType(),
                event.getChatW(), event.getAcknw(), event.getLatitude(), event.getLongitude(), event.getTime())
                .putExtra("id", MyApplication.getInstance().getPrefManager().getUser().getId()));
    }

    private void openCancelled(int position) {
        Intent intent;
        // An empty storedCancelled means the last load was online, so the position indexes
        // cancelled. Otherwise it indexes the offline rows.
        if (storedCancelled.isEmpty()) {
            Event event = cancelled.get(position);
            MyApplication.getInstance().getPrefManager().storeEventIdCancelledEvent(event);
            intent = eventScreen(event.getEventTitle(), event.getShareDetail(), event.getArtwork(), event.getType(),
                    event.getChatW(), event.getAcknw(), event.getLatitude(), event.getLongitude(), event.getTime());
        } else {
            CanceledEvent event = storedCancelled.get(position);
            MyApplication.getInstance().getPrefManager().storeEventIdCancelledEventOffline(event);
            intent = eventScreen(event.getEventTitle(), event.getShareDetail(), event.getArtwork(), event.getEventType(),
                    event.getChatW(), event.getAcknw(), event.getLatitude(), event.getLongitude(), event.getTime());
        }
        // classcheck marks the screen as opened from a cancelled event. This path sends no id
        // extra, unlike onOpen.
        startActivity(intent.putExtra("classcheck", "cancelledevent"));
    }

    @Override
    public void onAnswer(Event event, String status) {
        ApiClient.getOrganiserApiclient().create(ApiInterface.class).answerInvitation(event.getEventId(),
                MyApplication.getInstance().getPrefManager().getUser().getId(), status).enqueue(new Callback<SuccessResponseModel>() {
            @Override
            public void onResponse(Call<SuccessResponseModel> call, Response<SuccessResponseModel> response) {
                // Any HTTP reply, error codes included, triggers a reload, so the list shows the
                // server's status for the answered event.
                loadEvents();
            }

            @Override
            public void onFailure(Call<SuccessResponseModel> call, Throwable t) {
                // A network failure is only logged. The invitation stays on screen as it was, and
                // no reload happens.
                Log.e(TAG, "answerInvitation: " + t);
            }
        });
    }
}
