/*
 * Shows one event's chat and sends new messages to it, storing them under a Firebase Realtime
 * Database node named "event" plus the chat room id. onCreateView reads the event's status, type,
 * chat window, room id and names from one of three records in the app's preference manager, picked
 * by the host intent's "classcheck" extra, and swaps the input bar and list for a notice for some
 * statuses. onActivityCreated builds the database reference that onResume, onPause and onDestroy
 * share. onResume attaches a listener that rebuilds the whole list on every change and wires the
 * send button, which pushes the message to Firebase and, when online, also posts it to a server
 * endpoint through Volley.
 */
package com.obvara.hanle.events.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obvara.hanle.events.Model.ChatMessage;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.adapter.EventChatAdapter;
import com.obvara.hanle.events.app.Config;
import com.obvara.hanle.events.app.MyApplication;
import com.obvara.hanle.events.util.ConnectionDetector;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import es.dmoral.toasty.Toasty;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class EventChatFragment extends Fragment {

    private LinearLayout lin;
    /**
     * Host activity captured in onAttach; later code casts it to Activity for the intent and
     * finish, and passes it to toasts, dialogs, adapters and Volley.
     */
    private Context context;
    private ImageView img;
    private TextView tv;
    private String TAG = EventChatFragment.class.getSimpleName();
    private String chatRoomId;
    private RecyclerView recyclerView;
    private EventChatAdapter mAdapter;
    private ArrayList<ChatMessage> messageArrayList;
    private EditText inputMessage;

    private ImageButton btnSend;
    private String selfUserId;
    private String username;
    LinearLayoutManager linearLayoutManager;
    private SharedPreferences user_cred_prefs;
    private RequestQueue requestQueue;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Value of the "classcheck" intent extra; selects which stored event record feeds the fields
     * below.
     */
    private String classcheck;
    private String event_status;
    private String event_title;
    private String invitername;
    private  String chatwindow;


    /**
     * Both are set when the fragment is constructed, so the root reference exists before any
     * lifecycle method runs.
     */
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference dbref = database.getReference();
    private DatabaseReference eventreference;
    private String eventtype;
    private ValueEventListener messagesListener;
    /**
     * Numeric form of event_status; its value picks the branch of the switch in onCreateView.
     */
    private int eventStatusNum;

    @Override
    public void onAttach(Context context) {
        // onAttach runs before onCreateView, so context is already set when the views are built.
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_chat_room, container, false);

        inputMessage = view.findViewById(R.id.message);
        btnSend = view.findViewById(R.id.btn_upload);
        lin = view.findViewById(R.id.ll_right_part);
        tv= view.findViewById(R.id.nochattoshow);

        // Read from the host activity's intent rather than fragment arguments, so every fragment
        // in that activity sees the same value.
        classcheck =((Activity) context).getIntent().getStringExtra("classcheck");

        img = view.findViewById(R.id.nointernet);
        // Config.typeface is shared static state, replaced each time this view is created.
        Config.typeface = Typeface.createFromAsset(getContext().getAssets(),
                "font/Roboto-Regular.ttf");

        tv.setTypeface(Config.typeface);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        // Each created view gets its own Volley queue, later used only by sendMessage.
        requestQueue = Volley.newRequestQueue(context);
        linearLayoutManager = new LinearLayoutManager(context);

        // "cancelledevent" and "completedevent" match case-insensitively. Any other non-null value
        // assigns nothing, so every field stays null and the status below falls back to 2. A null
        // extra reads the current event record instead. The three records name their getters
        // differently, for example getId versus getEventId for the room id.
        if(classcheck!= null) {
            if (classcheck.equalsIgnoreCase("cancelledevent")) {
                event_status = MyApplication.getInstance().getPrefManager().getCancelledEventID().getEventStatus();
                event_title = MyApplication.getInstance().getPrefManager().getCancelledEventID().getEventTitle();
                invitername = MyApplication.getInstance().getPrefManager().getCancelledEventID().getInviterName();
                chatRoomId = MyApplication.getInstance().getPrefManager().getCancelledEventID().getId();
                eventtype = MyApplication.getInstance().getPrefManager().getCancelledEventID().getEventType();
                chatwindow = MyApplication.getInstance().getPrefManager().getCancelledEventID().getChatW();
                username = MyApplication.getInstance().getPrefManager().getCancelledEventID().getInvitedName();

            } else if (classcheck.equalsIgnoreCase("completedevent")) {
                event_status = MyApplication.getInstance().getPrefManager().getCompletedEventId().getEvent_status();
                event_title = MyApplication.getInstance().getPrefManager().getCompletedEventId().getEvent_title();
                invitername = MyApplication.getInstance().getPrefManager().getCompletedEventId().getInvitername();
                chatRoomId = MyApplication.getInstance().getPrefManager().getCompletedEventId().getId();
                eventtype = MyApplication.getInstance().getPrefManager().getCompletedEventId().getEvent_type();
                chatwindow =MyApplication.getInstance().getPrefManager().getCompletedEventId().getChat_window();
                username = MyApplication.getInstance().getPrefManager().getCompletedEventId().getInvitedname();
            }

        }

        else{
               event_status = MyApplication.getInstance().getPrefManager().getEventId().getEventStatus();
               event_title = MyApplication.getInstance().getPrefManager().getEventId().getEventTitle();
               invitername = MyApplication.getInstance().getPrefManager().getEventId().getInviterName();
               chatRoomId = MyApplication.getInstance().getPrefManager().getEventId().getEventId();
               chatwindow = MyApplication.getInstance().getPrefManager().getEventId().getChatW();
               eventtype = MyApplication.getInstance().getPrefManager().getEventId().getType();
               username = MyApplication.getInstance().getPrefManager().getEventId().getInvitedname();

        }



        // A missing status counts as 2, so the cancelled notice is shown; a non-numeric status
        // makes parseInt throw a NumberFormatException.
        if(event_status != null) {
            eventStatusNum = Integer.parseInt(event_status);
        }
        else{
            eventStatusNum = 2;
        }

        // finish only asks the activity to close; this method keeps running and still returns the
        // view.
        if (chatRoomId == null) {
            Toast.makeText(context, "Chat room not found!", Toast.LENGTH_SHORT).show();
            ((Activity) context).finish();
        }

        // Statuses 2 to 6 hide the input bar (lin) and the list and show a status-specific notice
        // at 16sp. Any other number, such as 1, leaves the chat usable.
        switch (eventStatusNum) {
            case 3:
                lin.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                tv.setVisibility(View.VISIBLE);
                tv.setText("Chat history is not available for concluded events");
                tv.setTextSize(16.0f);
                break;
            case 4:
                lin.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                tv.setVisibility(View.VISIBLE);
                tv.setText("Chat history is not available for rescheduled events");
                tv.setTextSize(16.0f);
                break;
            case 5:
                lin.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                tv.setVisibility(View.VISIBLE);
                tv.setText("Chat history is not available for revised events");
                tv.setTextSize(16.0f);
                break;
            case 6:
                lin.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                tv.setVisibility(View.VISIBLE);
                tv.setText("Chat history is not available for abandoned events");
                tv.setTextSize(16.0f);
                break;
            case 2:
                lin.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                tv.setVisibility(View.VISIBLE);
                tv.setText("Chat history is not available for cancelled events");
                tv.setTextSize(16.0f);
                break;
            default:
                break;

        }
        // Both values must be numeric strings when present. A missing one (an unknown source, or a
        // stored event without it) leaves the chat as set above. Window 0 with type 2 hides the
        // chat and keeps any notice text set above.
        int cwindow = chatwindow != null ? Integer.parseInt(chatwindow) : -1;
        int type = eventtype != null ? Integer.parseInt(eventtype) : -1;
        if(cwindow==0 && type==2){
            lin.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);

        }


        // Routes by intent action. "pushNotification" appends the intent's message to the list;
        // the partner and organiser actions show a dialog with the "description" extra.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {


                if (intent.getAction().equals("pushNotification")) {
                    // new push message is received
                    handlePushNotification(intent);

                } else if (intent.getAction().equals("pushNotificationfrompartner")) {
                    // new push message is received
                    String message = intent.getStringExtra("description");

                    calldialogfrombroadcast(message);


                } else if (intent.getAction().equals("pushNotificationfromorganiser")) {
                    // new push message is received
                    String message = intent.getStringExtra("description");

                    calldialogfrombroadcastfororganiser(message);



                }
            }
        };


        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The node key joins "event" with the room id, so room "42" becomes child "event42".
        // keepSynced keeps a local copy of that node current. onResume attaches its listener to
        // this reference, so it must be set first.
        eventreference = dbref.child("event" + chatRoomId);
        eventreference.keepSynced(true);
        // Given to every adapter built in onResume and written as userId on each message this user
        // sends.
        selfUserId = MyApplication.getInstance().getPrefManager().getUser().getId();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Loaded here because the send handler set up below reads the country code and mobile
        // number from it.
        user_cred_prefs = context.getSharedPreferences("user_credentials",
                Context.MODE_PRIVATE);

        Log.d("EventChat", "onResume: " + eventreference);
        // The returned listener is kept so onPause can detach it; each onResume attaches a fresh
        // one.
        messagesListener = eventreference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Every change delivers the whole node, so the list is rebuilt from scratch rather
                // than appended to, which avoids duplicates.
                messageArrayList = new ArrayList<>();
                recyclerView.setAdapter(new EventChatAdapter(context, messageArrayList, selfUserId));

                String userId=null,eventId=null,timestamp="",username="",message="",userphone="";

                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    if (snapshot != null && snapshot.exists()) {
                        System.out.println("dataSnapshot1"+snapshot.toString());
                        ChatMessage value = snapshot.getValue(ChatMessage.class);
                        ChatMessage chatMessage = new ChatMessage();

                         // A child whose value maps to null gets empty strings. Empty strings are
                         // not null, so such a child still passes the check at 308.
                         userId = (value != null ? value.getUserId() : "");
                         username = (value != null ? value.getUsername() : "");
                         message = (value != null ? value.getMessage() : "");
                         timestamp = (value != null ? value.getTimestamp() : "");
                        eventId = (value != null ? value.getEventId() : "");
                         // A missing phone becomes "" instead of null.
                         userphone = (value != null && value.getUserPhone() != null ? value.getUserPhone() : "");

                        chatMessage.setUserId(userId);
                        chatMessage.setUsername(username);
                        chatMessage.setMessage(message);
                        chatMessage.setTimestamp(timestamp);
                        chatMessage.setEventId(eventId);
                        chatMessage.setUserPhone(userphone);
                        // A child is listed only if both userId and eventId are non-null, so
                        // entries lacking either field are dropped.
                        if (eventId != null && userId != null) {
                            messageArrayList.add(chatMessage);
                        }
                        // This runs once per child, so the layout manager and adapter are reset
                        // each time and the list scrolls to the newest entry. After the third
                        // listed child, for example, size 3 scrolls to position 2.
                        if (recyclerView != null) {
                            // the below lines ensure that the recycler view scrolls to the bottom automatically
                            recyclerView.setLayoutManager(linearLayoutManager);
                            recyclerView.scrollToPosition(messageArrayList.size() - 1);

                            recyclerView.setAdapter(new EventChatAdapter(context, messageArrayList, selfUserId));
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A read failure, such as denied access, is shown as a long toast with the
                // database's message.
                Toast.makeText(context, databaseError.getMessage(),Toast.LENGTH_LONG).show();

            }
        });

        if (btnSend != null && inputMessage != null) {

            // Everything except digits and plus signs is stripped, so "(+91)" becomes "+91". Both
            // values are read once per onResume and captured by the click handler.
            String country_code = user_cred_prefs.getString("user_country_code", "")
                    .replaceAll("[^0-9+]", "");
            String mobile_no = user_cred_prefs.getString("user_mobile_no", "");

            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String message = inputMessage.getText().toString().trim();
                    // The message is trimmed, so input made only of whitespace is refused and
                    // nothing is sent.
                    if (message.equals("")) {

                       Toasty.warning(context, getString(R.string.enter_message), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    final Date currentTime = Calendar.getInstance(TimeZone.getDefault()).getTime();

                    // Formatted as abbreviated month, day and 24-hour time, with no year, in the
                    // device's default zone and locale. Messages store this display string, not an
                    // epoch value.
                    final DateFormat dft = new SimpleDateFormat("MMM dd HH:mm");
                    dft.setTimeZone(TimeZone.getDefault()); // give a timezone reference for formatting
                    final String localTime = dft.format(currentTime);

                    // The keys match the fields that onDataChange reads back through ChatMessage,
                    // so sent messages show up in the list.
                    Map<String, Object> newMessage = new HashMap<String, Object>();


                    newMessage.put("userId", selfUserId);
                    // This is the field set from the event record's invited name, not a value from
                    // the credentials preferences.
                    newMessage.put("username", username);
                    newMessage.put("message", message);
                    newMessage.put("timestamp", localTime);
                    newMessage.put("eventId", chatRoomId);
                    String contact_no = null;
                    if (user_cred_prefs != null) {
                        // A stored country code of "+91" gives "++91 …", which the replace below
                        // cuts to "+91 …". Any double space is replaced the same way.
                        contact_no = "+" + country_code + " " + mobile_no;
                        if (contact_no.contains("++")) {
                            contact_no = contact_no.replace("++", "+");
                        }
                        if (contact_no.contains("  ")) {
                            contact_no = contact_no.replace("  ", " ");
                        }
                    }
                    newMessage.put("userPhone",contact_no);


                    // push adds a child under a generated key, so the listener above receives the
                    // new message and rebuilds the list.
                    eventreference.push().setValue(newMessage);

                    if (ConnectionDetector.isInternetAvailable(getContext())) {
                        // sendMessage reads the text field itself, so it has to run before the
                        // input is cleared on the next lines. Offline, only the Firebase push
                        // happens.
                        sendMessage();


                    }
                    // Clearing the input filed once message was sent
                    inputMessage.setText(null);
                }
            });
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Detaching here pairs with the attach in onResume, so a paused fragment receives no
        // updates.
        eventreference.removeEventListener(messagesListener);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventreference.removeEventListener(messagesListener);

    }



    /**
     * Posting a new message in chat room
     */
    private void sendMessage() {
        // The text comes from the input field, so this method relies on being called before the
        // field is cleared.
        final String message = inputMessage.getText().toString().trim();



        final Date currentTime = Calendar.getInstance(TimeZone.getDefault()).getTime();

        final DateFormat dft = new SimpleDateFormat("MMM dd HH:mm");
        dft.setTimeZone(TimeZone.getDefault()); // give a timezone reference for formatting
        final String localTime = dft.format(currentTime);


        if (TextUtils.isEmpty(message)) {
            Toast.makeText(context, "Enter a message", Toast.LENGTH_SHORT).show();
            return;
        }

        // The room id replaces the _ID_ placeholder, so room "42" posts to
        // ".../chat_rooms/42/message_new".
        String endPoint = (Config.SERVER + "/chatapi/mobile/newchat/gcm_chat/v1/index.php/chat_rooms/_ID_/message_new")
                .replace("_ID_", chatRoomId);

        Log.e(TAG, "endpoint: " + endPoint);

        // Clearing the field here means the caller's later clear finds it already empty.
        inputMessage.setText("");

        StringRequest strReq = new StringRequest(Request.Method.POST,
                endPoint, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e(TAG, "response: " + response);

                try {
                    // The body is parsed only to check that it is JSON; any body that does not
                    // parse shows a toast with the error.
                    JSONObject resObj = new JSONObject(response);
                } catch (JSONException e) {
                    Log.e(TAG, "json parsing error: " + e.getMessage());
                    Toast.makeText(context, "json parse error: " + e.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // networkResponse is null when no HTTP response arrived, and the log then prints
                // "null" for the code.
                NetworkResponse networkResponse = error.networkResponse;
                Log.e(TAG, "Volley error: " + error.getMessage()
                        + ", code: " + networkResponse);
            }
        }) {

            /**
             * Passing the request params
             * */
            @Override
            protected Map<String, String> getParams() {
                // Sends the stored user id with the trimmed message and the formatted time
                // captured when sendMessage began.
                Map<String, String> params = new HashMap<String, String>();

                params.put("user_id", MyApplication.getInstance().getPrefManager().getUser().getId());
                params.put("message", message);
                params.put("timestamp", localTime);

                Log.e(TAG, "Params: " + params.toString());

                return params;
            }

        };

        // zero timeout, one retry
        int socketTimeout = 0;
        // The backoff multiplier of 1 gives the single retry the same timeout as the first
        // attempt.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1);
        strReq.setRetryPolicy(policy);

        // Adding request to request queue
        requestQueue.add(strReq);


    }

    /**
     * Creates dummy messages of the conversation to display at first launch.
     */
    private List<ChatMessage> createDummyConversationThread() {

        final Date currentTime = Calendar.getInstance(TimeZone.getDefault()).getTime();

        final DateFormat dft = new SimpleDateFormat("MMM dd HH:mm");
        dft.setTimeZone(TimeZone.getDefault()); // give a timezone reference for formatting
        final String localTime = dft.format(currentTime);


        final ArrayList<ChatMessage> messages = new ArrayList<>();

        // Builds one placeholder entry from this user, reading "loading conversation", stamped
        // with the current time in the same format as real messages, with an empty phone.
        ChatMessage chatMessage = new ChatMessage(selfUserId, username,
                "loading conversation", localTime,
                chatRoomId, "");

        messages.add(chatMessage);


        return messages;
    }

    private  void calldialogfrombroadcastfororganiser(String message) {

        // The dialog uses the custom-image style with the images drawable, the title "Message from
        // partner" and the broadcast text as its body.
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE);

        sweetAlertDialog.setTitleText("Message from partner")
                .setContentText(message)
                .setCustomImage(R.drawable.images)
                .show();
    }

    private  void calldialogfrombroadcast(String message) {

        // Shows the same dialog as the organiser variant: same title, same image, with the message
        // text as the body.
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE);



        sweetAlertDialog.setTitleText("Message from partner")
                .setContentText(message)
                .setCustomImage(R.drawable.images)
                .show();
    }


    private void handlePushNotification(Intent intent) {
        // The local chatRoomId hides the field of the same name. It is only checked for null and
        // never compared with this fragment's room.
        ChatMessage message = (ChatMessage) intent.getSerializableExtra("message");
        String chatRoomId = intent.getStringExtra("chat_room_id");

        if (message != null && chatRoomId != null) {
            messageArrayList.add(message);

            // The recycled view pool is cleared before the full refresh so that views held in the
            // pool are not reused for the changed data.
            recyclerView.getRecycledViewPool().clear();
            mAdapter.notifyDataSetChanged();


            // Scrolls to the last item only when there is more than one; with a single item there
            // is nowhere to scroll.
            if (mAdapter.getItemCount() > 1) {


                recyclerView.getLayoutManager()
                        .smoothScrollToPosition(recyclerView, null, mAdapter.getItemCount() - 1);

            }


        }
    }


}
