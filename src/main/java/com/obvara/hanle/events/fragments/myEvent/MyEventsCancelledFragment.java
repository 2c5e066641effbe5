/*
 * Shows the signed-in organiser's cancelled events, meaning entries of type 1 with status 2, 4, 5
 * or 6, in a swipe-to-refresh list. Creating the view starts a load, and each swipe starts
 * another. A load checks connectivity, then either requests all of the organiser's events and
 * filters the answer into eventDatumList, or warns that there is no connection. A static
 * listUpdated flag makes the fragment rebuild itself the next time it becomes visible to the user.
 * The detach and attach run onCreateView again, which fetches a fresh list.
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

public class MyEventsCancelledFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; the connectivity check and the offline toast read
     * it.
     */
    private Context context;
    private MyEventsAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * One list object, cleared and refilled in place and passed to each new adapter.
     */
    private List<EventDatum> eventDatumList = new ArrayList<>();
    private ProgressBar progressBar;
    private TextView tv_no_data;

    /**
     * The newest request, kept only so onDestroy can cancel it.
     */
    private Call<OrganiserEvent> call;
    /**
     * Static, so one value is shared by every instance of this class. This class only reads and
     * clears it; nothing here sets it true.
     */
    public static boolean listUpdated;

    public MyEventsCancelledFragment() {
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
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // If there is no fragment manager, the fragment is not attached: nothing happens, and the
        // flag stays set so a later visible call can try again.
        if (visible && getFragmentManager() != null && listUpdated) {
            // Detaching destroys the current view and attaching creates it again, so onCreateView
            // runs and sends a new request.
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
            // Cleared right after commit, which only schedules the transaction, so another visible
            // call before it runs will not queue a second reload.
            listUpdated = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_events_common, container, false);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Unlike the active list, a swipe here changes no other state; there is no scroll
                // target to turn off.
                refreshDataFromServer();
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        tv_no_data = view.findViewById(R.id.tv_no_data);

        mRecyclerView = view.findViewById(R.id.recyclerView_for_listevent);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        // Hidden again by whichever callback branch or offline path finishes the load.
        progressBar.setVisibility(View.VISIBLE);
        refreshDataFromServer();
        return view;


    }


    private void refreshDataFromServer() {
        if (ConnectionDetector.isInternetAvailable(context)) {
            fetchEvents();
        } else {
            callingOfflineMethod();
        }

    }


    /**
     * Each call replaces the stored request and clears the rows before the answer arrives.
     */
    private void fetchEvents() {
        // Emptied before each request, and again when an answer's events are added, so results
        // of earlier or overlapping refreshes are not appended again.
        eventDatumList.clear();

        // Null until the first answer with at least one cancelled event has been bound.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }


        ApiInterface apiService = ApiClient.getOrganiserApiclient().create(ApiInterface.class);

        call = apiService.getOrganiserEvent(MyApplication.getInstance().getPrefManager().getOrganiser().getOrgniser_id());


        call.enqueue(new Callback<OrganiserEvent>() {
            @Override
            public void onResponse(Call<OrganiserEvent> call, Response<OrganiserEvent> response) {

                // Only the swipe indicator stops here; the progress bar is hidden inside the
                // branches below, and an error answer (no body) says so in place of the list.
                mSwipeRefreshLayout.setRefreshing(false);
                if (response.body() != null) {

                    OrganiserEvent organiserEvent = response.body();

                    // Rows are hidden when the answer has no event list or an empty one.
                    if (organiserEvent.getEventData() != null && organiserEvent.getEventData().size() > 0) {
                        tv_no_data.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);


                        eventDatumList.clear();
                        for (int i = 0; i < organiserEvent.getEventData().size(); i++) {
                            EventDatum datum = organiserEvent.getEventData().get(i);

                            // My event type 1 with status 2, 4, 5 or 6 is listed as cancelled
                            if ((String.valueOf(datum.getStatus()).equals("2") || String.valueOf(datum.getStatus()).equals("4")
                                    || String.valueOf(datum.getStatus()).equals("5") || String.valueOf(datum.getStatus()).equals("6"))
                                    && String.valueOf(datum.getType()).equals("1")) {
                                eventDatumList.add(datum);
                            }
                        }

                        if (eventDatumList.size() > 0) {
                            // A new adapter is built on each answer and also receives the whole
                            // answer object.
                            adapter = new MyEventsAdapter(getActivity(), organiserEvent, eventDatumList);
                            progressBar.setVisibility(View.GONE);

                            mRecyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            tv_no_data.setText(getString(R.string.no_events));
                            tv_no_data.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.GONE);
                        }


                    } else {
                        tv_no_data.setText(getString(R.string.no_events));
                        tv_no_data.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                } else {
                    // An error answer leaves the list's visibility unchanged but shows the retry
                    // text over the cleared rows.
                    progressBar.setVisibility(View.GONE);
                    tv_no_data.setText(R.string.internet_is_slow_retry);
                    tv_no_data.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<OrganiserEvent> call, Throwable t) {

                // Both indicators stop and the empty list says why.
                mSwipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                tv_no_data.setText(R.string.internet_is_slow_retry);
                tv_no_data.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Shows a short warning toast and stops both indicators; the rows and the message text stay as
     * they were.
     */
    private void callingOfflineMethod() {
        Toasty.warning(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        progressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null only when every load so far found no connection.
        if (call != null) {
            call.cancel();
        }
    }


}
