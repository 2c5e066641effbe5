/*
 * Shows a list of events with one of three row layouts, chosen by each event's attending status
 * string read as an integer. getItemViewType maps the status to a view-type code, and
 * onCreateViewHolder inflates the layout for that code. onBindViewHolder then fills the title and
 * "By " plus the inviter name. The adapter's list is also handed to every view holder, which keeps
 * its own reference to it.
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
import java.util.List;

public class CompletedEventsListAdapter extends RecyclerView.Adapter<CompletedEventsListAdapter.CompletedEventAdapterviewholder> {

    private static final String TAG = "CompletedEventsListAdapter";
    private Context mContext;
    private List<Event> attendinglist;
    /**
     * The three view-type codes only need to differ from each other, because RecyclerView passes
     * the value from getItemViewType back into onCreateViewHolder.
     */
    private int CON = 19;
    private int NA = 11;
    private int DIDRES = 1;

    public CompletedEventsListAdapter(Context context, List<Event> attendinglist) {
        this.attendinglist = attendinglist;
        this.mContext = context;
    }

    @Override
    public CompletedEventAdapterviewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view stays null for any code other than the three, but getItemViewType only ever returns
        // those three.
        View view = null;
        if(viewType == CON){
            // Inflating with a null parent means the row root gets no layout params from the
            // RecyclerView.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.concluded_event,null);
        }else if(viewType==NA){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cancelled_noattending,null);
        }else if(viewType==DIDRES) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.didnot_response, null);
        }
        return new CompletedEventAdapterviewholder(view,mContext,attendinglist);
    }

    @Override
    public int getItemViewType(int position) {
        Event event = attendinglist.get(position);
        // The status is stored as a string, and Integer.parseInt throws NumberFormatException for
        // null or non-numeric text.
        int UserAtStatus = Integer.parseInt(event.getUserAttendingStatus());
        // Status 1 uses didnot_response, 3 uses cancelled_noattending and any other, as 2,
        // concluded_event (a tap opens those events).
        if(UserAtStatus ==1 ){
            return DIDRES;
        }else if (UserAtStatus ==2)
        {
          return CON;
        }else if (UserAtStatus ==3)
        {
            return NA;
        }
        return CON;
    }

    @Override
    public void onBindViewHolder(CompletedEventAdapterviewholder holder, int position) {
        Event event = attendinglist.get(position);
        // The status is parsed again the same way as in getItemViewType, so the branch taken
        // matches the layout already inflated for this row.
        int UserAtStatus = Integer.parseInt(event.getUserAttendingStatus());
        // Every status binds the same two fields, so every one of the layouts must provide
        // tv_toolbar_title and tv_coupon_name.
        if(UserAtStatus ==1 ){
            holder.event_title.setText(event.getEventTitle());
            holder.name.setText("By "+event.getInviterName());
        }else if (UserAtStatus ==2) {
            holder.event_title.setText(event.getEventTitle());
            holder.name.setText("By "+event.getInviterName());
        }else {
            holder.event_title.setText(event.getEventTitle());
            holder.name.setText("By "+event.getInviterName());
        }
    }
    @Override
    public int getItemCount() {
        // A null list counts as zero rows rather than failing.
        if (attendinglist != null) {
            return attendinglist.size();
        } else {
            return 0;
        }
    }

    public class CompletedEventAdapterviewholder extends RecyclerView.ViewHolder {
        TextView name,event_title;
        CardView mcardView;
        Context ctx;
        ArrayList<Event> listevent = new ArrayList<>();


        public CompletedEventAdapterviewholder(View itemView, Context ctx, List<Event> attndinglist) {
            super(itemView);
            // The cast needs the list to be an ArrayList at runtime, and any other List
            // implementation throws ClassCastException here.
            this.listevent = (ArrayList<Event>) attndinglist;

            this.ctx = ctx;
            name = itemView.findViewById(R.id.tv_coupon_name);
            event_title = itemView.findViewById(R.id.tv_toolbar_title);
            mcardView = itemView.findViewById(R.id.cardlist_item);
        }

    }
}
