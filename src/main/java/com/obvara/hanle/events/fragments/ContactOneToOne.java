package com.obvara.hanle.events.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvara.hanle.events.Constants.SimpleDividerItemDecoration;
import com.obvara.hanle.events.Model.ChatContacts;
import com.obvara.hanle.events.Model.SingleMessage;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.adapter.ContactOneToOneAdapter;
import com.obvara.hanle.events.adapter.RecyclerTouchListener;
import com.obvara.hanle.events.app.MyApplication;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class ContactOneToOne extends Fragment {

    private Context context;
    private RecyclerView rv;
    private TextView txt_no_conv,txt_cancel_search;
    private DatabaseReference eventreference;
    private String eventID;
    private String organiserId;
    private String organisercirclename, myIDlocal;
    private String myName;
    private String organiserPhone;
    private String iOrganiser;
    private String inviteeId, eventname;
    private String inviterName;
    private String inviteePhone;

    private ArrayList<ChatContacts> chatContactses;
    private ArrayList<ChatContacts> chatFilterlist;
    private ContactOneToOneAdapter contactOneToOneAdapter;
    private ValueEventListener usersListener;

    FirebaseDatabase database = FirebaseDatabase.getInstance(FirebaseApp.getInstance("OneToOne"));
    DatabaseReference dbref = database.getReference();
    private EditText et_search;
    private LinearLayout ll_search;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_list_one_to_one, container, false);
        TextView title = getActivity().findViewById(R.id.tv_toolbar_title);
        title.setText("One to One Messaging");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        eventID = getActivity().getIntent().getStringExtra("EventId");
        eventname = getActivity().getIntent().getStringExtra("eventname");
        organiserId = getActivity().getIntent().getStringExtra("organiserId");
        organisercirclename = getActivity().getIntent().getStringExtra("organiserName");
        organiserPhone = getActivity().getIntent().getStringExtra("organiserPhone");
        inviteeId = getActivity().getIntent().getStringExtra("id");
        inviterName = getActivity().getIntent().getStringExtra("inviterName");
        inviteePhone = getActivity().getIntent().getStringExtra("inviteePhone");
        iOrganiser = getActivity().getIntent().getStringExtra("iOrganiser");

        myName = Boolean.valueOf(iOrganiser) ? organisercirclename : inviterName;
        myIDlocal = Boolean.valueOf(iOrganiser) ? organiserId : inviteeId;
        System.out.println("iorg" + organiserId );
        System.out.println("id" + inviteeId );

        rv = view.findViewById(R.id.rv);
        txt_no_conv = view.findViewById(R.id.txt_no_conv);
        et_search = view.findViewById(R.id.search);
        ll_search = view.findViewById(R.id.search_parent);
        txt_cancel_search = view.findViewById(R.id.search_cancel);
        rv.setHasFixedSize(true);
        initContactsList();
        return view;


    }

    private void initContactsList() {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        rv.setLayoutManager(mLayoutManager);
        rv.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        rv.setItemAnimator(new DefaultItemAnimator());
        contactOneToOneAdapter = new ContactOneToOneAdapter(getActivity(), chatContactses);
        rv.setAdapter(contactOneToOneAdapter);

        if (txt_cancel_search != null) {
            txt_cancel_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    et_search.getText().clear();
                }
            });
        }

        rv.addOnItemTouchListener(new RecyclerTouchListener(getContext(), rv, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                ChatContacts model;
                if (et_search.hasFocus() && chatFilterlist != null) {
                         model = chatFilterlist.get(position);
                }
                else {
                    model = chatContactses.get(position);
                }



                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

                Bundle bundle = new Bundle();
                Fragment chatOneToOne = new ChatOneToOne();
                bundle.putString("eventID", eventID);
                bundle.putString("eventname", eventname);
                bundle.putString("oIddynamic", organiserId);
                bundle.putString("organiserName", organisercirclename);
                bundle.putString("organiserPhone", organiserPhone);
                bundle.putString("myIdlocal", myIDlocal);
                bundle.putString("inviterName", inviterName);
                bundle.putString("inviteePhone", inviteePhone);
                bundle.putBoolean("iOrganiser", Boolean.valueOf(iOrganiser));

                bundle.putString("userId", model.getUser_id());
                bundle.putString("username", model.getUser_name());
                bundle.putString("userTitle", model.getUser_title());
                bundle.putString("userphone", model.getUser_phone());
                bundle.putString("senderPhone", model.getUser_phone());
                chatOneToOne.setArguments(bundle);

                /*************************************
                 * To Hide the badge on local
                 *************************************/
                MyApplication.getInstance().getPrefManager().clear_oneToone_badge
                (eventID, model.getUser_id());


 /* Clear the search input and its focus */
                et_search.getText().clear();
                et_search.clearFocus();

                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame_login, chatOneToOne).addToBackStack(null).commit();
            }

            @Override
            public void onLongClick(View view, int position) {


            }
        }));

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        eventreference = dbref.child("event" + eventID).child("users");
        eventreference.keepSynced(true);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //after the change calling the method and passing the search input
                filter(chatContactses, editable.toString());
                txt_cancel_search.setVisibility(View.VISIBLE);

            }
        });
    }

    //the method is filter

    private void filter(ArrayList<ChatContacts> contacts, String search) {
        //new array list that will hold the filtered data
        chatFilterlist = new ArrayList<>();

        //looping through existing elements
        for (ChatContacts contact : contacts) {
            //if the existing elements contains the search input
            if (contact.getUser_name().toLowerCase().contains(search.toLowerCase()) || contact.getUser_phone().toLowerCase().contains(search.toLowerCase())) {
                //adding the element to filtered list
                chatFilterlist.add(contact);
            }
        }

        //calling a method of the adapter class and passing the filtered list
        contactOneToOneAdapter.filterList(chatFilterlist);
    }

    @Override
    public void onResume() {
        super.onResume();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        if (rv != null) {
            rv.setLayoutManager(mLayoutManager);
            rv.setAdapter(contactOneToOneAdapter);
        }


        Log.d("ContactOneToOne", "onResume: "+ eventreference);
        usersListener = eventreference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                boolean isiOrganizer = Boolean.valueOf(iOrganiser);
                Log.e("onDataChange: ", dataSnapshot.toString() + "isiOrganizer: " + isiOrganizer);
                if (isiOrganizer && (!dataSnapshot.exists() || dataSnapshot == null)) {
                    txt_no_conv.setText("No Conversation yet");
                    txt_no_conv.setVisibility(View.VISIBLE);
                    return;
                }
                txt_no_conv.setVisibility(View.GONE);
                chatContactses = new ArrayList<>();
                rv.setAdapter(new ContactOneToOneAdapter(getActivity(), chatContactses));
                rv.setAdapter(new ContactOneToOneAdapter(getActivity(), null));

                if (!isiOrganizer) {
                    if (dataSnapshot == null || !dataSnapshot.hasChild(organiserId)) {

                        Map<String, Object> map = new HashMap<>();
                        map.put("user_id", organiserId);
                        map.put("user_name", organisercirclename);
                        map.put("user_phone", "+" + organiserPhone);
                        map.put("user_title", "Organiser");
                        Date date = Calendar.getInstance(TimeZone.getDefault()).getTime();
                        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
                        formatter.setTimeZone(TimeZone.getDefault());
                        String formattedDate = formatter.format(date);
                        Map<String, Object> latest_message = new HashMap<>();
                        latest_message.put("message", "");
                        latest_message.put("sender_id", "");
                        latest_message.put("sender_name", "");
                        latest_message.put("timestamp", formattedDate);

                        map.put("user_latest_message", latest_message);
                        eventreference.child(organiserId).setValue(map);
                    }
                }
                for (final DataSnapshot userSnapshot : dataSnapshot.getChildren()) {

                    System.out.println("dataSnapshot1" + userSnapshot.toString());

                    if (isiOrganizer) {
                        if (userSnapshot.getKey().equals(myIDlocal)) {
                            for (int i = 0; i < chatContactses.size(); i++) {
                                ChatContacts model = chatContactses.get(i);
                                String user_id = model.getUser_id();

                                if (userSnapshot.getKey().equals(user_id)) {
                                    verifyUser(true, model, userSnapshot);
                                }
                            }
                        } else {
                            boolean restBlock = false;
                            for (int i = 0; i < chatContactses.size(); i++) {
                                ChatContacts model = chatContactses.get(i);
                                String user_id = model.getUser_id();

                                if (userSnapshot.getKey().equals(user_id)) {
                                    restBlock = true;
                                    verifyUser(true, model, userSnapshot);
                                }
                            }

                            if (!restBlock) {
                                verifyUser(false, null, userSnapshot);
                            }
                        }
                    } else {
                        if (chatContactses.size() == 0) {
                            if
                                    (userSnapshot.getKey().equals(organiserId)) {
                                verifyUser(false, null, userSnapshot);
                            }
                        } else {
                            if (userSnapshot.getKey().equals(myIDlocal)) {
                                ChatContacts model = chatContactses.get(0);
                                verifyUser(true, model, userSnapshot);
                            }
                        }
                    }
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(getActivity(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                Log.e("ContactOneToOne", "onCancelled: " + databaseError.getMessage() +
                        "  databaseError.getDetails() : " + databaseError.getDetails());

            }
        });

    }

    private void verifyUser(boolean isExisting, ChatContacts contact, final DataSnapshot userSnapshot) {

        System.out.println("dataSnapshot1++" + userSnapshot);
        contactOneToOneAdapter = new ContactOneToOneAdapter(getActivity(), chatContactses);
        rv.setAdapter(contactOneToOneAdapter);
        if (isExisting) {
            SingleMessage latest_message = userSnapshot.child("user_latest_message").getValue(SingleMessage.class);


            String message = "", sender_id = "", timestamp = "", sender_name = "";
            if (latest_message != null) {
                System.out.println("singleMessage" + latest_message.toString());

                message = latest_message.getMessage();
                sender_id = latest_message.getSender_id();
                timestamp = latest_message.getTimestamp();
                sender_name = latest_message.getSender_name();

                SingleMessage singleMessage = new SingleMessage(message, sender_id, timestamp, sender_name);
                contact.setSingleMessage(singleMessage);
                int count = MyApplication.getInstance().getPrefManager().getonetoone_BadgeCount(eventID, userSnapshot.getKey());

                System.out.println("count" + count);
                if (firstSeen(userSnapshot.getKey(), timestamp)) {
                    count++;
                }

                MyApplication.getInstance().getPrefManager().addone_to_one_badgecount(eventID, userSnapshot.getKey(), count);
                System.out.println("countAfter" + count);
                contactOneToOneAdapter.updateBadgeCount(chatContactses);
            }


        } else {
            ChatContacts chatContacts = userSnapshot.getValue(ChatContacts.class);
            String user_id = chatContacts.getUser_id();
            String user_name = chatContacts.getUser_name();
            System.out.println("username" + user_name);

            String user_phone = chatContacts.getUser_phone();
            String user_title = chatContacts.getUser_title();

            SingleMessage latest_message = userSnapshot.child("user_latest_message").getValue(SingleMessage.class);

            if (latest_message != null) {
                String message = latest_message.getMessage();
                String sender_id = latest_message.getSender_id();
                String timestamp = latest_message.getTimestamp();
                String sender_name = latest_message.getSender_name();
                SingleMessage singleMessage = new SingleMessage(message, sender_id, timestamp, sender_name);

                int count = MyApplication.getInstance().getPrefManager().getonetoone_BadgeCount(eventID, userSnapshot.getKey());

                if (firstSeen(userSnapshot.getKey(), timestamp)) {
                    count++;
                }

                MyApplication.getInstance().getPrefManager().addone_to_one_badgecount(eventID, userSnapshot.getKey(), count);

                ChatContacts model = new ChatContacts(user_id, user_name, user_phone, user_title, count, singleMessage);
                chatContactses.add(model);

                // Show the search bar once the list has enough contacts
                if (chatContactses.size() >= 10) {
                    ll_search.setVisibility(View.VISIBLE);
                }

                contactOneToOneAdapter.notifyDataSetChanged();

            }
        }

    }

    /**
     * True the first time a contact's latest message (by its timestamp) is seen here; it is then
     * stored, so that a later load or change finding the same message does not count it again.
     */
    private boolean firstSeen(String userId, String timestamp) {
        SharedPreferences seen = MyApplication.getInstance().getSharedPreferences("PrefChat", Context.MODE_PRIVATE);
        String key = "oneToone_latest" + eventID + "_" + userId;
        if (String.valueOf(timestamp).equals(seen.getString(key, null))) {
            return false;
        }
        seen.edit().putString(key, String.valueOf(timestamp)).apply();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        eventreference.removeEventListener(usersListener);

        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(getActivity().getCurrentFocus() !=null)
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(), 0);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        eventreference.removeEventListener(usersListener);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        eventreference.removeEventListener(usersListener);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
