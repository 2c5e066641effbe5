/*
 * Shows completed-event records in a RecyclerView, with one of three row layouts chosen by each
 * item's numeric user status. getItemViewType parses the status into a view-type key,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder writes the title and "By
 * <inviter>" text. Unlike the cancelled-events adapter, rows get no event-status line and
 * unmatched statuses fall back to the concluded layout.
 */
package com.obvara.hanle.events.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.obvara.hanle.events.Model.CompletedEvent;
import com.obvara.hanle.events.R;

import java.util.ArrayList;
import java.util.List;

public class OfflineCompletedEventsListAdapter extends RecyclerView.Adapter<OfflineCompletedEventsListAdapter.CompletedEventAdapterviewholder> {
    private static final String TAG = "OfflineCompletedEventsListAdapter";
    private Context mContext;

    /**
     * Distinct view-type keys compared only with ==; CON selects the concluded layout.
     */
    private int CON = 19;
    private int NA = 11;
    private int DIDRES = 1;

    private List<CompletedEvent> attendinglist;

    public OfflineCompletedEventsListAdapter(Context mContext, List<CompletedEvent> attendinglist) {
        this.attendinglist = attendinglist;
        this.mContext=mContext;
    }

    @Override
    public CompletedEventAdapterviewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Since getItemViewType only returns these three keys, one branch always assigns view.
        if(viewType == CON) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.concluded_event, null);
        }else if(viewType == NA){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cancelled_noattending, null);
        }else if(viewType == DIDRES){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.didnot_response, null);
        }


        return new CompletedEventAdapterviewholder(view, mContext, attendinglist);
    }


    // Maps the user's attending status to a layout type
    @Override
    public int getItemViewType(int position) {
        CompletedEvent completedEvent = attendinglist.get(position);
        // A null or non-numeric status makes Integer.parseInt throw NumberFormatException; "1"
        // gives DIDRES, while "7" falls through to CON.
        int status = Integer.parseInt(completedEvent.getUser_status());
        if (status ==1){
            return DIDRES;
        }else if (status==2){
            return CON;
        }else if(status ==3){
            return NA;
        }
        // Any status other than 1, 2 or 3 is shown as 2 (a tap opens those events).
        return CON;
    }

    @Override
    public void onBindViewHolder(final CompletedEventAdapterviewholder adapterviewholder, int pos) {
        final CompletedEvent completedEvent = attendinglist.get(pos);
        // Parsing here still throws on a non-numeric status, even though no branch below depends
        // on the value.
        int status = Integer.parseInt(completedEvent.getUser_status());

        // Every status fills the same two fields.
        if (status ==1){
            adapterviewholder.event_title.setText(completedEvent.getEvent_title());
            adapterviewholder.name.setText("By "+ completedEvent.getInvitername());

        }else if (status==2){
            adapterviewholder.event_title.setText(completedEvent.getEvent_title());
            adapterviewholder.name.setText("By "+ completedEvent.getInvitername());

        }else {
            adapterviewholder.event_title.setText(completedEvent.getEvent_title());
            adapterviewholder.name.setText("By "+ completedEvent.getInvitername());

        }


    }

    @Override
    public int getItemCount()
    {
        // A null list reports zero rows, so attendinglist.get is never reached.
        return attendinglist != null ? attendinglist.size() : 0;
    }

    /**
     * Caches the row's views when it is inflated, along with references to the adapter's list and
     * context.
     */
    public class CompletedEventAdapterviewholder extends RecyclerView.ViewHolder {
        TextView name;
        TextView event_title;
        ArrayList<CompletedEvent> listevent = new ArrayList<>();
        Context ctx;
        CardView mcardView;

        public CompletedEventAdapterviewholder(View itemView, Context ctx, List<CompletedEvent> listevent) {
            super(itemView);
            // The holder keeps the adapter's own list object, not a copy.
            this.listevent = (ArrayList<CompletedEvent>) listevent;
            this.ctx = ctx;
            name = itemView.findViewById(R.id.tv_coupon_name);
            event_title = itemView.findViewById(R.id.tv_toolbar_title);
            mcardView = itemView.findViewById(R.id.cardlist_item);
        }
    }

}
