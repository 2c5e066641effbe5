/*
 * Saves a shared-contact message to the "OneToOne" Firebase database under the current event's
 * node, then asks the server to send an SMS about it. shareContactInFbO2oDb first needs a
 * connection and a non-empty message. It then builds one message map with the sender, a timestamp
 * and the nested contact, which is written to two places. A one-time read of the event's users
 * triggers an update of the sender's user record with that message. Separately, the message is
 * appended under the sender's id, and only when that append succeeds does
 * notifyInvitedAndOrganiser send the REST request, whose outcome is only logged. The work runs on
 * the passed Context and uses none of this Activity's own state.
 */
package com.obvara.hanle.events.activity.shareEvent;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.obvara.hanle.events.Model.ShareEvent;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.app.MyApplication;
import com.obvara.hanle.events.helper.ApiClient;
import com.obvara.hanle.events.interf.ApiInterface;
import com.obvara.hanle.events.interf.response.ShareEventResponse;
import com.obvara.hanle.events.util.ConnectionDetector;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShareEventActivity extends Activity {

    private static final String TAG = ShareEventActivity.class.getSimpleName();
    /**
     * Key under which the contact map is nested inside each message map.
     */
    public static final String SHARED_EVENT_FB_LOCATION = "shared_contact";

    /**
     * message must not be null, since equals is called on it; toContactNumber is stored as given,
     * and a name is stored only when it is not blank.
     */
    public void shareContactInFbO2oDb(final Context context, final String message, final String toContactName, final String toContactNumber, final ShareEvent shareEvent) {

        if (!ConnectionDetector.isInternetAvailable(context)) {
            //No Internet Connection
            Toasty.warning(context, context.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            return;
        }

        // Uses the secondary FirebaseApp registered as "OneToOne"; FirebaseApp.getInstance throws
        // IllegalStateException if no app with that name has been initialised.
        FirebaseDatabase fb_database = FirebaseDatabase.getInstance(FirebaseApp.getInstance("OneToOne"));
        // The node name joins "event" and the event id kept in the preferences; for example, id 42
        // gives the node "event42".
        final DatabaseReference eventFbReference = fb_database.getReference().child("event" + MyApplication.getInstance().getPrefManager().getEventId().getEventId());
        eventFbReference.keepSynced(true);
        SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
        date_format.setTimeZone(TimeZone.getDefault());
        // The default time zone is used for both the calendar and the format, and the pattern ends
        // in a numeric offset such as "+0100", so the string stays unambiguous.
        final String timestamp = date_format.format(Calendar.getInstance(TimeZone.getDefault()).getTime());

        // An empty message writes nothing and only shows a prompt to enter one.
        if (!message.equals("")) {

            Map sharedContact = new HashMap();
            // A blank or whitespace-only name is left out, so the contact map may hold just
            // "number".
            if (toContactName != null && toContactName.trim().length() != 0) {
                sharedContact.put("name", toContactName);
            }
            sharedContact.put("number", toContactNumber);

            final Map message_data = new HashMap();

            message_data.put("message", message);
            message_data.put("sender_id", shareEvent.getUser_id());
            message_data.put("sender_name", shareEvent.getUser_name());
            message_data.put("timestamp", timestamp);

            message_data.put(SHARED_EVENT_FB_LOCATION, sharedContact);

            //Sender's User_table_update
            eventFbReference.child("users").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Map user_data = new HashMap();
                    user_data.put("user_id", shareEvent.getUser_id());
                    user_data.put("user_name", shareEvent.getUser_name());
                    // A "+" is put in front of the stored phone; the SMS request below sends the
                    // phone without it.
                    user_data.put("user_phone", "+" + shareEvent.getUser_phone());
                    user_data.put("user_title", "Attendee");
                    user_data.put("user_latest_message", message_data);

                    // setValue replaces the sender's whole user node, including any earlier
                    // user_latest_message, and the next line writes the same message to that child
                    // again.
                    eventFbReference.child("users").child(shareEvent.getUser_id()).setValue(user_data);
                    eventFbReference.child("users").child(shareEvent.getUser_id()).child("user_latest_message").setValue(message_data);

                }

                @Override
                public void onCancelled(DatabaseError firebaseError) {
                    Log.e(TAG, "onCancelled: " + firebaseError.getMessage());
                    Toasty.warning(context, context.getString(R.string.internet_is_slow_retry), Toast.LENGTH_SHORT).show();
                }
            });

            // push() appends under the sender's id with a unique, time-ordered key. Only a write
            // without firebaseError is followed by the success toast and the SMS request.
            eventFbReference.child(shareEvent.getUser_id()).push().setValue(message_data, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                    if (firebaseError != null) {
                        Toasty.warning(context, context.getString(R.string.internet_is_slow_retry), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toasty.success(context, context.getString(R.string.success), Toast.LENGTH_LONG).show();

                    notifyInvitedAndOrganiser(shareEvent);
                }
            });

        } else {
            Toasty.warning(context, context.getString(R.string.enter_message), Toast.LENGTH_SHORT).show();
        }
    }

    private void notifyInvitedAndOrganiser(ShareEvent event) {
        ApiInterface apiService = ApiClient.getOrganiserApiclient().create(ApiInterface.class);
        // The receiver's phone and country code are sent as separate values, together with the
        // event id and the sender's phone, id and name.
        Call<ShareEventResponse> serverCall = apiService.sendShareContactSMS(event.getReceiver_phone(),
                event.getReceiver_countrycode(),
                event.getEvent_id(),
                event.getUser_phone(),
                event.getUser_id(),
                event.getUser_name());

        serverCall.enqueue(new Callback<ShareEventResponse>() {
            @Override
            public void onResponse(Call<ShareEventResponse> call, Response<ShareEventResponse> response) {
                // Both outcomes are only logged. When the body is null, as on a non-2xx reply, the
                // HTTP status message is logged in place of the success flag.
                Log.d(TAG, "Success! 'Share Event SMS'. Response: " +
                        (response.body() != null ?
                                response.body().getSuccess() :
                                response.message()));
            }

            @Override
            public void onFailure(Call<ShareEventResponse> call, Throwable t) {
                Log.e(TAG, "Failed! 'Share Event SMS'. Error: " + t.getMessage());
            }
        });
    }

}
