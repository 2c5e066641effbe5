/*
 * Shows blocked organisers in a RecyclerView and lets the user unblock each one. Each row shows
 * the stored country code and mobile as "+code-mobile". If PhoneContacts finds a contact name for
 * the joined number, the row shows that name and the contact icon; otherwise it shows the stored
 * organiser name. Tapping unblock deletes the entry by id through DBController, drops it from the
 * shared list and notifies the adapter. When the count reaches zero, the hosting Activity restarts
 * itself with its own intent.
 */
package com.obvara.hanle.events.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.obvara.hanle.events.Model.OrganiserBlockedList;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.interf.PhoneContacts;
import com.obvara.hanle.events.sqLiteDB.DBController;

import java.util.ArrayList;
import java.util.List;

public class BlockedListAdapter extends RecyclerView.Adapter<BlockedListAdapter.BlockedListAdapterviewholder> {
    private static final String TAG = BlockedListAdapter.class.getSimpleName();
    private List<OrganiserBlockedList> blockedlist;
    private RecyclerView recyclerView;
    private Context mContext;
    /**
     * Used only to decide when the last row has been removed; it is reset to the list size on
     * every bind and decremented on each unblock.
     */
    private int listsize;

    /**
     * The list is kept as the caller's own object, so removals made here also change the caller's
     * list. ctx must be an Activity, because binding and unblocking both cast it.
     */
    public BlockedListAdapter(Context ctx, List<OrganiserBlockedList> list, RecyclerView recyclerView) {
        blockedlist = list;
        mContext = ctx;
        this.recyclerView = recyclerView;

    }


    @Override
    public BlockedListAdapterviewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.organiser_blocked_list_item, null);
        return new BlockedListAdapterviewholder(v, mContext, blockedlist);
    }

    @Override
    public void onBindViewHolder(final BlockedListAdapterviewholder holder, final int position) {
        listsize = blockedlist.size();
        final OrganiserBlockedList organiserBlockedList = blockedlist.get(position);

        holder.ophone.setText("+" + organiserBlockedList.getOcountrycode() + "-" + organiserBlockedList.getOmobile());

        // The lookup key is the country code followed directly by the mobile, with no plus sign or
        // separator; e.g. code 91 and mobile 98765 give "9198765", while the label above shows
        // "+91-98765".
        String name = PhoneContacts.getName((Activity) mContext, organiserBlockedList.getOcountrycode() + organiserBlockedList.getOmobile());
        if (name != null) {
            holder.name.setText(name);
            holder.cont.setVisibility(View.VISIBLE);

        } else {
            holder.name.setText(organiserBlockedList.getOname());
            holder.cont.setVisibility(View.GONE);

        }


        holder.unblck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DBController controller = new DBController(mContext);

                // The entry is removed from the local database first, then from the in-memory
                // list, then its own row from the view.
                controller.deleteblockedlist(organiserBlockedList.getoId());
                blockedlist.remove(position);
                recyclerView.removeView(holder.itemView);
                notifyItemRemoved(position);
                // Rebinds every row from the removed position to the end, so each shifted row gets
                // a new click listener that holds its updated index.
                notifyItemRangeChanged(position, blockedlist.size());
                listsize--;

                // Reload the screen once the last entry has been unblocked
                if (listsize <= 0) {
                    mContext.startActivity(((Activity)mContext).getIntent());
                    ((Activity)mContext).finish();
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return (blockedlist != null ? blockedlist.size() : 0);
    }

    /**
     * Holds the views found by id in organiser_blocked_list_item; the context and list it receives
     * are the adapter's own.
     */
    public class BlockedListAdapterviewholder extends RecyclerView.ViewHolder {

        TextView name, ophone, unblck, noblockedlist;

        RelativeLayout rx;
        Context ctx;
        List<OrganiserBlockedList> blockedlist = new ArrayList<>();
        CardView card;
        ImageView cont;

        public BlockedListAdapterviewholder(View itemView, Context ctx, List<OrganiserBlockedList> blockedlist) {
            super(itemView);

            this.blockedlist = blockedlist;
            this.ctx = ctx;

            name = itemView.findViewById(R.id.tv_organiser_name_init);
            ophone = itemView.findViewById(R.id.phoneno);
            unblck = itemView.findViewById(R.id.unblock);
            noblockedlist = itemView.findViewById(R.id.noblocked_list);
            card = itemView.findViewById(R.id.blocked_card);
            rx = itemView.findViewById(R.id.rl);
            cont = itemView.findViewById(R.id.contact);
        }

    }

}
