/*
 * Shows a list of time zones as "(GMT offset)name" rows and reports the tapped Timezone to a
 * listener. filterList replaces the backing list and redraws every row. Clicks read from whichever
 * list is current, so a tap after filtering returns the entry from the filtered list.
 */
package com.obvara.hanle.events.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvara.hanle.events.Model.Timezone;
import com.obvara.hanle.events.R;

import java.util.ArrayList;
import java.util.List;

public class TimezoneAdapter extends RecyclerView.Adapter<TimezoneAdapter.TimezoneAdapterviewholder>
{
    private List<Timezone> timezonelist;
    private Context mContext;

    public TimezoneAdapterListener listener;

    public class TimezoneAdapterviewholder extends RecyclerView.ViewHolder
    {
        TextView time;
        public TimezoneAdapterviewholder(@NonNull View itemView)
        {
            super(itemView);
            this.time=itemView.findViewById(R.id.timezone);
            // Set once per holder. getAdapterPosition resolves the row when it is tapped, so a
            // recycled holder reports its current item.
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    listener.onTimezoneSelected(timezonelist.get(getAdapterPosition()));
                }
            });

        }
    }

    public TimezoneAdapter(Context mContext,List<Timezone> timezonelist,TimezoneAdapterListener listener)
    {
        this.timezonelist = timezonelist;
        this.mContext = mContext;
        this.listener=listener;
    }


    @NonNull
    @Override
    public TimezoneAdapterviewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Inflated without a parent, so the layout params on the root of timezone_list are not
        // applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.timezone_list,null);
        return new TimezoneAdapterviewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TimezoneAdapterviewholder holder, int position)
    {
        Timezone timezone=timezonelist.get(position);
        // Offset "+05:30" and name "Asia/Kolkata" give "(GMT +05:30)Asia/Kolkata", with no space
        // before the name.
        holder.time.setText("(GMT "+timezone.getTimezonevalue()+")"+timezone.getTimezone());

    }

    public void filterList(ArrayList<Timezone> filteredList) {
        timezonelist = filteredList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        // A null list shows zero rows.
        return timezonelist!=null?timezonelist.size():0;
    }

    public interface TimezoneAdapterListener
    {
        void onTimezoneSelected(Timezone timezone);
    }

}
