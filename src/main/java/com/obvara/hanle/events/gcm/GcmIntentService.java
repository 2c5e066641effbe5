/*
 * Runs two jobs on IntentService's worker thread, chosen by the "key" extra. The offline job
 * fetches the user's event list and concluded list with blocking Retrofit calls, requests each
 * event's details, and rewrites the matching DBController tables; the subscribe job sends a
 * OneSignal tag. For the offline job on O and later, onStartCommand puts the service in the
 * foreground before the intent is queued.
 */
package com.obvara.hanle.events.gcm;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.obvara.hanle.events.Model.Event;
import com.obvara.hanle.events.Model.User;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.app.MyApplication;
import com.obvara.hanle.events.helper.ApiClient;
import com.obvara.hanle.events.interf.ApiInterface;
import com.obvara.hanle.events.interf.ListEvent;
import com.obvara.hanle.events.sqLiteDB.DBController;
import com.onesignal.OneSignal;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Background work. "key" = "offline" (from broadCast.Offline, as a foreground service on O+)
 * stores the user's events in DBController: active ones for the 08:00 summary and the offline
 * details, concluded and cancelled ones for the offline lists. "key" = "subscribe" with "topic"
 * (from EventDetailsFragment.subscribeToAllTopics) tags the user with the event's topic.
 */
public class GcmIntentService extends IntentService {
    private static final String TAG = GcmIntentService.class.getSimpleName();
    private static final String CHANNEL_ID = "sync";
    /**
     * Status values filed as cancelled; "1" is filed as active, and any other value from the
     * events list is not stored.
     */
    private static final List<String> CANCELLED = Arrays.asList("2", "4", "5", "6");

    public GcmIntentService() {
        // The name given to IntentService labels its worker thread.
        super(TAG);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Offline starts this with startForegroundService, which must be answered with startForeground.
        if (intent != null && "offline".equals(intent.getStringExtra("key")) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.sync_channel), NotificationManager.IMPORTANCE_MIN));
            // Any non-zero id works for a foreground notification; the channel's minimal
            // importance shows it without sound.
            startForeground(1001, new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.nooi_notif_proper)
                    .setContentTitle(getString(R.string.sync_channel))
                    .build());
        }
        // super queues the intent for onHandleIntent on the worker thread.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or an unknown key does nothing.
        String key = intent != null ? intent.getStringExtra("key") : null;
        if ("offline".equals(key)) {
            storeEvents();
        } else if ("subscribe".equals(key)) {
            // The topic extra becomes the tag name, with the value "1".
            OneSignal.sendTag(intent.getStringExtra("topic"), "1");
        }
    }

    /** Replaces the stored events with the server's; without an answer the stored ones stay. */
    private void storeEvents() {
        User user = MyApplication.getInstance().getPrefManager().getUser();
        // Without a logged-in user nothing is requested and the stored tables stay as they are.
        if (user == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("countrycode", user.getCountrycode());
        params.put("phone", user.getMobile());
        ApiInterface api = ApiClient.getOrganiserApiclient().create(ApiInterface.class);
        DBController db = new DBController(this);
        try {
            // execute() blocks, which is allowed here because onHandleIntent runs off the main
            // thread.
            ListEvent events = api.list_of_events(params).execute().body();
            // Tables are cleared only after a usable answer (a body with error false and a list),
            // so a failed request keeps the old rows; the active and cancelled tables are cleared
            // together and refilled in one pass.
            if (events != null && !events.getError() && events.getEventResponse() != null) {
                db.deleteAllEvents();
                db.deleteAllCancelledEvents();
                for (Event event : events.getEventResponse()) {
                    if ("1".equals(event.getEventStatus())) {
                        db.insertEvent(withDetails(row(event), api, user));
                    } else if (CANCELLED.contains(event.getEventStatus())) {
                        db.insertCancelledEvent(withDetails(row(event), api, user));
                    }
                }
            }
            // The concluded list is fetched and stored on its own, so a bad answer here leaves its
            // table as it was while the others were already refreshed.
            ListEvent concluded = api.list_of_concluded_Event(params).execute().body();
            if (concluded != null && !concluded.getError() && concluded.getEventResponse() != null) {
                db.deleteAllConcludedEvents();
                for (Event event : concluded.getEventResponse()) {
                    db.insertConcludedEvent(withDetails(row(event), api, user));
                }
            }
        } catch (IOException e) {
            // An IOException from any request, a details request included, ends the sync at that
            // point: tables already cleared keep only the rows inserted before it.
            Log.e(TAG, "offline sync: " + e);
        }
    }

    /** The event under DBController's column names. */
    private static HashMap<String, String> row(Event event) {
        HashMap<String, String> row = new HashMap<>();
        // Keys are the DBController column names; the same row shape feeds all three tables.
        row.put("eID", event.getEventId());
        row.put("event_title", event.getEventTitle());
        row.put("user_attending_status", event.getUserAttendingStatus());
        row.put("event_status", event.getEventStatus());
        row.put("inviter_name", event.getInviterName());
        row.put("invitedname", event.getInvitedname());
        row.put("oID", event.getOrganiserId());
        row.put("share_detial", event.getShareDetail());
        row.put("artwork", event.getArtwork());
        row.put("type", event.getType());
        row.put("chatW", event.getChatW());
        row.put("acknw", event.getAcknw());
        row.put("latitude", event.getLatitude());
        row.put("longitude", event.getLongitude());
        row.put("countrycode", event.getCountrycode());
        row.put("phone", event.getPhone());
        row.put("dat", event.getDate());
        row.put("tim", event.getTime());
        row.put("tagline", event.getTagline());
        row.put("logo", event.getLogo());
        return row;
    }

    /**
     * Adds what the offline details tab reads from the event's details, as the tab reads them
     * online; without an answer the row keeps the list's fields only.
     */
    private static HashMap<String, String> withDetails(HashMap<String, String> row, ApiInterface api, User user) throws IOException {
        // One extra blocking request per event; its IOException is thrown on to storeEvents.
        ResponseBody body = api.event_detials(row.get("eID"), user.getMobile(), user.getCountrycode()).execute().body();
        if (body == null) {
            return row;
        }
        try {
            JSONObject details = new JSONObject(body.string());
            // Each pair is the DBController column, then the key read from the details JSON;
            // optString gives "" for a missing key.
            String[][] columns = {{"descriptions", "description"}, {"eventaddress", "event_address"}, {"timezone", "timezone"},
                    {"dresscode", "dresscode"}, {"establishment", "establishment"}, {"pay_to_participate", "pay_to_participate"},
                    {"paid_participants", "paid_participants"}, {"payment", "payment"}};
            for (String[] column : columns) {
                row.put(column[0], details.optString(column[1]));
            }
            // Online a missing number of days reads as 0; offline the column is parsed as a number.
            row.put("noofdays", String.valueOf(details.optInt("no_of_days")));
        } catch (JSONException e) {
            // Invalid JSON keeps the row with whatever columns were already added.
            Log.e(TAG, "offline sync: details of " + row.get("eID") + ": " + e);
        }
        return row;
    }
}
