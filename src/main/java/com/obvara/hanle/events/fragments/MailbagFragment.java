/*
 * Loads the event's mailbag asynchronously and fills the list when the answer arrives, showing a
 * no-data text for an empty list or a failed request.
 */
package com.obvara.hanle.events.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvara.hanle.events.Model.EventMessage;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.activity.UserTabView;
import com.obvara.hanle.events.adapter.EventMailbagAdapter;
import com.obvara.hanle.events.helper.ApiClient;
import com.obvara.hanle.events.interf.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The mailbag tab of an invitee's event: the messages the organiser pushed to its invitees.
 */
public class MailbagFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mailbag, container, false);
        final RecyclerView list = view.findViewById(R.id.rv_mailbag);
        final View noData = view.findViewById(R.id.tv_no_data);
        // The layout manager is set before the request, so the list is ready when the adapter
        // arrives.
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The hosting activity must be a UserTabView; it supplies the event id and is passed to
        // the adapter as its context.
        final UserTabView host = (UserTabView) getActivity();
        ApiClient.getOrganiserApiclient().create(ApiInterface.class).getEventMailbag(host.getEventId()).enqueue(new Callback<List<EventMessage>>() {
            @Override
            public void onResponse(Call<List<EventMessage>> call, Response<List<EventMessage>> response) {
                // An answer without a body becomes an empty list; otherwise the messages are
                // copied into a new ArrayList for the adapter.
                ArrayList<EventMessage> messages = response.body() == null ? new ArrayList<EventMessage>() : new ArrayList<>(response.body());
                noData.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
                // The host's "classcheck" extra is handed through unchanged.
                list.setAdapter(new EventMailbagAdapter(host, messages, host.getIntent().getStringExtra("classcheck")));
            }

            @Override
            public void onFailure(Call<List<EventMessage>> call, Throwable t) {
                // On failure the list gets no adapter and only the no-data text shows.
                noData.setVisibility(View.VISIBLE);
            }
        });
        return view;
    }
}
