/*
 * Carries the data for sharing an event: the receiver's phone and country code, the event id, and
 * the sender's phone, id and name. The object is filled either by the six-argument constructor or
 * by setters after the empty one.
 */
package com.obvara.hanle.events.Model;

public class ShareEvent {
    /**
     * The receiver's phone number and country code are kept as two separate strings.
     */
    private String receiver_phone;
    private String receiver_countrycode;
    private String event_id;

    /**
     * These user_ fields describe the sending user, kept apart from the receiver_ fields above.
     */
    private String user_phone;
    private String user_id;
    private String user_name;

    public ShareEvent(){}

    /**
     * Arguments come in the order receiver phone, receiver country code, event id, then user
     * phone, id and name. All are Strings, so a swapped argument still compiles.
     */
    public ShareEvent(String receiver_phone, String receiver_countrycode, String event_id, String user_phone, String user_id, String user_name) {
        this.receiver_phone = receiver_phone;
        this.receiver_countrycode = receiver_countrycode;
        this.event_id = event_id;
        this.user_phone = user_phone;
        this.user_id = user_id;
        this.user_name = user_name;
    }

    public String getReceiver_phone() {
        return receiver_phone;
    }

    public void setReceiver_phone(String receiver_phone) {
        this.receiver_phone = receiver_phone;
    }

    public String getReceiver_countrycode() {
        return receiver_countrycode;
    }

    public void setReceiver_countrycode(String receiver_countrycode) {
        this.receiver_countrycode = receiver_countrycode;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
