/*
 * Shows the signed-in organiser's concluded events, meaning entries of type 1 with status 3, in a
 * swipe-to-refresh list. Creating the view or swiping checks connectivity, then either requests
 * all of the organiser's events or shows an offline warning. The response callback filters the
 * answer into eventDatumList and binds a new adapter to it. A static listUpdated flag rebuilds the
 * fragment the next time it becomes visible, which fetches again. refreshAdapter lets other code
 * redraw the current rows without a request.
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

public class MyEventsConcludedFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; the connectivity check and the offline toast read
     * it.
     */
    private Context context;
    private MyEventsAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ProgressBar progressBar;
    private TextView tv_no_data;
    private List<EventDatum> eventDatumList = new ArrayList<>();
    /**
     * The latest request, overwritten on each fetch and cancelled in onDestroy.
     */
    private Call<OrganiserEvent> call;
    /**
     * Static and shared by every instance of this class; this class only reads and clears it.
     */
    public static boolean listUpdated;

    public MyEventsConcludedFragment() {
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
        // With no fragment manager the fragment is not attached, so nothing happens and the flag
        // stays set for a later visible call.
        if (visible && getFragmentManager() != null && listUpdated) {
            // Detaching and reattaching rebuilds the view, so onCreateView sends a fresh request.
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
            // Cleared once the transaction is scheduled, which keeps a second visible call from
            // queuing another rebuild.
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
                refreshDataFromServer();
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        tv_no_data = view.findViewById(R.id.tv_no_data);

        mRecyclerView = view.findViewById(R.id.recyclerView_for_listevent);
        // The layout manager is set only when the layout provides the recycler view.
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }

        // Shown for the first load and hidden by the callback branches or the offline path.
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


    private void fetchEvents() {
        // Cleared first, and again when an answer's events are added, so repeated or
        // overlapping refreshes do not duplicate entries.
        eventDatumList.clear();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }


        ApiInterface apiService = ApiClient.getOrganiserApiclient().create(ApiInterface.class);

        call = apiService.getOrganiserEvent(MyApplication.getInstance().getPrefManager().getOrganiser().getOrgniser_id());


        call.enqueue(new Callback<OrganiserEvent>() {
            @Override
            public void onResponse(Call<OrganiserEvent> call, Response<OrganiserEvent> response) {

                mSwipeRefreshLayout.setRefreshing(false);
                // A null body (an error answer) stops the progress bar and says so over the
                // cleared list.
                if (response.body() != null) {

                    OrganiserEvent organiserEvent = response.body();

                    // No event list, or an empty one, shows the no-events text and hides the list.
                    if (organiserEvent.getEventData() != null && organiserEvent.getEventData().size() > 0) {
                        tv_no_data.setVisibility(View.GONE);
                        // The progress bar is hidden here, before filtering, so the branches below
                        // do not need to hide it again.
                        progressBar.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);


                        eventDatumList.clear();
                        for (int i = 0; i < organiserEvent.getEventData().size(); i++) {
                            EventDatum datum = organiserEvent.getEventData().get(i);

                            // My event type 1 and status 3 are concluded
                            if (String.valueOf(datum.getStatus()).equals("3") && String.valueOf(datum.getType()).equals("1")) {
                                eventDatumList.add(datum);
                            }
                        }

                        if (eventDatumList.size() > 0) {
                            // A new adapter is built on each answer and also receives the whole
                            // answer object.
                            adapter = new MyEventsAdapter(getActivity(), organiserEvent, eventDatumList);

                            mRecyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            // Events exist, but none is concluded, so the empty message replaces
                            // the list.
                            tv_no_data.setText(getString(R.string.no_events));
                            tv_no_data.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }


                    } else {
                        tv_no_data.setText(getString(R.string.no_events));
                        tv_no_data.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                } else {
                    // An error answer shows the retry text over the rows that were cleared when
                    // the request started.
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

    /**
     * Redraws the current rows without fetching. eventDatumList is set at construction and never
     * reassigned, so only the adapter check matters, and nothing happens until an answer has
     * produced one.
     */
    public void refreshAdapter() {
        if (eventDatumList != null && adapter != null) {
            adapter.notifyDataSetChanged();
        }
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
