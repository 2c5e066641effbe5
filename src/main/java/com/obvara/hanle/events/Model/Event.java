/*
 * Holds one event of the user's list, built in one of two ways. The no-argument constructor leaves
 * every field null for a JSON reader to fill by field name. The map constructor copies a stored
 * offline row. There are getters only, so this class itself offers no way to change an instance
 * after it is built.
 */
package com.obvara.hanle.events.Model;

import java.util.Map;

/**
 * An event in the user's list, as the server answers it (keys are the field names). Statuses are
 * numeric strings: userAttendingStatus 1 not answered, 2 attending, 3 not attending; eventStatus 1
 * active, 2 and 4 to 6 cancelled, 3 concluded. countrycode and phone are the organiser's.
 */
public class Event {
    private String eventId;
    private String eventTitle;
    private String userAttendingStatus;
    private String eventStatus;
    private String inviterName;
    private String invitedname;
    private String organiserId;
    private String date;
    private String time;
    private String type;
    private String chatW;
    private String shareDetail;
    private String artwork;
    private String acknw;
    private String latitude;
    private String longitude;
    /**
     * Logo, tagline, countrycode and phone are not read from the stored row, so an Event built
     * from a row has them null.
     */
    private String logo;
    private String tagline;
    private String countrycode;
    private String phone;

    public Event() {
    }

    /** An invitation as the offline sync stored it (DBController's event columns). */
    public Event(Map<String, String> row) {
        // Row keys differ from the field names (eID, oID, dat, tim, share_detial). A key absent
        // from the row leaves its field null, since Map.get returns null for a missing key.
        eventId = row.get("eID");
        eventTitle = row.get("event_title");
        userAttendingStatus = row.get("user_attending_status");
        eventStatus = row.get("event_status");
        inviterName = row.get("inviter_name");
        invitedname = row.get("invitedname");
        organiserId = row.get("oID");
        date = row.get("dat");
        time = row.get("tim");
        type = row.get("type");
        chatW = row.get("chatW");
        shareDetail = row.get("share_detial");
        artwork = row.get("artwork");
        acknw = row.get("acknw");
        latitude = row.get("latitude");
        longitude = row.get("longitude");
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public String getUserAttendingStatus() {
        return userAttendingStatus;
    }

    public String getEventStatus() {
        return eventStatus;
    }

    public String getInviterName() {
        return inviterName;
    }

    public String getInvitedname() {
        return invitedname;
    }

    public String getOrganiserId() {
        return organiserId;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getChatW() {
        return chatW;
    }

    public String getShareDetail() {
        return shareDetail;
    }

    public String getArtwork() {
        return artwork;
    }

    public String getAcknw() {
        return acknw;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLogo() {
        return logo;
    }

    public String getTagline() {
        return tagline;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public String getPhone() {
        return phone;
    }
}
