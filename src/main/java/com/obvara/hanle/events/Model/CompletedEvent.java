/*
 * A plain holder of one concluded event's values, all strings except an unread count. It is built
 * either empty and filled through setters, or in one step through the twenty-argument constructor.
 * Several values (organiser id, acknw, coordinates, media URL, music) have no setter, so only that
 * constructor can give them. Nothing is checked or converted, so each value keeps the form its
 * source gave it.
 */
package com.obvara.hanle.events.Model;

/**
 * A concluded event as the concluded list and the event screens read it back, online from an Event
 * or offline from a stored row.
 */
public class CompletedEvent {
    private String id;
    private String event_title;
    private String user_status;
    private String invitername;
    private String event_status;
    private String lastMessage;
    private String share_detail;
    private String artwork;
    private String event_type;
    private String chat_window;
    private String countrycode;
    private String phone;
    /**
     * Like acknw, latitude, longitude, mediaUrl and music, this can be set only through the full
     * constructor.
     */
    private String organiserId;
    private String acknw;
    private String time;
    private String latitude;
    private String longitude;
    private String invitedname;
    private String mediaUrl;
    private String music;
    /**
     * Starts at 0, because neither constructor sets it; only setUnreadCount changes it.
     */
    private int unreadCount;

    /**
     * Leaves every string null and the count at 0; callers then fill what they need through the
     * setters.
     */
    public CompletedEvent() {
    }

    /**
     * All twenty parameters are Strings, so two swapped arguments still compile and land in the
     * wrong fields. Keep each call in the same order as the parameter list when adding a field or
     * a caller.
     */
    public CompletedEvent(String id, String event_title, String user_status, String invitername,
                          String event_status, String lastMessage, String share_detail, String artwork,
                          String event_type, String chat_window, String countrycode, String phone,
                          String organiserId, String acknw, String time, String latitude, String longitude,
                          String invitedname, String mediaUrl, String music) {
        this.id = id;
        this.event_title = event_title;
        this.user_status = user_status;
        this.invitername = invitername;
        this.event_status = event_status;
        this.lastMessage = lastMessage;
        this.share_detail = share_detail;
        this.artwork = artwork;
        this.event_type = event_type;
        this.chat_window = chat_window;
        this.countrycode = countrycode;
        this.phone = phone;
        this.organiserId = organiserId;
        this.acknw = acknw;
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
        this.invitedname = invitedname;
        this.mediaUrl = mediaUrl;
        this.music = music;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEvent_title() {
        return event_title;
    }

    public void setEvent_title(String event_title) {
        this.event_title = event_title;
    }

    public String getUser_status() {
        return user_status;
    }

    public void setUser_status(String user_status) {
        this.user_status = user_status;
    }

    public String getInvitername() {
        return invitername;
    }

    public void setInvitername(String invitername) {
        this.invitername = invitername;
    }

    public String getEvent_status() {
        return event_status;
    }

    public void setEvent_status(String event_status) {
        this.event_status = event_status;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getShare_detail() {
        return share_detail;
    }

    public void setShare_detail(String share_detail) {
        this.share_detail = share_detail;
    }

    public String getArtwork() {
        return artwork;
    }

    public void setArtwork(String artwork) {
        this.artwork = artwork;
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public String getChat_window() {
        return chat_window;
    }

    public void setChat_window(String chat_window) {
        this.chat_window = chat_window;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public void setCountrycode(String countrycode) {
        this.countrycode = countrycode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOrganiserId() {
        return organiserId;
    }

    public String getAcknw() {
        return acknw;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getInvitedname() {
        return invitedname;
    }

    public void setInvitedname(String invitedname) {
        this.invitedname = invitedname;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getMusic() {
        return music;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
