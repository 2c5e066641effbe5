package com.obvara.hanle.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One message in an invitee's mailbag, as EventMailbagAdapter shows it. pushtype is "partner" or
 * "organiser"; attachment is the full URL of an attached file and attachmentname its file name
 * (both null when the message has no file). timestamp is kept as the raw server string.
 */
public class EventMessage {

    @SerializedName("attachmentname")
    @Expose
    private String attachmentname;
    @SerializedName("attachment")
    @Expose
    private String attachment;
    @SerializedName("pushtype")
    @Expose
    private String pushtype;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("timestamp")
    @Expose
    private String timestamp;
    @SerializedName("push_message")
    @Expose
    private String push_message;

    public EventMessage() {
    }

    public String getAttachmentname() {
        return attachmentname;
    }

    public String getAttachment() {
        return attachment;
    }

    public String getPushtype() {
        return pushtype;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPush_message() {
        return push_message;
    }

}
