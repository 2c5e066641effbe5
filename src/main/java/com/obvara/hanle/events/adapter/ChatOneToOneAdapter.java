/*
 * Renders a one-to-one chat in a RecyclerView, placing each message in a self or other layout
 * depending on whether its sender id equals the local id stored on the message. Binding shows
 * either the message text or a video prompt with an icon, an optional shared-contact block read
 * from a map keyed "name" and "number", and a timestamp. The timestamp is reformatted from
 * "yyyy-MM-dd HH:mm:ss" to "MMM dd HH:mm" when it parses strictly. For messages from the other
 * party, the sender label comes from the device contacts when a sender phone is set and
 * READ_CONTACTS is granted, and from the message's sender name otherwise.
 */
package com.obvara.hanle.events.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obvara.hanle.events.Model.ChatOneTo;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.interf.PhoneContacts;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChatOneToOneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Keys into a message's shared-contact map, read in onBindViewHolder.
     */
    public static final String SHARE_CONTACT_NAME = "name";
    public static final String SHARE_CONTACT_NUMBER = "number";
    static private String TAG = ChatOneToOneAdapter.class.getSimpleName();
    private static String today;
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder.
     */
    private int SELF = 100;
    private int OTHER = 101;
    /**
     * senderPhone, when non-empty, is the number used to look up the other party's name in the
     * device contacts.
     */
    private String finalTimestamp, userId, senderPhone;
    private Context context;
    private List<ChatOneTo> chatMessageObj;



    public ChatOneToOneAdapter(Context context, List<ChatOneTo> chatMessageObj, String userId, String senderPhone) {
        this.context = context;
        this.chatMessageObj = chatMessageObj;
        this.userId = userId;
        this.senderPhone = senderPhone;
        // Stores the current day of the month as a string in a static field, so every instance
        // shares it and each new adapter overwrites it.
        today = String.valueOf(Calendar.getInstance().get(Calendar.DATE));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == SELF) {
            // Inflating against the parent with attachToRoot false keeps the XML layout params
            // without adding the view; the RecyclerView attaches it later.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_one_to_one_self, parent, false);
        } else if (viewType == OTHER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_one_to_one_other, parent, false);
        }
        return new ViewHolder(view);
    }

    /**
     * Non-lenient parsing rejects out-of-range fields instead of rolling them over; e.g. month 13
     * or hour 25 fails and returns false, as does text in any other shape.
     */
    private static boolean isValidDate(String dateToValidate) {
        String dateFormat = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        sdf.setLenient(false);
        try {
            sdf.parse(dateToValidate);

        } catch (ParseException | IllegalArgumentException e) {
            return false;
        }
        return true;
    }

    @Override
    public int getItemViewType(int position) {

        ChatOneTo chatMessage = chatMessageObj.get(position);

        // The sender id must be non-null, because equals is called on it; the same comparison
        // decides whether a name is set during binding.
        if (chatMessage.getSender_id().equals(chatMessage.getMylocalID())) {
            return SELF;
        } else {

            return OTHER;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatOneTo chatMessage = chatMessageObj.get(position);

        // A non-empty video link replaces the message text with the click_to_play_video string and
        // shows the icon, so the text of a video message is not displayed.
        if (chatMessage.getVideo_link() != null && !chatMessage.getVideo_link().equals("")) {
            ((ViewHolder) holder).videoIcon.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).messageTxt.setText(context.getString(R.string.click_to_play_video));
        } else {
            ((ViewHolder) holder).videoIcon.setVisibility(View.GONE);
            ((ViewHolder) holder).messageTxt.setText(chatMessage.getMessage());
        }

        if(chatMessage.getShared_contact()!=null){
            ((ViewHolder) holder).ll_share_contact.setVisibility(View.VISIBLE);
            // The number value is joined to its label as is, so a missing "number" key shows the
            // label followed by "null".
            String number = context.getString(R.string.number)+": "+chatMessage.getShared_contact().get(SHARE_CONTACT_NUMBER);
            ((ViewHolder) holder).txt_share_contact_number.setText(number);
            // The name line is hidden when the key is absent or its value is blank after trimming;
            // e.g. "  " hides it.
            if(chatMessage.getShared_contact().get(SHARE_CONTACT_NAME) == null || String.valueOf(chatMessage.getShared_contact().get(SHARE_CONTACT_NAME)).trim().length() == 0) {
                ((ViewHolder) holder).txt_share_contact_name.setVisibility(View.GONE);
            } else {
                ((ViewHolder) holder).txt_share_contact_name.setVisibility(View.VISIBLE);
                String name = context.getString(R.string.name)+": "+chatMessage.getShared_contact().get(SHARE_CONTACT_NAME);
                ((ViewHolder) holder).txt_share_contact_name.setText(name);
            }
        } else ((ViewHolder) holder).ll_share_contact.setVisibility(View.GONE);

        String timestamp = chatMessage.getTimestamp();

        if (isValidDate(timestamp)) {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // The same pattern that isValidDate accepted is used to parse; applyPattern then
                // reuses the formatter for output, so hour 14 and minute 05 appear as "14:05"
                // after the abbreviated month and day in the default locale.
                Date date = inputFormat.parse(timestamp);

                inputFormat.applyPattern("MMM dd HH:mm");

                finalTimestamp = inputFormat.format(date);
                System.out.println("Conversiondatee****:" + finalTimestamp);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // Timestamps that do not match the input pattern are shown unchanged.
            finalTimestamp = timestamp;
        }

        ((ViewHolder) holder).timestamp.setText(finalTimestamp);

        // Only rows from the other party get a name; self rows keep the name view as inflated.
        if (!chatMessage.getSender_id().equals(chatMessage.getMylocalID())) {
            if(senderPhone!=null && !senderPhone.equals("")){
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    ((ViewHolder) holder).name.setText(senderPhone);
                    // Spaces are stripped from the phone before the lookup. The label first set to
                    // the raw phone is then replaced by the lookup result.
                    String name = PhoneContacts.getName((Activity) context, senderPhone.replace(" ", ""));
                    ((ViewHolder) holder).name.setText(name);
                } else {
                    ((ViewHolder) holder).name.setText(chatMessage.getSender_name());
                }
            } else {
                ((ViewHolder) holder).name.setText(chatMessage.getSender_name());
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list makes size() throw, and the empty catch turns that into a count of 0.
        int size = 0;
        try {
            if (chatMessageObj.size() == 0) {
                size = 0;
            } else {
                size = chatMessageObj.size();
            }
        } catch (Exception e) {
        }
        return size;
    }

    /**
     * Finds its views in whichever of the two layouts was inflated; the name view is written only
     * for other-party rows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, messageTxt, timestamp, txt_share_contact_name, txt_share_contact_number;
        ImageView videoIcon;
        LinearLayout ll_share_contact;

        public ViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.otheruser_name);
            messageTxt = itemView.findViewById(R.id.message);
            ll_share_contact = itemView.findViewById(R.id.ll_share_contact);
            txt_share_contact_name = itemView.findViewById(R.id.txt_share_contact_name);
            txt_share_contact_number = itemView.findViewById(R.id.txt_share_contact_number);
            videoIcon = itemView.findViewById(R.id.iv_video);
            timestamp = itemView.findViewById(R.id.timestamp_time);
        }
    }

}
