package com.obvara.hanle.events.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvara.hanle.events.Model.Preference;
import com.obvara.hanle.events.R;

import java.util.ArrayList;

/**
 * Shows one row per preference with a checkbox. Toggles are written into newTagsList, which the
 * caller starts as a copy of oldTagsList, and each row shows its state from newTagsList. Both
 * lists are the caller's own instances, so the caller sees the changes directly.
 */
public class PreferencesAdapter extends RecyclerView.Adapter<PreferencesAdapter.ViewHolder> {
    private ArrayList<Preference> preferenceList;
    private ArrayList<String> oldTagsList, newTagsList;
    private Context mContext;

    public PreferencesAdapter(Context mContext,
                              ArrayList<Preference> preferenceList,
                              ArrayList<String> oldTagsList,
                              ArrayList<String> newTagsList) {
        this.mContext = mContext;
        this.preferenceList = preferenceList;
        this.oldTagsList = oldTagsList;
        this.newTagsList = newTagsList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_preferences, null);
        return new ViewHolder(mContext, view, preferenceList, oldTagsList);
    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final Preference preference = preferenceList.get(position);
        holder.tv_name.setText(preference.getName());
        // Tags are trimmed and lower-cased before lookup, so " Music " matches "music". Entries in
        // newTagsList must already be in that form to be found. The listener of the row's previous
        // binding is dropped first, so that setting the state toggles nothing.
        holder.cb_enable.setOnCheckedChangeListener(null);
        holder.cb_enable.setChecked(newTagsList.contains(preference.getTag().trim().toLowerCase()));
        holder.cb_enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The contains check keeps a tag from being added twice, so the single remove
                    // below is enough to undo it.
                    if (!newTagsList.contains(preferenceList.get(position).getTag().trim().toLowerCase())) {
                        newTagsList.add(preferenceList.get(position).getTag().trim().toLowerCase());
                    }
                } else {
                    newTagsList.remove(preferenceList.get(position).getTag().trim().toLowerCase());
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return (preferenceList != null ? preferenceList.size() : 0);
    }

    /**
     * Holds the row's name label and checkbox. The list references are stored but not read here.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        CheckBox cb_enable;
        private ArrayList<Preference> preferenceList;
        Context context;
        private ArrayList<String> subscribedTags;

        public ViewHolder(final Context context, View itemView, ArrayList<Preference> preferenceList, ArrayList<String> subscribedTags) {
            super(itemView);
            this.context = context;
            this.preferenceList = preferenceList;
            this.subscribedTags = subscribedTags;
            tv_name = itemView.findViewById(R.id.tv_name);
            cb_enable = itemView.findViewById(R.id.cb_enable);
        }
    }
}
