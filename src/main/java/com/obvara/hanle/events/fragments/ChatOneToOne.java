/*
 * Shows a one-to-one conversation between an event organiser and one attendee, stored in a
 * Firebase Realtime Database under a node named "event" followed by the event ID. The arguments
 * bundle supplies IDs, phones, names and the iOrganiser flag. The conversation key is userId when
 * the viewer is the organiser and myIdlocal otherwise. onResume attaches a listener on that key
 * that rebuilds the whole message list on every change, and the pause and destroy callbacks detach
 * it. Sending writes the message under the key, updates the attendee's summary under "users", and
 * then posts the message to a server endpoint with Volley for a push notification. Tapping a row
 * with a video opens VideoPreviewActivity, and a link returned from that screen is sent as a
 * message.
 */
package com.obvara.hanle.events.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obvara.hanle.events.Model.ChatOneTo;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.adapter.ChatOneToOneAdapter;
import com.obvara.hanle.events.adapter.RecyclerTouchListener;
import com.obvara.hanle.events.app.Config;
import com.obvara.hanle.events.interf.VideoPreviewActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import es.dmoral.toasty.Toasty;

import java.io.File;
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

public class ChatOneToOne extends Fragment {
    private Context context;
    /**
     * id is set in onResume to the conversation key and is read back by onPause, onDestroy and
     * onDestroyView to detach the listener from the same child; it is also part of recorded video
     * file names.
     */
    private String userphone, userId,id, eventName, userTitle, eventID, myIdlocal, oIDdynamic, senderPhone, inviteePhone;
    private DatabaseReference eventreference;
    private RecyclerView recyclerView;
    private EditText inputMessage;
    /**
     * userExist is filled asynchronously by the one-time read in onActivityCreated and stays false
     * until that read returns, so a send before then takes the full-record branch in
     * uploadToFirebase.
     */
    private boolean userExist,iorganiser;
    /**
     * Stays null until the first data arrives in onResume, and is replaced by a new list on every
     * change the listener delivers.
     */
    private List<ChatOneTo> chatMessages;
    private ImageButton btnSend;
    private ChatOneToOneAdapter adapter;
    private RelativeLayout chatLayout;
    private String username, inviterName;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Evaluated when the fragment is constructed, so the FirebaseApp named "OneToOne" must already
     * be initialised; FirebaseApp.getInstance throws IllegalStateException for an unknown name.
     */
    FirebaseDatabase database = FirebaseDatabase.getInstance(FirebaseApp.getInstance("OneToOne"));
    DatabaseReference dbref = database.getReference();
    private static String TAG = "ChatOneToOne";

    private RequestQueue requestQueue;
    /**
     * Handle to the live listener, kept so the lifecycle callbacks can remove exactly this
     * listener from eventreference.child(id).
     */
    private ValueEventListener chatreferenceListener;

    public ChatOneToOne() {
        // Required empty public constructor
    }

    private TextInputLayout tilMessage;
    /**
     * Request codes that let onActivityResult tell a preview result from a camera result.
     */
    public static final int VIDEO_PREVIEW_REQUEST = 2;
    public static final int VIDEO_CAM_REQUEST = 1;
    /**
     * Output file of the last camera launch; it is reset to null before each launch so
     * onActivityResult can tell whether a file was prepared.
     */
    private Uri videoUri;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept until onDetach nulls it; it is used for the Volley queue, the camera intent and
        // casts to Activity and AppCompatActivity.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chat_one_to_one, container, false);

        // Inflate the layout for this fragment
        chatLayout = v.findViewById(R.id.chat_layout);
        // Hidden until onResume makes it visible.
        chatLayout.setVisibility(View.INVISIBLE);
        btnSend = v.findViewById(R.id.btn_upload);
        tilMessage = v.findViewById(R.id.til_message);
        inputMessage = v.findViewById(R.id.message);

