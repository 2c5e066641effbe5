/*
 * Wraps one private SharedPreferences file. Objects are written with Gson as JSON strings under
 * fixed keys and read back into their class; per-event marks live under a prefix plus the event
 * id, so each event has its own entry. Every write uses apply(), which updates the in-memory
 * values at once and saves to disk in the background.
 */
package com.obvara.hanle.events.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.obvara.hanle.events.Model.CanceledEvent;
import com.obvara.hanle.events.Model.CompletedEvent;
import com.obvara.hanle.events.Model.Event;
import com.obvara.hanle.events.Model.OrganiserLogin;
import com.obvara.hanle.events.Model.User;

/**
 * The app's own store: the logged-in user, his organiser account, the event that is open, and the
 * per-event marks (reminder set, survey sent, unread one-to-one messages). Objects are kept as JSON.
 */
public class MyPreferenceManager {
    private static final String PREF_NAME = "nooi_prefs";
    private static final String KEY_USER = "user";
    private static final String KEY_ORGANISER = "organiser";
    private static final String KEY_EVENT = "event";
    private static final String KEY_COMPLETED_EVENT = "completed_event";
    private static final String KEY_CANCELLED_EVENT = "cancelled_event";
    /**
     * These prefixes are completed with ids: alarm_ and survey_ take an event id, and the badge
     * prefix takes an event id and a user id joined by "_".
     */
    private static final String KEY_ALARM = "alarm_";
    private static final String KEY_SURVEY = "survey_";
    private static final String KEY_BADGE = "one_to_one_badge_";
    private static final String KEY_CONTACT_DISCLOSURE = "contact_disclosure";
    private static final String KEY_ONESIGNAL = "onesignal_key";

    private final SharedPreferences pref;
    private final Gson gson = new Gson();

