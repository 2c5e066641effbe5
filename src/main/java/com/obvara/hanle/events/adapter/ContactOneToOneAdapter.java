/*
 * Lists one-to-one chat contacts, each row showing two initials, a display name, the last message,
 * the phone number, the local time of that message and an unread badge. onBindViewHolder builds
 * the initials from the user name and, when READ_CONTACTS is granted, prefers the device contact
 * name for the phone number. It also reformats the message timestamp into the device's time zone.
 * filterList and updateBadgeCount both replace the whole backing list and redraw every row.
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

import com.obvara.hanle.events.Model.ChatContacts;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.interf.PhoneContacts;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ContactOneToOneAdapter extends RecyclerView.Adapter<ContactOneToOneAdapter.OneToOneChatChatAdapterviewholder> {

    private Context mContext;
    private List<ChatContacts> chatContactsList;

    public ContactOneToOneAdapter(Context mContext, ArrayList<ChatContacts> chatContactsList) {
        this.mContext=mContext;
        this.chatContactsList = chatContactsList;


    }

    @Override
    public ContactOneToOneAdapter.OneToOneChatChatAdapterviewholder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_one_to_one_rooms_list_row, parent, false);

        return new ContactOneToOneAdapter.OneToOneChatChatAdapterviewholder(view);
    }

    @Override
    public void onBindViewHolder(ContactOneToOneAdapter.OneToOneChatChatAdapterviewholder holder, int position) {
        ChatContacts chatContacts = chatContactsList.get(position);
        String user_name = chatContacts.getUser_name();
        // fl and sl start as the zero char, so a null or empty name still appends two chars around
        // the space.
        char fl = 0, sl = 0;
        if (user_name != null){
            if (user_name.contains(" ")){
                // Splits on runs of whitespace, so "Ann  Lee" still gives two parts; leading and
                // trailing whitespace is trimmed first, so " Ann Lee" gives no empty first part.
                String[] parts = user_name.trim().split("\\s+");
                System.out.println("Array length is/////:" + Arrays.toString(parts));
                // Example: "ann lee" splits into ["ann","lee"], giving 'a' and 'l', which display
                // as "A L" after upper-casing.
                if (parts.length >= 2){
                    fl = parts[0].charAt(0);
                    sl = parts[1].charAt(0);
                }else{
                    fl = user_name.charAt(0);
                    sl = user_name.charAt(1);
                }

            }else{
                // Example of a name with no space: "Bob" gives 'B' and 'o', shown as "B O".
                if (user_name.length() >= 2){
                    fl = user_name.charAt(0);
                    sl = user_name.charAt(1);
                }else if (user_name.length() == 1){
                    fl = user_name.charAt(0);
                    // A one-letter name repeats its letter, so "k" becomes "K K".
                    sl = fl;
                }
            }
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(fl);
        stringBuilder.append(" ");
        stringBuilder.append(sl);
        // Upper-casing happens after the chars are joined, so the space between them is always
        // kept.
        holder.tvOrganiserName.setText(stringBuilder.toString().toUpperCase());

        if(ActivityCompat.checkSelfPermission( mContext , Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            String contactname;
            String before = chatContacts.getUser_phone();
            // Spaces are removed before the contacts lookup, so "+1 555 0100" is searched as
            // "+15550100". The cast below requires the adapter to be built with an Activity
            // context.
            String after = before.replace(" ", "");
            contactname = PhoneContacts.getName((Activity) mContext, after);
            // A null result means no contact matched, so the chat user name is shown instead.
            if (contactname != null){
                holder.name.setText(contactname);
            }else{
                holder.name.setText(chatContacts.getUser_name());
            }
        }else {


            holder.name.setText(chatContacts.getUser_name());
        }
        String message=chatContacts.getSingleMessage().getMessage();
        holder.message.setText(message);
        holder.user_phone.setText(chatContacts.getUser_phone());

        // The source pattern ends in a numeric zone offset (Z), and the output is 12-hour time
        // with AM/PM rendered in the device's default zone.
        SimpleDateFormat sourceDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
        sourceDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat destDateFormat = new SimpleDateFormat("hh:mm a",Locale.ENGLISH);
        if (chatContacts.getSingleMessage().getTimestamp() != null) {
            try {
                Date date = sourceDateFormat.parse(chatContacts.getSingleMessage().getTimestamp());
                destDateFormat.setTimeZone(TimeZone.getDefault());
                holder.timestamp.setText(destDateFormat.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // A zero count clears the badge that a recycled row may still show.
        if(chatContacts.getBadgeCount()>0){
            holder.count.setText(""+chatContacts.getBadgeCount());
        }else{
            holder.count.setText("");
        }
    }

    /**
     * The caller's list becomes the adapter's data by reference, and notifyDataSetChanged rebinds
     * all rows.
     */
    public void filterList(ArrayList<ChatContacts> chatContactsList) {
        this.chatContactsList = chatContactsList;
        notifyDataSetChanged();
    }


    /**
     * Has the same effect as filterList: it swaps the list reference and redraws everything.
     */
    public  void updateBadgeCount(ArrayList<ChatContacts> chatContactsList){
        this.chatContactsList = chatContactsList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int size=0;
        try {

            // An empty list gives zero, and the catch also turns a failure on a null list into a
            // count of zero.
            if (chatContactsList.size() != 0){
               size = chatContactsList.size();
            }
        }

        catch (Exception ex){

        }
        return size;
    }

    public class OneToOneChatChatAdapterviewholder extends RecyclerView.ViewHolder {
        TextView tvOrganiserName,fl,message,name,user_phone,timestamp,count;

        public OneToOneChatChatAdapterviewholder(final View itemView) {
            super(itemView);

            tvOrganiserName = itemView.findViewById(R.id.tv_organiser_name_init);
            name = itemView.findViewById(R.id.tv_coupon_name);
            message = itemView.findViewById(R.id.message);
            user_phone = itemView.findViewById(R.id.user_phone);
            timestamp = itemView.findViewById(R.id.timestamp);
            count = itemView.findViewById(R.id.count);
        }
    }
}
