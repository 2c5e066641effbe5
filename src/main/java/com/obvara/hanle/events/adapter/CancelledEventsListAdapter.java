/*
 * Lists events in a RecyclerView, choosing each row's layout from the user's attending status and
 * its status line from the event status. getItemViewType maps attending status 2 to
 * cancelled_events, 3 to cancelled_noattending and anything else to didnot_response, and
 * onCreateViewHolder inflates that layout. onBindViewHolder then fills in the title, "By
 * <inviter>" and a status sentence. Both status fields are strings parsed with Integer.parseInt,
 * so each must hold a decimal integer or binding throws NumberFormatException.
 */
package com.obvara.hanle.events.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.obvara.hanle.events.Model.Event;
import com.obvara.hanle.events.R;

import java.util.ArrayList;

public class CancelledEventsListAdapter extends RecyclerView.Adapter<CancelledEventsListAdapter.EventAdapterviewholder> {
    private static final String TAG = CancelledEventsListAdapter.class.getSimpleName();
    /**
     * The same list is passed to every view holder; the adapter itself never adds or removes
     * entries.
     */
    private ArrayList<Event> attendinglist;
    private Context mContext;
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder. A status other
     * than 1, 2 or 3 is shown as no response (DIDRES).
     */
    private int CAN = 19, NA = 11, DIDRES = 1;

    public CancelledEventsListAdapter(Context ctx, ArrayList<Event> events) {
        attendinglist = events;
        mContext = ctx;
    }

    @Override
    public EventAdapterviewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only if viewType is none of the three ids, which getItemViewType never
        // returns.
        View v = null;
        if (viewType == CAN) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cancelled_events, null);
        } else if (viewType == NA) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cancelled_noattending, null);
        } else if (viewType == DIDRES) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.didnot_response, null);
        }
        return new EventAdapterviewholder(v, mContext, attendinglist);
    }


    // Attending status 1, 2 and 3 each get their own layout
    @Override
    public int getItemViewType(int position) {
        // The status string is parsed again in each test; e.g. "3" fails the first test, passes
        // the second and returns NA, while "7" falls through to DIDRES.
        if (Integer.parseInt(attendinglist.get(position).getUserAttendingStatus()) == 2) {
            return CAN;
        } else if (Integer.parseInt(attendinglist.get(position).getUserAttendingStatus()) == 3) {
            return NA;
        } else if (Integer.parseInt(attendinglist.get(position).getUserAttendingStatus()) == 1) {
            return DIDRES;
        } else
            return DIDRES;

    }

    @Override
    public void onBindViewHolder(EventAdapterviewholder holder, final int position) {
        final Event event = attendinglist.get(position);

        int ans = Integer.parseInt(event.getUserAttendingStatus());
        // Parsed before the branches, so a non-numeric event status throws even though only four
        // values produce text.
        int eveStatus = Integer.parseInt(event.getEventStatus());

        // Every branch sets the same text; only the inflated layout differs by status.
        if (ans == 2) {
            holder.event_title.setText(event.getEventTitle());
            holder.name.setText("By " + event.getInviterName());
        } else if (ans == 3) {
            holder.event_title.setText(event.getEventTitle());
            holder.name.setText("By " + event.getInviterName());
        } else {
            holder.event_title.setText(event.getEventTitle());
            holder.name.setText("By " + event.getInviterName());
        }

        // Only event statuses 2, 4, 5 and 6 set a message. Any other value leaves whatever text
        // the freshly inflated or reused view already holds.
        if (eveStatus == 2) {
            holder.eventstatus.setText("Status : Event is cancelled.");
        } else if (eveStatus == 4) {
            holder.eventstatus.setText("Status : Event is rescheduled.");
        } else if (eveStatus == 5) {
            holder.eventstatus.setText("Status : Event is revised.");
        } else if (eveStatus == 6) {
            holder.eventstatus.setText("Status : Event is abandoned.");
        }

    }


    @Override
    public int getItemCount() {
        return (attendinglist != null ? attendinglist.size() : 0);
    }

    /**
     * Looks up name, title, status and card views by id. Every one of the three layouts must
     * define these ids, or findViewById returns null for that layout.
     */
    public class EventAdapterviewholder extends RecyclerView.ViewHolder {

        TextView name;
        TextView event_title;
        TextView eventstatus;


        Context ctx;
        ArrayList<Event> listevent = new ArrayList<>();
        CardView mcardView;


        public EventAdapterviewholder(View itemView, Context ctx, ArrayList<Event> listevent) {
            super(itemView);

            this.listevent = listevent;
            this.ctx = ctx;

            name = itemView.findViewById(R.id.tv_coupon_name);
            event_title = itemView.findViewById(R.id.tv_toolbar_title);
            eventstatus = itemView.findViewById(R.id.statusevent);
            mcardView = itemView.findViewById(R.id.cardlist_item);

        }


    }
}
