/*
 * A plain holder for one stored latest message, with all four values kept as strings. The public
 * no-argument constructor and getter/setter pairs let Firebase's object mapping read and write it.
 * The property name comes from the accessor, so getSender_id maps to the key sender_id, and
 * renaming an accessor changes the stored key.
 */
package com.obvara.hanle.events.Model;

/**
 * Latest message of a one-to-one conversation, stored in Firebase under
 * users/&lt;user id&gt;/user_latest_message with the keys message, sender_id, timestamp
 * ("yyyy-MM-dd HH:mm:ss Z") and sender_name.
 */
public class SingleMessage {
    private String message;
    private String sender_id;
    private String timestamp;
    private String sender_name;

    public SingleMessage() {
    }

    public SingleMessage(String message, String sender_id, String timestamp, String sender_name) {
        this.message = message;
        this.sender_id = sender_id;
        this.timestamp = timestamp;
        this.sender_name = sender_name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSender_id() {
        return sender_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSender_name() {
        return sender_name;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    @Override
    public String toString() {
        // Null values print as the text null.
        return "SingleMessage{message=" + message + ", sender_id=" + sender_id
                + ", timestamp=" + timestamp + ", sender_name=" + sender_name + "}";
    }
}