        // A new request queue is created each time the view is created.
        requestQueue = Volley.newRequestQueue(context);
        // With no arguments bundle every string below becomes null and iorganiser becomes false.
        eventID = getArguments() != null ? getArguments().getString("eventID") : null;
        myIdlocal = getArguments() != null ? getArguments().getString("myIdlocal") : null;
        userId = getArguments() != null ? getArguments().getString("userId") : null;
        userphone = getArguments() != null ? getArguments().getString("userphone") : null;
        inviteePhone = getArguments() != null ? getArguments().getString("inviteePhone") : null;
        senderPhone = getArguments() != null ? getArguments().getString("senderPhone") : null;
        System.out.println("userid" + userId);
        username = getArguments() != null ? getArguments().getString("username") : null;
        inviterName = getArguments() != null ? getArguments().getString("inviterName") : null;
        // getBoolean returns false when the key is absent.
        iorganiser = getArguments() != null && getArguments().getBoolean("iOrganiser");
        oIDdynamic = getArguments() != null ? getArguments().getString("oIddynamic") : null;
        userTitle = getArguments() != null ? getArguments().getString("userTitle") : null;
        eventName = getArguments() != null ? getArguments().getString("eventname") : null;
        // The title view and action bar belong to the host, so the host must contain
        // tv_toolbar_title and be an AppCompatActivity with a support action bar, or these casts
        // and calls throw.
        TextView tv = ((Activity) context).findViewById(R.id.tv_toolbar_title);
        tv.setText("Messaging With " + userTitle);

        ((AppCompatActivity) context).getSupportActionBar().setHomeButtonEnabled(true);
        ((AppCompatActivity) context).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = v.findViewById(R.id.recyclerView);
        //initialize the  adapter.
        adapter = new ChatOneToOneAdapter(getActivity(), chatMessages, userId, senderPhone);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // A tap on a row that shows a video icon opens the preview.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // A row counts as a video message only when its iv_video view is visible; taps on
                // other rows do nothing.
                ImageView iv = view.findViewById(R.id.iv_video);
                if (iv.getVisibility() == View.VISIBLE) {
                        String videoLink = chatMessages.get(position).getVideo_link();
                        // Keeps the text after the last separator, e.g. a link ending
                        // "/clips/a1.mp4" gives "a1.mp4".
                        String file_name = videoLink.substring(videoLink.lastIndexOf(File.separator) + 1);
                        boolean isDownloaded = chatMessages.get(position).isDownloaded();

                        Intent intent = new Intent(context, VideoPreviewActivity.class);
                        intent.putExtra("chat_push_key", "");
                        // Passes the same conversation key that the listener and uploadToFirebase
                        // use.
                        intent.putExtra("id", iorganiser ? userId : myIdlocal);
                        intent.putExtra("iorganiser", iorganiser);
                        intent.putExtra("event_id", eventID);
                        intent.putExtra("video_link", videoLink);
                        intent.putExtra("file_name", file_name);
                        intent.putExtra("is_downloaded",isDownloaded);
                        try {
                            // The preview's result returns through onActivityResult with
                            // VIDEO_PREVIEW_REQUEST; an empty result there shows an error toast
                            // instead of sending.
                            startActivityForResult(intent, VIDEO_PREVIEW_REQUEST);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                }

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With eventID "42" the node is "event42"; keepSynced keeps the local cache of that node
        // synchronised with the server.
        eventreference = dbref.child("event" + eventID);
        eventreference.keepSynced(true);
         // This local id only feeds the one-time read below; the field of the same name is
         // assigned in onResume.
         String id = iorganiser?userId:myIdlocal;
        System.out.println("child"+id);
        // A single read of "users": userExist becomes true when the conversation key has a child
        // there. If the "users" node does not exist, userExist stays false.
        eventreference.child("users").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot!=null && dataSnapshot.exists()) {
                    //if user exist in the database

                    try {
                        userExist = dataSnapshot.hasChild(id);
                        System.out.println("child exist!"+userExist);
                    }catch (NullPointerException e){
                    e.printStackTrace();}

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Passing false keeps the button as a plain text send button.
        enableVideoSendingByInvitee(false);

    }

