/*
 * Shows chat messages in two row layouts: one for messages whose user id equals the given userId
 * and one for everyone else. getItemViewType picks SELF or OTHER by comparing ids,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills in the message text
 * and timestamp. Messages from others also get a sender name. That name is the device contact name
 * for the sender's phone when READ_CONTACTS is granted and a match exists, and otherwise the
 * username carried by the message.
 */
package com.obvara.hanle.events.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obvara.hanle.events.Model.ChatMessage;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.interf.PhoneContacts;

import java.util.List;

public class EventChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<ChatMessage> messageArrayList;
    private String userId;
    /**
     * The two codes only need to be distinct; onCreateViewHolder receives whichever one
     * getItemViewType returned.
     */
    private int SELF = 100; //sender
    private int OTHER = 101; //receiver

    public EventChatAdapter(Context mContext, List<ChatMessage> messageArrayList, String userId) {
        this.mContext = mContext;
        this.messageArrayList = messageArrayList;
        this.userId = userId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == SELF) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chat_user2_item, parent, false);
        } else if (viewType == OTHER) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chatuser1item, parent, false);
        } else {
            view = null;
        }
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage message = messageArrayList.get(position);

        // Ids are compared with String.equals, so a match must be exact, including case.
        if (message != null && message.getUserId().equals(userId)) {
            return SELF;
        } else if (!message.getUserId().equals(userId)) {
            return OTHER;
        }
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ChatMessage message = messageArrayList.get(position);
        // Uses the same id test as getItemViewType, so the fields set here match the layout
        // inflated for this row.
        if (message.getUserId().equals(userId)) {
            // self message
            ((ViewHolder) holder).message.setText(message.getMessage());
            ((ViewHolder) holder).timestamp.setText(message.getTimestamp());
        } else {
            // other user's message
            ((ViewHolder) holder).name.setText(message.getUsername());
            // The name already holds the username at this point; the lookup below can only replace
            // it, and only when the message carries a phone number.
            String contactname;
            // A null, empty or all-blank phone skips the contacts lookup entirely.
            if (message.getUserPhone() != null && !message.getUserPhone().trim().equals("")){
                if(ActivityCompat.checkSelfPermission( mContext , Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

                    String before = message.getUserPhone();
                    // Spaces are removed before matching against device contacts, and the cast
                    // below requires mContext to be an Activity.
                    String after = before.replace(" ", "");
                    contactname = PhoneContacts.getName((Activity) mContext, after);
                    if (contactname != null){
                        ((ViewHolder) holder).name.setText(contactname);
                    }else{
                        ((ViewHolder) holder).name.setText(message.getUsername());
                    }
                }else {
                    ((ViewHolder) holder).name.setText(message.getUsername());
                }
            }

            ((ViewHolder) holder).message.setText(message.getMessage());
            ((ViewHolder) holder).timestamp.setText(message.getTimestamp());
        }
    }

    @Override
    public int getItemCount() {
        int size=0;
        try {

            // An empty list gives zero, and the catch turns a failure on a null list into zero as
            // well.
            if (messageArrayList.size() != 0){
                size = messageArrayList.size();
            }
        }

        catch (Exception ex){

        }
        return size;



    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView message, name, timestamp;

        public ViewHolder(View itemView) {
            super(itemView);
            message = itemView.findViewById(R.id.message);
            // Both layouts share this one holder, and each view is looked up by id; rows for the
            // user's own messages never set name.
            name = itemView.findViewById(R.id.otheruser_name);
            timestamp = itemView.findViewById(R.id.timestamp_time);
        }
    }
}
