/*
 * Represents one chat message: its text, sender id and name, timestamp, a local id, an optional
 * shared-contact map, a video link and a downloaded flag. The eight-argument constructor sets
 * every field, and the empty constructor leaves them for setters.
 */
package com.obvara.hanle.events.Model;

import java.util.HashMap;

public class ChatOneTo {
    private String message;
    private String sender_id;
    private String sender_name;
    /**
     * All three are held as plain strings. This class does no formatting or parsing of the
     * timestamp.
     */
    private String timestamp, mylocalID, video_link;
    /**
     * false unless the constructor or setDownloaded sets it. With the empty constructor it starts
     * false.
     */
    private boolean downloaded;

    //for contact sharing
    private HashMap<String, String> shared_contact;

    /**
     * The arguments are not in field order: shared_contact comes before video_link, and downloaded
     * is last. The map is stored by reference, not copied.
     */
    public ChatOneTo(String message, String sender_id, String sender_name, String timestamp, String mylocalID, HashMap<String, String> shared_contact, String video_link, boolean downloaded) {
        this.message =message;
        this.sender_id = sender_id;
        this.sender_name = sender_name;
        this.timestamp = timestamp;
        this.mylocalID = mylocalID;
        this.shared_contact = shared_contact;
        this.video_link = video_link;
        this.downloaded = downloaded;

    }

    public ChatOneTo(){}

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

    public String getSender_name() {
        return sender_name;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getMylocalID() {
        return mylocalID;
    }

    public void setMylocalID(String mylocalID) {
        this.mylocalID = mylocalID;
    }

    /**
     * Returns the stored map itself, so a caller that edits it changes this message's contact data
     * as well.
     */
    public HashMap<String, String> getShared_contact() {
        return shared_contact;
    }

    public void setShared_contact(HashMap<String, String> shared_contact) {
        this.shared_contact = shared_contact;
    }

    public String getVideo_link() {
        return video_link;
    }

    public void setVideo_link(String video_link) {
        this.video_link = video_link;
    }

    /**
     * Reports the flag as last set. Nothing in this class changes it by itself.
     */
    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
