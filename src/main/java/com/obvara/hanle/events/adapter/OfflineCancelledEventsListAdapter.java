/*
 * Shows cancelled-event records in a RecyclerView, picking one of three row layouts from each
 * item's numeric user attending status. getItemViewType parses that status into a view-type key,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder parses it again to fill
 * the title, inviter and event-status text. The adapter holds the caller's list itself, not a
 * copy.
 */
package com.obvara.hanle.events.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.obvara.hanle.events.Model.CanceledEvent;
import com.obvara.hanle.events.R;

import java.util.ArrayList;

public class OfflineCancelledEventsListAdapter extends RecyclerView.Adapter<OfflineCancelledEventsListAdapter.EventAdapterviewholder> {

    private static final String TAG = "OfflineCancelledEventsListAdapter";
    private Context mContext;

    /**
     * View-type keys: only their distinctness matters, since they are only returned by
     * getItemViewType and compared with == when inflating.
     */
    private int CAN = 19;
    private int NA = 11;
    private int DIDRES = 1;

    private ArrayList<CanceledEvent> attendinglist ;

    public OfflineCancelledEventsListAdapter(Context mContext, ArrayList<CanceledEvent> attendinglist) {
        this.attendinglist = attendinglist;
        this.mContext=mContext;
    }

    @Override
    public EventAdapterviewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // getItemViewType only returns these three keys, so one branch always runs and view is set
        // before the holder is built.
        if(viewType == CAN) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cancelled_events, null);
        }else if(viewType == NA){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cancelled_noattending, null);
        }else if(viewType == DIDRES){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.didnot_response, null);
        }


        return new EventAdapterviewholder(view, mContext, attendinglist);
    }

    // Maps the user's attending status to a layout type
    @Override
    public int getItemViewType(int position) {
        CanceledEvent canceledEvent = attendinglist.get(position);
        // Integer.parseInt throws NumberFormatException for a null or non-numeric status; "3"
        // yields NA and the no-attending layout.
        int status = Integer.parseInt(canceledEvent.getUserAttendingStatus());
        if (status ==1){
            return DIDRES;
        }else if (status==2){
            return CAN;
        }else if(status ==3){
            return NA;
        }
        // Any status other than 1, 2 or 3 is shown as no response.
        return DIDRES;
    }

    @Override
    public void onBindViewHolder(final EventAdapterviewholder adapterviewholder, int pos) {
        final CanceledEvent canceledEvent = attendinglist.get(pos);
        // The status is parsed again because only the view type reaches onCreateViewHolder; all
        // three branches write the same title and "By <inviter>" text, so only the layout differs.
        int status = Integer.parseInt(canceledEvent.getUserAttendingStatus());
        int ev_status = Integer.parseInt(canceledEvent.getEventStatus());

        if (status ==1){
            adapterviewholder.event_title.setText(canceledEvent.getEventTitle());
            adapterviewholder.name.setText("By "+ canceledEvent.getInviterName());

        }else if (status==2){
            adapterviewholder.event_title.setText(canceledEvent.getEventTitle());
            adapterviewholder.name.setText("By "+ canceledEvent.getInviterName());

        }else {
            adapterviewholder.event_title.setText(canceledEvent.getEventTitle());
            adapterviewholder.name.setText("By "+ canceledEvent.getInviterName());

        }

        // Event status 2, 4, 5 and 6 each set one message; any other value, such as 3, leaves
        // eventstatus showing whatever it last held.
        if (ev_status ==2){
            adapterviewholder.eventstatus.setText("Status : Event is cancelled.");
        }else if (ev_status==4){
            adapterviewholder.eventstatus.setText("Status : Event is rescheduled.");

        }else if(ev_status ==5){
            adapterviewholder.eventstatus.setText("Status : Event is revised.");

        }else if(ev_status ==6){
            adapterviewholder.eventstatus.setText("Status : Event is abandoned.");

        }
    }

    @Override
    public int getItemCount()
    {
        // A null list reports zero items, so get is never called on it.
        return attendinglist != null ? attendinglist.size() : 0;
    }

    /**
     * Looks up the row's views once when it is inflated, so binding only sets text.
     */
    public class EventAdapterviewholder extends RecyclerView.ViewHolder {
        TextView name;
        TextView event_title;
        ArrayList<CanceledEvent> listevent = new ArrayList<>();
        Context ctx;
        CardView mcardView;
        TextView eventstatus;

        public EventAdapterviewholder(View itemView, Context ctx, ArrayList<CanceledEvent> listevent) {
            super(itemView);
            this.listevent = listevent;
            this.ctx = ctx;
            // The same ids are looked up whichever of the three layouts was inflated.
            name = itemView.findViewById(R.id.tv_coupon_name);
            event_title = itemView.findViewById(R.id.tv_toolbar_title);
            eventstatus = itemView.findViewById(R.id.statusevent);
            mcardView = itemView.findViewById(R.id.cardlist_item);
        }
    }
}