    /**
     * true hands the button to initVideoSendingByInvitee; false wires the send icon to
     * startSendTextMsg.
     */
    private void enableVideoSendingByInvitee(boolean flagAllowed){
        if(flagAllowed)
            initVideoSendingByInvitee();
        else {
            btnSend.setImageResource(R.drawable.input_send);
            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSendTextMsg();
                }
            });
        }
    }

    private void initVideoSendingByInvitee()
    {
        // Only the attendee side gets the video option; the organiser always gets text sending.
        if(!iorganiser)
        {
            btnSend.setImageResource(R.drawable.ic_add_video2);
            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startSendVideoMsg();
                }
            });

            tilMessage.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The button follows the field's content: typing "h" switches it to the send
                    // icon and text sending, and deleting that character switches it back to video
                    // recording.
                    if(s.length() == 0)
                    {
                        btnSend.setImageResource(R.drawable.ic_add_video2);
                        btnSend.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startSendVideoMsg();
                            }
                        });
                    }
                    else
                    {
                        btnSend.setImageResource(R.drawable.input_send);
                        btnSend.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startSendTextMsg();
                            }
                        });
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        else {
            btnSend.setImageResource(R.drawable.input_send);
            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSendTextMsg();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //display messages if any anywhere the app is resumed.
        chatLayout.setVisibility(View.VISIBLE);
        // A fresh layout manager is made on each resume and reused for scrolling while this
        // listener lives.
        linearLayoutManager = new LinearLayoutManager(getActivity());

        if (recyclerView != null) {
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);
        }

         // Assigns the field, so the detaching callbacks use the key this listener is attached to.
         id = iorganiser?userId:myIdlocal;
        if (id != null) {
            // addValueEventListener delivers the current data once and then again after every
            // change under the key, each time with the whole conversation, so the list is rebuilt
            // from scratch rather than appended to.
            chatreferenceListener = eventreference.child(id).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // When the key has no data the callback does nothing, and the list from any
                    // earlier delivery remains on screen.
                    if (dataSnapshot != null && dataSnapshot.exists()) {
                        chatMessages = new ArrayList<>();
                        adapter = new ChatOneToOneAdapter(getActivity(), chatMessages, userId, senderPhone);
                        adapter = new ChatOneToOneAdapter(getActivity(), null, userId, senderPhone);

                        // Children come in the node's key order; push keys sort by creation time,
                        // so messages appear oldest first.
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            adapter = new ChatOneToOneAdapter(getActivity(), chatMessages, userId, senderPhone);
                            recyclerView.setAdapter(adapter);

                            System.out.println("chatmsg"+snapshot.toString());

                            // The child's fields are mapped onto ChatOneTo by the Firebase
                            // deserialiser.
                            ChatOneTo newchatMessage = snapshot.getValue(ChatOneTo.class);

                            String from_user_id = newchatMessage.getSender_id();
                            String sender_name = newchatMessage.getSender_name();
                            String message = newchatMessage.getMessage();
                            String timestamp = newchatMessage.getTimestamp();
                            HashMap<String,String> shared_contact = newchatMessage.getShared_contact();
                            // A missing link becomes "", so the rebuilt message never holds a null
                            // link.
                            String video_link = newchatMessage.getVideo_link()!=null?newchatMessage.getVideo_link():"";
                            boolean isDownloaded = newchatMessage.isDownloaded();
                            // The copy is stamped with myIdlocal, the viewer's own ID, alongside
                            // the stored sender fields.
                            ChatOneTo chatMessage = new ChatOneTo(message, from_user_id, sender_name, timestamp, myIdlocal, shared_contact,video_link,isDownloaded);

                            chatMessages.add(chatMessage);

                            // Runs once per child, so after the loop the list is scrolled to its
                            // last message.
                            scrollListToBottom(linearLayoutManager);
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Toast.makeText(getActivity(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private void startSendTextMsg() {
        // Text is trimmed first; a message of only spaces becomes "" and uploadToFirebase rejects
        // it with a warning toast.
        if (btnSend != null && inputMessage != null) {
            uploadToFirebase(inputMessage.getText().toString().trim(),"");
        }
    }

    private void uploadToFirebase(String messageContent, String videoUrl) {
        Date currentTime = Calendar.getInstance(TimeZone.getDefault()).getTime();
        // Produces the local date and time followed by the numeric zone offset, such as "+0100",
        // in the default time zone.
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
        dfs.setTimeZone(TimeZone.getDefault());
        String timestamp = dfs.format(currentTime);

        // Video messages always pass this check, because their text is the sent_video string.
        if(!messageContent.equals("")) {
            Map<String, Object> message = new HashMap<>();

            message.put("message", messageContent);
            // video_link is stored only for video messages; text messages have no such key.
            if(!videoUrl.equals(""))
                message.put("video_link", videoUrl);
            message.put("sender_id", myIdlocal);
            message.put("sender_name", inviterName);
            message.put("timestamp",timestamp);

            // The same key the listener in onResume watches, so the write below appears in this
            // screen's list.
            String pushid = iorganiser?userId:myIdlocal;
            // The first message to or from an attendee not yet under "users" writes the
            // attendee's full record under pushid, the conversation key: his own details when he
            // sends, the chosen contact's when the organiser does. Later messages only replace
            // user_latest_message under pushid.
            if(!userExist)
            {
                Map<String, Object> user = new HashMap<>();
                user.put("user_id",pushid);
                user.put("user_name",iorganiser?username:inviterName);
                // inviteePhone is stored with a "+" added in front; the contact's phone has it.
                user.put("user_phone",iorganiser?userphone:"+"+inviteePhone);
                user.put("user_title",iorganiser?userTitle:"Attendee");
                user.put("user_latest_message",message);

                // setValue replaces the whole user node; userExist is not updated here, so later
                // sends from this screen take this branch again.
                eventreference.child("users").child(pushid).setValue(user);
            }
            else
                eventreference.child("users").child(pushid).child("user_latest_message").setValue(message);

            // push() adds the message under a new time-ordered unique key, which triggers the
            // listener and a full list rebuild.
            eventreference.child(pushid).push().setValue(message);

            inputMessage.setText(null);

            // Runs after the database writes are issued; a failure of this request is only logged
            // and does not undo them.
            sendMessageForPushNotification(message);

        } else
            Toasty.warning(getActivity(),getString(R.string.enter_message),Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts the message to the server as form parameters; the receiver is always userId and the
     * flag marks which side sent it.
     */
    private void sendMessageForPushNotification(final Map<String, Object> message) {
        String endpoint = Config.SERVER + "/app/mobile/organiser_mobile/mobile/event/pushMessage_Onetoone";
        Log.e(TAG, "endpoint: " + endpoint);

        inputMessage.setText("");
        StringRequest strReq = new StringRequest(Request.Method.POST,
                endpoint, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "response: " + response);
                try {
                    // The reply is only checked for being valid JSON; its content is not used, and
                    // a parse failure shows a toast.
                    new JSONObject(response);

                } catch (JSONException e) {
                    Log.e(TAG, "json parsing error: " + e.getMessage());
                    Toast.makeText(getActivity(), "json parse error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                // Errors are only logged, including the raw network response, which may be null.
                Log.e(TAG, "Volley error: " + error.getMessage() + ", code: " + response);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the push notification url
                Map<String, String> params = new HashMap<String, String>();
                // Flag id 1 for attendee, 0 for organizer.
                params.put("flag_id", iorganiser ? "0" : "1");
                // These values are read from the same map that was written to the database, so
                // both carry an identical sender, text and timestamp.
                params.put("sender_id", (String) message.get("sender_id"));
                params.put("reciever_id", userId);
                params.put("event_id", eventID);
                params.put("message", (String) message.get("message"));
                params.put("event_title", eventName);
                params.put("sender_name", (String) message.get("sender_name"));
                params.put("timestamp", (String) message.get("timestamp"));
                // Drops the first character of the attendee's phone, e.g. "+123" becomes "123".
                params.put("phone", userphone.substring(1));

                Log.d(TAG, "PushNotification Params: " + params.toString());
                return params;
            }

        };
        // 0 is passed as the initial timeout in milliseconds, with Volley's default retry count
        // and backoff multiplier.
        int socketTimeout = 0;

        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        strReq.setRetryPolicy(policy);

        // Adding request to request queue
        requestQueue.add(strReq);
    }

    //this method will scroll messages to the latest.
    private void scrollListToBottom(LinearLayoutManager linearLayoutManager) {
        // With 3 messages this scrolls to position 2, then installs a new adapter over the same
        // list.
        if (recyclerView != null) {
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.scrollToPosition(chatMessages.size() - 1);
            recyclerView.setAdapter(new ChatOneToOneAdapter(getActivity(), chatMessages, userId, senderPhone));

        }
    }


    /**
     * Does nothing when no view has focus, since the window token comes from the focused view.
     */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Use the currently focused view, if any, to grab the window token from it.
        if (getActivity().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Detaching here stops updates while paused; onResume attaches a new listener when the
        // fragment returns.
        if (eventreference != null && chatreferenceListener != null) {
            eventreference.child(id).removeEventListener(chatreferenceListener);
        }

        hideKeyboard();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        // Both destroy callbacks detach and null the references; whichever runs first does the
        // work, and the other finds them null and skips.
        if (eventreference != null && chatreferenceListener != null) {
            eventreference.child(id).removeEventListener(chatreferenceListener);
            eventreference = null;
            chatreferenceListener = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // After this, eventreference is only rebuilt if onActivityCreated runs again for a new
        // view.
        if (eventreference != null && chatreferenceListener != null) {
            eventreference.child(id).removeEventListener(chatreferenceListener);
            eventreference = null;
            chatreferenceListener = null;
        }
    }


    /**
     * The camera opens directly only when Settings.System.canWrite reports true; otherwise CAMERA
     * and WRITE_EXTERNAL_STORAGE are requested and the camera is not opened in this call.
     */
    private void startSendVideoMsg()
    {
        Log.d(TAG, "openCamera()");
        // Request the CAMERA and WRITE_EXTERNAL_STORAGE permissions when settings cannot be written.
        if (!Settings.System.canWrite(getContext())) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2365);

        } else {
            // Open the camera for recording
            openVideoCamSelfiMode();
        }
    }

    /**
     * The file goes into the app-name folder on external storage, in its videos subfolder, named
     * with a timestamp of digits, then the conversation key, then ".mp4".
     */
    private void openVideoCamSelfiMode() {
        videoUri = null;
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // When no app can take the video nothing happens, and videoUri stays null.
        if (takeVideoIntent.resolveActivity(context.getPackageManager()) != null) {

            File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
            // Create the storage directory if it does not exist
            mediaStorageDir.mkdirs();
            File videoStorageDir = new File(mediaStorageDir, getString(R.string.videos));

            // Create the storage directory if it does not exist
            videoStorageDir.mkdirs();
            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            String mediaFileName = timeStamp + id + ".mp4";
            File mediaFile = new File(videoStorageDir, mediaFileName);

            videoUri = Uri.fromFile(mediaFile);
            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
            // The recording length limit comes from the o2o_video_duration_seconds resource.
            takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,
                    context.getResources().getInteger(R.integer.o2o_video_duration_seconds));
            // 1 asks MediaStore for high quality video.
            takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            takeVideoIntent.putExtra( "android.intent.extras.CAMERA_FACING", 1);
            startActivityForResult(takeVideoIntent, VIDEO_CAM_REQUEST);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled camera or preview does nothing.
        if (resultCode == Activity.RESULT_OK)
            if (requestCode == VIDEO_CAM_REQUEST) {
                if (videoUri != null) {
                    Log.d(TAG, "Video saved to: " + videoUri);
                    // The preview is given the path from the returned intent's data, not videoUri,
                    // so a camera app that returns no data leads to the error toast.
                    if (data != null && data.getData() != null && data.getData().getPath() != null) {
                        Intent intent = new Intent(context, VideoPreviewActivity.class);
                        intent.putExtra("file_path", String.valueOf(data.getData().getPath()));
                        startActivityForResult(intent, VIDEO_PREVIEW_REQUEST);
                    } else
                        Toasty.error(context, getString(R.string.video_not_captured),Toast.LENGTH_SHORT).show();
                } else {
                    Log.e(TAG, "Video not saved. videoUri = null");
                    Toasty.error(context, getString(R.string.video_not_captured),Toast.LENGTH_SHORT).show();
                }
            }
            else if (requestCode == VIDEO_PREVIEW_REQUEST)
            {
                // The link is the returned data URI as a string; without data it stays "" and the
                // error toast is shown.
                String video_link = "";
                if (data != null && data.getData() != null && data.getData().getPath() != null)
                    video_link = String.valueOf(data.getData()).trim();

                if(!video_link.equals("")) {
                    Toasty.success(context, getString(R.string.video_delivered),Toast.LENGTH_SHORT).show();

                    // Sent like a text message, with the sent_video string as its text and the
                    // link stored as video_link.
                    uploadToFirebase(getString(R.string.sent_video),video_link);
                }
                else
                    Toasty.error(context,getString(R.string.video_not_delivered),Toast.LENGTH_SHORT).show();
            }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped here because this context is the host activity.
        context = null;
    }
}
