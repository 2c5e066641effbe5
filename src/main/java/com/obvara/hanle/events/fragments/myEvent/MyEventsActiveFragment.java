/*
 * Shows the signed-in organiser's active events in a swipe-to-refresh list. Creating the view
 * shows the progress bar and starts a load, and a swipe starts another. Each load checks
 * connectivity and then either requests all of the organiser's events or warns that there is no
 * connection. The response callback keeps only entries of type 1 and status 1 in eventDatumList
 * and binds a new adapter to them. Until the user first swipes, it also scrolls to the event whose
 * id came in the hosting activity's intent.
 */
package com.obvara.hanle.events.fragments.myEvent;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obvara.hanle.events.Model.myEvents.EventDatum;
import com.obvara.hanle.events.Model.myEvents.OrganiserEvent;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.adapter.myEvents.MyEventsAdapter;
import com.obvara.hanle.events.app.MyApplication;
import com.obvara.hanle.events.helper.ApiClient;
import com.obvara.hanle.events.interf.ApiInterface;
import com.obvara.hanle.events.util.ConnectionDetector;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */

public class MyEventsActiveFragment extends Fragment {


    public static final String TAG = "MyEventsActiveFragment";
    /**
     * Set in onAttach and cleared in onDetach; the connectivity check and the offline toast both
     * read it, so they depend on the fragment being attached.
     */
    private Context context;
    private MyEventsAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ProgressBar progressBar;
    private TextView tv_no_data;
    /**
     * A single list object that is cleared and refilled in place and passed to each new adapter;
     * it holds only the entries that passed the active-event filter.
     */
    private List<EventDatum> eventDatumList = new ArrayList<>();
    /**
     * The latest request, kept so onDestroy can cancel it; each fetch overwrites it, so only the
     * newest one is cancelled.
     */
    private Call<OrganiserEvent> call;
    /**
     * Set true by the first swipe refresh and never reset, so the jump to the intent's event
     * happens only on loads that come before any swipe.
     */
    private boolean isSwiped;

    public MyEventsActiveFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_events_common, container, false);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks a manual refresh, which turns off the jump to the intent's event for this
                // answer and for all later ones.
                isSwiped = true;
                refreshDataFromServer();
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        tv_no_data = view.findViewById(R.id.tv_no_data);

        mRecyclerView = view.findViewById(R.id.recyclerView_for_listevent);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The swipe indicator covers later refreshes; this bar is for the first load and is hidden
        // by the callbacks or the offline path.
        progressBar.setVisibility(View.VISIBLE);

        // Runs after every view field is bound, because both the response callbacks and the
        // offline path use those fields.
        refreshDataFromServer();

        return view;


    }


    private void refreshDataFromServer() {
        // Offline, no request is sent and eventDatumList is not cleared, so any rows already shown
        // stay in place.
        if (ConnectionDetector.isInternetAvailable(context)) {
            fetchEvents();
        } else {
            callingOfflineMethod();
        }

    }


    /* Api call to get events under organiser */
    private void fetchEvents() {
        // Cleared before the request, and again when an answer's events are added, so that
        // refreshes whose requests overlap do not append duplicates; the adapter is told at once
        // so it never reads positions that are gone.
        eventDatumList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        ApiInterface apiService = ApiClient.getOrganiserApiclient().create(ApiInterface.class);
        // The organiser id comes from stored preferences through the application singleton; the
        // cancelled and concluded lists send the same request and each filters the answer its own
        // way.
        call = apiService.getOrganiserEvent(MyApplication.getInstance().getPrefManager().getOrganiser().getOrgniser_id());





        call.enqueue(new Callback<OrganiserEvent>() {
            @Override
            public void onResponse(Call<OrganiserEvent> call, Response<OrganiserEvent> response) {
                // Both indicators stop before the body is checked; a null body (an error answer)
                // leaves the list as cleared above and says so.
                mSwipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                if (response.body() != null) {

                    OrganiserEvent organiserEvent = response.body();

                    List<EventDatum> eventData = organiserEvent.getEventData();

                    // A missing or empty event list in the answer shows the no-events text and
                    // hides the list.
                    if (organiserEvent.getEventData() != null && eventData.size() > 0) {

                        tv_no_data.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);

                        eventDatumList.clear();
                        for (int i = 0; i < organiserEvent.getEventData().size(); i++) {

                            EventDatum datum = organiserEvent.getEventData().get(i);
                            // My event type 1 and status 1 are active events
                            if (String.valueOf(datum.getStatus()).equals("1") && String.valueOf(datum.getType()).equals("1")) {
                                eventDatumList.add(datum);
                            }
                        }

                        if (eventDatumList.size() > 0) {
                            // The adapter receives the whole answer as well as the filtered rows.
                            adapter = new MyEventsAdapter(getActivity(), organiserEvent, eventDatumList);

                            mRecyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                            // Zero also means "no scroll": a match at index 0 needs no scroll,
                            // because a newly set adapter starts at the top.
                            int position = 0;
                            if (getActivity() != null) {
                                for (int i = 0; i < eventDatumList.size(); i++) {
                                    String event_id = getActivity().getIntent().getStringExtra("event_id");
                                    // If several ids match, the last one wins. For example, intent
                                    // id "42" at index 3 of 5 rows gives position 3, which leads
                                    // to scrollToPosition(3).
                                    if (!isSwiped && event_id != null && event_id.equals(eventDatumList.get(i).getId())) {
                                        position = i;
                                    }
                                }
                            }
                            if (position != 0 && mRecyclerView != null) {
                                mRecyclerView.scrollToPosition(position);
                            }
                        } else {
                            // Events exist, but none is active, so the same empty message is
                            // shown.
                            mRecyclerView.setVisibility(View.GONE);
                            tv_no_data.setText(getString(R.string.no_events));
                            tv_no_data.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mRecyclerView.setVisibility(View.GONE);
                        tv_no_data.setText(getString(R.string.no_events));
                        tv_no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An error answer leaves the list's visibility as it was, but the list was
                    // already cleared when the request started.
                    tv_no_data.setText(R.string.internet_is_slow_retry);
                    tv_no_data.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<OrganiserEvent> call, Throwable t) {

                // The list was cleared before the call, so after a failure it stays empty and
                // says why.
                mSwipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                tv_no_data.setText(R.string.internet_is_slow_retry);
                tv_no_data.setVisibility(View.VISIBLE);

            }
        });
    }


    /**
     * Shows a short warning toast and stops both indicators; the list and the message text are
     * left unchanged.
     */
    private void callingOfflineMethod() {
        Toasty.warning(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        progressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null only if no request was ever made, for example when every load so far found no
        // connection.
        if (call != null) {
            call.cancel();
        }
    }
}
