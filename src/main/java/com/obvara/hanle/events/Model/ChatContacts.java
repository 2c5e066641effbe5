/*
 * Describes one chat contact: an id, name, phone and title, a badge count, and the latest
 * SingleMessage. The object is filled either through the six-argument constructor or through
 * setters after the empty constructor.
 */
package com.obvara.hanle.events.Model;

public class ChatContacts {
    private String user_id;
    private int badgeCount;
    private String user_name;
    private String user_phone;
    private String user_title;
    private SingleMessage singleMessage;

    /**
     * Leaves every reference null and badgeCount 0, for filling through setters.
     */
    public ChatContacts(){}

    /**
     * Note the argument order: badgeCount comes fifth, after user_title, and the SingleMessage
     * comes last.
     */
    public ChatContacts(String user_id, String user_name, String user_phone, String user_title, int badgeCount, SingleMessage singleMessage) {
        this.user_id = user_id;
        this.user_name = user_name;
        this.user_phone = user_phone;
        this.user_title = user_title;
        this.badgeCount = badgeCount;
        this.singleMessage = singleMessage;
    }

    /**
     * Stays 0 unless the constructor or the setter supplies a count.
     */
    public int getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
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

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getUser_title() {
        return user_title;
    }

    public void setUser_title(String user_title) {
        this.user_title = user_title;
    }

    /**
     * Returns the same SingleMessage object that was stored, so changes made through it are
     * visible from this contact.
     */
    public SingleMessage getSingleMessage() {
        return singleMessage;
    }

    public void setSingleMessage(SingleMessage singleMessage) {
        this.singleMessage = singleMessage;
    }
}