    public MyPreferenceManager(Context context) {
        // MODE_PRIVATE keeps the file readable by this app only.
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private void put(String key, Object value) {
        // apply() makes the value readable at once through these preferences while the disk write
        // happens later.
        pref.edit().putString(key, gson.toJson(value)).apply();
    }

    private <T> T get(String key, Class<T> type) {
        String json = pref.getString(key, null);
        // A key never written answers null rather than an empty object.
        return json == null ? null : gson.fromJson(json, type);
    }

    public void storeUser(User user) {
        put(KEY_USER, user);
    }

    /** The logged-in user, or null. */
    public User getUser() {
        return get(KEY_USER, User.class);
    }

    public User getUserId() {
        // Answers the whole stored User, not an id; null when nobody is logged in.
        return getUser();
    }

    public String getInviteeID() {
        // Throws NullPointerException when no user is stored.
        return getUser().getId();
    }

    public void storeOrganiser(OrganiserLogin organiser) {
        put(KEY_ORGANISER, organiser);
    }

    /** The stored organiser; with none stored, one without name whose e-mail is "null", as the screens test. */
    public OrganiserLogin getOrganiser() {
        OrganiserLogin organiser = get(KEY_ORGANISER, OrganiserLogin.class);
        // The fallback is parsed from JSON, so only email is set and every other field stays at
        // its default.
        return organiser != null ? organiser : gson.fromJson("{\"email\":\"null\"}", OrganiserLogin.class);
    }

    public String getOrganiserID() {
        OrganiserLogin organiser = getOrganiser();
        // getOrganiser never answers null, so with no organiser stored this gives the fallback's
        // id field.
        return organiser == null ? null : organiser.getOrgniser_id();
    }

    /** The active event that is open. */
    public void storeEventId(Event event) {
        put(KEY_EVENT, event);
    }

    public Event getEventId() {
        return get(KEY_EVENT, Event.class);
    }

    public void storeEventIdCompletedEvent(Event event) {
        // Copies the event into a CompletedEvent so later reads find it under the completed key;
        // the positions passed null are left empty.
        storeEventIdCompletedEventOffline(new CompletedEvent(event.getEventId(), event.getEventTitle(),
                event.getUserAttendingStatus(), event.getInviterName(), event.getEventStatus(), null,
                event.getShareDetail(), event.getArtwork(), event.getType(), event.getChatW(), event.getCountrycode(), event.getPhone(),
                event.getOrganiserId(), event.getAcknw(), event.getTime(), event.getLatitude(),
                event.getLongitude(), event.getInvitedname(), null, null));
    }

    public void storeEventIdCompletedEventOffline(CompletedEvent event) {
        put(KEY_COMPLETED_EVENT, event);
    }

    public CompletedEvent getCompletedEventId() {
        return get(KEY_COMPLETED_EVENT, CompletedEvent.class);
    }

    public void storeEventIdCancelledEvent(Event event) {
        CanceledEvent cancelled = new CanceledEvent(event.getEventId(), event.getEventTitle(), event.getUserAttendingStatus(),
                event.getInviterName(), event.getEventStatus(), null, event.getShareDetail(), event.getArtwork(), event.getType(),
                event.getChatW(), event.getCountrycode(), event.getPhone(), event.getAcknw(), event.getTime(), event.getLatitude(),
                event.getLongitude(), event.getInvitedname(), null, null);
        cancelled.setOrganiserId(event.getOrganiserId());
        // Kept under its own key, so storing a cancelled event leaves the stored active and
        // completed events in place.
        storeEventIdCancelledEventOffline(cancelled);
    }

    public void storeEventIdCancelledEventOffline(CanceledEvent event) {
        put(KEY_CANCELLED_EVENT, event);
    }

    public CanceledEvent getCancelledEventID() {
        return get(KEY_CANCELLED_EVENT, CanceledEvent.class);
    }

    public void addalarmEventId(String eventId) {
        // The value is the id itself, so a read answers non-null exactly when the mark is set:
        // addalarmEventId("42") writes "alarm_42" = "42".
        pref.edit().putString(KEY_ALARM + eventId, eventId).apply();
    }

    /** The event id when a reminder is set for it, else null. */
    public String getalarmEventId(String eventId) {
        return pref.getString(KEY_ALARM + eventId, null);
    }

    public void removealarm(String eventId) {
        // Removing the key makes getalarmEventId answer null again.
        pref.edit().remove(KEY_ALARM + eventId).apply();
    }

    public void addsurveyEventId(String eventId) {
        pref.edit().putString(KEY_SURVEY + eventId, eventId).apply();
    }

    /** The event id when its survey was sent, else null. */
    public String getsurveyEventId(String eventId) {
        return pref.getString(KEY_SURVEY + eventId, null);
    }

    /** 0 while the survey form of the event was never opened, 1 once it was opened and left. */
    public int getsurveyStatus(int eventId) {
        // Read as an int under "survey_status_<id>", e.g. "survey_status_7", next to the string
        // mark "survey_7".
        return pref.getInt(KEY_SURVEY + "status_" + eventId, 0);
    }

    public void setsurveyStatus(int eventId, int status) {
        pref.edit().putInt(KEY_SURVEY + "status_" + eventId, status).apply();
    }

    public void addone_to_one_badgecount(String eventId, String userId, int count) {
        // One count per event and user pair: event "12" and user "5" use "one_to_one_badge_12_5",
        // and storing replaces the old count.
        pref.edit().putInt(KEY_BADGE + eventId + "_" + userId, count).apply();
    }

    public int getonetoone_BadgeCount(String eventId, String userId) {
        // An unset pair reads as 0.
        return pref.getInt(KEY_BADGE + eventId + "_" + userId, 0);
    }

    public void clear_oneToone_badge(String eventId, String userId) {
        pref.edit().remove(KEY_BADGE + eventId + "_" + userId).apply();
    }

    public boolean getContactDisclosure() {
        // False until storeContactDisclosureFlag writes a value.
        return pref.getBoolean(KEY_CONTACT_DISCLOSURE, false);
    }

    public void storeContactDisclosureFlag(boolean shown) {
        pref.edit().putBoolean(KEY_CONTACT_DISCLOSURE, shown).apply();
    }

    public void storeOnesignalKey(String customKey) {
        pref.edit().putString(KEY_ONESIGNAL, customKey).apply();
    }

    /** The app-update or pop-up key of the last received notification, or null. */
    public String getOnesignalKey() {
        return pref.getString(KEY_ONESIGNAL, null);
    }

    public void clear() {
        // Removes every key of this file alike: the user, the organiser, the open events and all
        // per-event marks.
        pref.edit().clear().apply();
    }
}
