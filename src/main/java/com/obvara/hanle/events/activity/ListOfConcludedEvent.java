/*
 * Shows the user's concluded events as a list that grows three at a time, and opens an event's
 * detail tabs when one is tapped. onCreate reads the intent, builds the views and then the
 * toolbar, and calls fetchEvents. fetchEvents asks the server when a connection is present;
 * otherwise it fills the list from the local database through a separate adapter. The request
 * carries no page index, so fetchOnlineEvents slices the response itself using
 * eventsLengthStartIndex, which the load-more button raises by three, and drops events from
 * organisers in the local blocked list. A tap goes to the online or offline handler depending on
 * which adapter is on screen; each stores the event in preferences and starts UserTabView unless
 * the user's status only calls for a message.
 */
package com.obvara.hanle.events.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvara.hanle.events.Constants.SimpleDividerItemDecoration;
import com.obvara.hanle.events.Model.CompletedEvent;
import com.obvara.hanle.events.Model.Event;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.adapter.CompletedEventsListAdapter;
import com.obvara.hanle.events.adapter.OfflineCompletedEventsListAdapter;
import com.obvara.hanle.events.adapter.RecyclerTouchListener;
import com.obvara.hanle.events.app.MyApplication;
import com.obvara.hanle.events.helper.ApiClient;
import com.obvara.hanle.events.interf.ApiInterface;
import com.obvara.hanle.events.interf.ListEvent;
import com.obvara.hanle.events.sqLiteDB.DBController;
import com.obvara.hanle.events.util.ConnectionDetector;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListOfConcludedEvent extends AppCompatActivity {

    private String TAG = ListOfConcludedEvent.class.getSimpleName();
    TextView tv_no_events;
    /**
     * Index in the server's list where the next page starts. It stays a multiple of three: 0 at
     * creation, plus 3 on each load-more click, minus 3 when that later page fails.
     */
    private int eventsLengthStartIndex;
    private Button btn_load_more;
    RecyclerView rv;
    /**
     * Organiser ids read from the blocked-organiser table, rebuilt on every response that has a
     * body.
     */
    private ArrayList<String> oids;
    private AVLoadingIndicatorView avi;

    /**
     * Rows from the local concluded-events table, shown by offlineAdapter; callingOfflineMethod
     * appends to it and never clears it.
     */
    private ArrayList<CompletedEvent> offlineListevent = new ArrayList<>();
    /**
     * Events shown while online. Only the arrival of the first page (start 0) clears it; later
     * pages are appended.
     */
    private ArrayList<Event> listevent = new ArrayList<>();
    Context ctx;
    private String mobileno, countrycode;

    private CompletedEventsListAdapter adapter;
    private OfflineCompletedEventsListAdapter offlineAdapter;
    private String event_status;
    /**
     * Every event copied from the server pages so far, in order. Pages are copied from index 0
     * upward, so position i here matches position i of the response, and the blocked-organiser
     * filter relies on that.
     */
    private ArrayList<Event> templist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initViews calls setContentView, and the toolbar views that initToolbar
        // looks up exist only after that.
        getIntents();
        initViews();
        initToolbar();

    }


    private void getIntents() {
        event_status = getIntent().getStringExtra("event_status");
    }

    private void initViews() {


        // The layout must be set before any findViewById below, or each lookup finds nothing.
        setContentView(R.layout.cancelled_event_view);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        tv_no_events = findViewById(R.id.no_events_to_show);
        rv = findViewById(R.id.recyclerView_for_cancelledEvent);
        // Country code and mobile number of the stored user; they are the only parameters of the
        // server request.
        mobileno = MyApplication.getInstance().getPrefManager().getUser().getMobile();
        countrycode = MyApplication.getInstance().getPrefManager().getUser().getCountrycode();

        // The list gets an adapter over the still empty listevent before the first response;
        // fetchOnlineEvents later replaces it with a new one.
        adapter = new CompletedEventsListAdapter(this, listevent);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(ctx));
        rv.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        avi = findViewById(R.id.av_loading_indicator);

        rv.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), rv, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {

                // The position is looked up in the list shown: offlineListevent when the offline
                // adapter is on screen, listevent otherwise, whatever the connection is now.
                if (rv.getAdapter() != offlineAdapter){
                    onClickEvent(position);
                }else {

                    onClickOfflineEvent(position);

                }
            }

            @Override
            public void onLongClick(View view, final int position) {

            }
        }));

        btn_load_more = findViewById(R.id.btn_load_more);
        btn_load_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden before the request so it cannot ask for the same page
                // twice. Only a response with a body and no error, or a failed request, shows it
                // again.
                btn_load_more.setVisibility(View.INVISIBLE);
                // Moves to the next page of three: 0, then 3, then 6 and so on.
                eventsLengthStartIndex = eventsLengthStartIndex + 3;
                fetchEvents();
            }
        });
        // Starts at the first page with nothing copied yet. The button and spinner are already
        // found, and both fetch paths need them.
        eventsLengthStartIndex = 0;
        templist.clear();
        fetchEvents();


    }


    private void onClickOfflineEvent(int position) {

        // position indexes offlineListevent, which holds the same rows the offline adapter shows.
        CompletedEvent completedEvent = offlineListevent.get(position);
        // Copies the row field by field with null as the sixth argument, and stores that copy, not
        // the list item, in preferences.
        CompletedEvent listItem = new CompletedEvent(completedEvent.getId(), completedEvent.getEvent_title(),completedEvent.getUser_status(),completedEvent.getInvitername(),completedEvent.getEvent_status(), null,completedEvent.getShare_detail(),
                completedEvent.getArtwork(),completedEvent.getEvent_type(),completedEvent.getChat_window(),completedEvent.getCountrycode(),completedEvent.getPhone(),completedEvent.getOrganiserId(),completedEvent.getAcknw(), completedEvent.getTime(),completedEvent.getLatitude(),completedEvent.getLongitude(),completedEvent.getInvitedname(),completedEvent.getMediaUrl(), completedEvent.getMusic());


        MyApplication.getInstance().getPrefManager().storeEventIdCompletedEventOffline(listItem);

        // Status 1 and status 3 only show a message; any other number opens the tabs. A status
        // that is not a whole number makes parseInt throw NumberFormatException.
        int user_status = Integer.parseInt(listItem.getUser_status());
        switch (user_status) {
            case 1:
                Toasty.custom(getApplicationContext(), "You did not respond to this Event!!",
                        R.drawable.ic_cancel_white_24dp,
                        ContextCompat.getColor(getApplicationContext(), R.color.said_not_Attening), Toast.LENGTH_SHORT, true, true).show();
                break;
            case 3:
                Toasty.error(getApplicationContext(), "You said you are not attending this Event!!", Toast.LENGTH_SHORT, true).show();
                break;
            default:
                // Unlike onClickEvent, this path sends no logo, tagline or branding flag.
                Intent i = new Intent(getApplicationContext(), UserTabView.class);
                i.putExtra("event_title", listItem.getEvent_title());
                i.putExtra("share_detail", listItem.getShare_detail());
                i.putExtra("artwork", listItem.getArtwork());
                i.putExtra("eventtype", listItem.getEvent_type());
                i.putExtra("chatw", listItem.getChat_window());
                i.putExtra("acknw", listItem.getAcknw());
                i.putExtra("latitude", listItem.getLatitude());
                i.putExtra("longitude", listItem.getLongitude());
                i.putExtra("eventtime", listItem.getTime());

                // Both click handlers set classcheck to "completedevent".
                i.putExtra("classcheck", "completedevent");
                startActivity(i);
                break;
        }

    }


    private void initToolbar() {
        TextView tv = findViewById(R.id.tv_toolbar_title);
        // The title appears in the layout's TextView, and the toolbar's own title is set to empty
        // below.
        tv.setText("Concluded Events");
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("");
    }

    private void fetchEvents() {

        // The connection is checked on every call, so a load-more click made while offline
        // switches the list to the database rows.
        if (ConnectionDetector.isInternetAvailable(getApplicationContext())) {

            fetchOnlineEvents(eventsLengthStartIndex);

        } else {
            callingOfflineMethod();
        }
    }


    private void fetchOnlineEvents(int start) {


        avi.show();
        avi.setVisibility(View.VISIBLE);

        // end is exclusive: start 3 gives items 3, 4 and 5.
        int end = start + 3;
        // Only the user's country code and phone are sent, so paging is done on the response
        // below.
        Map<String, String> map = new HashMap<>();
        map.put("countrycode", countrycode);
        map.put("phone", mobileno);


        if (listevent == null) {
            listevent = new ArrayList<>();
        }

        ApiInterface apiService =
                ApiClient.getOrganiserApiclient().create(ApiInterface.class);

        Call<ListEvent> call = apiService.list_of_concluded_Event(map);
        call.enqueue(new Callback<ListEvent>() {
            @Override
            public void onResponse(Call<ListEvent> call, Response<ListEvent> response) {
                // With no body the spinner stays shown and the load-more button stays hidden.
                if (response.body() != null) {
                    avi.hide();
                    avi.setVisibility(View.GONE);



                    List<Event> tempList  = response.body().getEventResponse();
                    DBController controller = new DBController(getApplicationContext());
                    ArrayList<HashMap<String, String>> getorganiserblockedlist = controller.getorganiserblockedlist();

                    oids = new ArrayList<>();

                    for (HashMap<String, String> map1 : getorganiserblockedlist) {

                        String  oid = map1.get("oID");

                        oids.add(oid);


                    }

                    // An error flag or a missing list leaves the screen as it was, apart from the
                    // spinner being hidden.
                    if (tempList != null && !response.body().getError()) {
                        if (response.body().getEventResponse().size() <= 0) {
                            tv_no_events.setVisibility(View.VISIBLE);

                            tv_no_events.setText(getString(R.string.no_events));
                            rv.setVisibility(View.GONE);
                        } else {
                            rv.setVisibility(View.VISIBLE);
                            tv_no_events.setVisibility(View.GONE);

                            // A first page replaces what was shown, and later pages add to it.
                            if (start == 0) {
                                listevent.clear();
                            }

                            if (adapter != null) {
                                adapter.notifyDataSetChanged();

                            }

                            // take the next page of at most three events
                            for (int i = start; i < (end <= tempList.size() ? end : tempList.size()); i++) {

                                // Worked example with seven events: start 3 gives end 6 and copies
                                // indices 3 to 5; start 6 gives end 9, capped at 7, and copies
                                // only index 6.
                                templist.add(tempList.get(i));
                            }
                            // skip events from blocked organisers
                            for (int i = start; i < templist.size(); i++) {

                                // i walks only the part of templist copied for this page, from
                                // start to its end. The organiser id is read from the response at
                                // the same index, which matches templist as noted on that field.
                                if (!oids.contains(tempList.get(i).getOrganiserId())) {

                                    listevent.add(templist.get(i));
                                }

                            }

                            if (listevent.size() > 0) {
                                // A new adapter is set for every page, and the list then scrolls
                                // to its last item, where this page's events end.
                                adapter = new CompletedEventsListAdapter(ListOfConcludedEvent.this, listevent);
                                rv.setAdapter(adapter);
                                rv.scrollToPosition(listevent.size() - 1);
                                adapter.notifyDataSetChanged();
                            } else {
                                // Reached when listevent stays empty, for example when every event
                                // of the first page comes from a blocked organiser.
                                tv_no_events.setVisibility(View.VISIBLE);
                                tv_no_events.setText(getString(R.string.no_events));
                                rv.setVisibility(View.GONE);

                            }

                            // In the seven-event example, end 6 shows the button and end 9 hides
                            // it. With exactly six events, end 6 already hides it.
                            if (end >= tempList.size()) {
                                btn_load_more.setVisibility(View.GONE);
                            } else {
                                btn_load_more.setVisibility(View.VISIBLE);
                            }


                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ListEvent> call, Throwable t) {
                Log.e(TAG, "Error: " + t);
                Toasty.error(ListOfConcludedEvent.this, getString(R.string.internet_is_slow), Toast.LENGTH_SHORT).show();
                avi.hide();
                avi.setVisibility(View.GONE);
                // A later page that failed can be asked for again.
                if (start > 0) {
                    // Undoes the plus 3 made by the load-more click, so the next click asks for
                    // the same start again.
                    eventsLengthStartIndex = start - 3;
                    btn_load_more.setVisibility(View.VISIBLE);
                }

                call.cancel();
            }
        });


    }


    private void callingOfflineMethod() {

        // Offline, every stored row is shown at once, so there is no further page to load.
        btn_load_more.setVisibility(View.GONE);

        avi.hide();
        avi.setVisibility(View.GONE);

        DBController dbController = new DBController(getApplicationContext());
        ArrayList<HashMap<String, String>> getConcludedEvent = dbController.getAllConcludedEvents();

        // With no stored rows nothing changes: the online adapter stays on screen with whatever
        // listevent holds, and no warning is shown.
        if (getConcludedEvent.size() != 0) {


            for (HashMap<String, String> map : getConcludedEvent) {
                CompletedEvent completedEvent = new CompletedEvent();
                completedEvent.setUser_status(map.get("user_attending_status"));
                completedEvent.setId(map.get("eID"));
               completedEvent.setEvent_title(map.get("event_title"));
               completedEvent.setInvitername(map.get("inviter_name"));
               completedEvent.setEvent_status(map.get("event_status"));
               completedEvent.setShare_detail(map.get("share_detial"));
               completedEvent.setArtwork(map.get("artwork"));
               completedEvent.setEvent_type(map.get("type"));
               completedEvent.setChat_window(map.get("chatW"));
               completedEvent.setCountrycode(map.get("countrycode"));
                completedEvent.setPhone(map.get("phone"));
                completedEvent.setInvitedname(map.get("invitedname"));
                // The chat preview fields are not read from the row; they start as an empty
                // message with zero unread.
                completedEvent.setLastMessage("");
                completedEvent.setUnreadCount(0);
                completedEvent.setTime(map.get("created_at"));


                offlineListevent.add(completedEvent);
            }

            offlineAdapter = new OfflineCompletedEventsListAdapter(this,offlineListevent);
            rv.setHasFixedSize(true);
            rv.setLayoutManager(new LinearLayoutManager(ctx));
            // Once this adapter is on screen, taps go to onClickOfflineEvent.
            rv.setAdapter(offlineAdapter);
            Toasty.warning(ListOfConcludedEvent.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();

        }

    }

    private void onClickEvent(final int position) {

        // position indexes listevent, the list the current online adapter was built from.
        Event listItem = listevent.get(position);


        MyApplication.getInstance().getPrefManager().storeEventIdCompletedEvent(listItem);


        // The status handling matches onClickOfflineEvent, but the value comes from the server's
        // attending status.
        int user_status = Integer.parseInt(listItem.getUserAttendingStatus());
        switch (user_status) {
            case 1:
                Toasty.custom(getApplicationContext(), "You did not respond to this Event!!",
                        R.drawable.ic_cancel_white_24dp,
                        ContextCompat.getColor(getApplicationContext(), R.color.said_not_Attening), Toast.LENGTH_SHORT, true, true).show();
                break;
            case 3:
                Toasty.error(getApplicationContext(), "You said you are not attending this Event!!", Toast.LENGTH_SHORT, true).show();
                break;
            default:

                Intent i = new Intent(getApplicationContext(), UserTabView.class);
                i.putExtra("event_title", listItem.getEventTitle());
                i.putExtra("share_detail", listItem.getShareDetail());
                i.putExtra("artwork", listItem.getArtwork());
                i.putExtra("eventtype", listItem.getType());
                i.putExtra("chatw", listItem.getChatW());
                i.putExtra("acknw", listItem.getAcknw());
                i.putExtra("latitude", listItem.getLatitude());
                i.putExtra("longitude", listItem.getLongitude());
                i.putExtra("eventtime", listItem.getTime());
                i.putExtra("logo", listItem.getLogo());
                i.putExtra("tagline", listItem.getTagline());
                // The branding flag is worked out here from the logo and tagline.
                i.putExtra("is_company_branding",  isCompanyBranding(listItem.getLogo(), listItem.getTagline()));
                i.putExtra("classcheck", "completedevent");
                startActivity(i);
                break;
        }
    }
    /**
     * Returns true when either the logo or the tagline holds text. For each, null, an empty value
     * and the word null in any letter case, ignoring surrounding spaces, count as missing. The
     * tagline's emptiness test uses the untrimmed length, so a tagline of only spaces counts as
     * present while a logo of only spaces does not. Example: logo "NULL" with tagline null gives
     * false, and logo " a " gives true.
     */
    private boolean isCompanyBranding(String logo, String tagline) {
        if((logo!=null&&!logo.trim().toLowerCase().equals("null")&&logo.trim().length()!=0)||
                (tagline!=null&&!tagline.trim().toLowerCase().equals("null")&&tagline.length()!=0)) {
            return true;
        }
        else {
            return false;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The up arrow behaves like the back button, and super is still called afterwards.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
