package com.obvara.hanle.events.Model;

import java.io.Serializable;

/**
 * One message of an event's group chat, as stored under the Firebase node "event" plus the event
 * id. The property names (userId, username, message, timestamp, eventId, userPhone) are the keys of
 * the stored message. Serializable because a push notification hands it over as an Intent extra.
 */
public class ChatMessage implements Serializable {
    private String userId;
    private String username;
    private String message;
    private String timestamp;
    private String eventId;
    private String userPhone;

    public ChatMessage() {
    }

    public ChatMessage(String userId, String username, String message, String timestamp, String eventId, String userPhone) {
        this.userId = userId;
        this.username = username;
        this.message = message;
        this.timestamp = timestamp;
        this.eventId = eventId;
        this.userPhone = userPhone;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }
}
