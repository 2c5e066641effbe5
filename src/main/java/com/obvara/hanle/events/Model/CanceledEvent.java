/*
 * Holds the text fields of one event record, all kept as strings apart from the int unreadCount.
 * Two constructors fill different subsets, the no-argument constructor leaves everything unset for
 * setters to fill, and the getters return stored values unchanged.
 */
package com.obvara.hanle.events.Model;

public class CanceledEvent {
    private String id;
    private String eventTitle;
    private String userAttendingStatus;
    private String lastMessage;
    private String inviterName;
    private String shareDetail;
    private String invitedName;
    /**
     * timestamp is filled only by the five-argument constructor or its setter, and randomNo only
     * by its setter.
     */
    private String timestamp, eventStatus, randomNo;
    private String music, mediaUrl;
    /**
     * time, latitude and longitude are kept as text, with no parsing or range check in this class.
     */
    private String acknw,time, latitude,  longitude;
    /**
     * Stays 0 unless set by the five-argument constructor or by setUnreadCount.
     */
    private int unreadCount;
    private String  artwork, eventType, chatW, countryCode, phone, organiserId;


    /**
     * Builds an object with every field null and unreadCount 0, to be filled through the setters.
     */
    public CanceledEvent(){

    }

    /**
     * The parameter order differs from the field order (eventStatus comes before lastMessage, and
     * invitedName, mediaUrl and music come last). Because almost every argument is a String, a
     * swapped argument still compiles and lands in the wrong field. timestamp, randomNo,
     * unreadCount and organiserId are not set here.
     */
    public CanceledEvent(
            String id,
            String eventTitle,
            String userAttendingStatus ,
            String inviterName,
            String eventStatus,
            String lastMessage,
            String shareDetail,
            String artwork, String eventtype, String chatW, String countryCode, String phone, String acknw, String time,
            String latitude, String longitude, String invitedName, String mediaUrl, String music

            ) {

        this.id = id;
        this.eventTitle = eventTitle;
        this.userAttendingStatus = userAttendingStatus;
        this.inviterName = inviterName;
        this.eventStatus = eventStatus;
        this.lastMessage = lastMessage;
        this.shareDetail = shareDetail;
        this.artwork = artwork;
        this.mediaUrl = mediaUrl;
        this.music = music;
        this.eventType = eventtype;
        this.chatW = chatW;
        this.countryCode = countryCode;
        this.phone = phone;
        this.acknw = acknw;
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
        this.invitedName = invitedName;
    }


    /**
     * Fills only the fields needed for a summary row (id, eventTitle, lastMessage, timestamp,
     * unreadCount). Everything else stays null.
     */
    public CanceledEvent(String id, String eventTitle,  String lastMessage, String timestamp, int unreadCount) {
        this.id = id;
        this.eventTitle = eventTitle;
        this.lastMessage = lastMessage;
        this.timestamp = timestamp;
        this.unreadCount = unreadCount;
    }

    /**
     * Neither constructor sets organiserId, so it stays null until setOrganiserId is called.
     */
    public String getOrganiserId() {
        return organiserId;
    }

    public void setOrganiserId(String organiserId) {
        this.organiserId = organiserId;
    }

    public String getInvitedName() {
        return invitedName;
    }

    public void setInvitedName(String invitedName) {
        this.invitedName = invitedName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public String getUserAttendingStatus() {
        return userAttendingStatus;
    }

    public void setUserAttendingStatus(String userAttendingStatus) {
        this.userAttendingStatus = userAttendingStatus;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getInviterName() {
        return inviterName;
    }

    public void setInviterName(String inviterName) {
        this.inviterName = inviterName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getEventStatus() {
        return eventStatus;
    }

    public void setEventStatus(String eventStatus) {
        this.eventStatus = eventStatus;
    }

    public String getRandomNo() {
        return randomNo;
    }

    public void setRandomNo(String randomNo) {
        this.randomNo = randomNo;
    }

    public String getShareDetail() {
        return shareDetail;
    }

    public void setShareDetail(String shareDetail) {
        this.shareDetail = shareDetail;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getArtwork() {
        return artwork;
    }

    public void setArtwork(String artwork) {
        this.artwork = artwork;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getChatW() {
        return chatW;
    }

    public void setChatW(String chatW) {
        this.chatW = chatW;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Returns the latitude string exactly as stored. A caller that needs a number must parse it
     * and handle null.
     */
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAcknw() {
        return acknw;
    }

    public void setAcknw(String acknw) {
        this.acknw = acknw;
    }


    /**
     * Set only by the long constructor or by this class's setter. The five-argument constructor
     * leaves it null.
     */
    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getMusic() {
        return music;
    }

    public void setMusic(String music) {
        this.music = music;
    }
}
