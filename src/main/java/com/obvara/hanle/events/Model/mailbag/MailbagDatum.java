package com.obvara.hanle.events.Model.mailbag;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One push message of an event, an element of "mailbag_data" in MailBagMessage. attachment locates
 * the attached file (empty when there is none); attachmentname is its file name.
 */
public class MailbagDatum {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("push_message")
    @Expose
    private String pushMessage;
    @SerializedName("attachment")
    @Expose
    private String attachment;
    @SerializedName("attachmentname")
    @Expose
    private String attachmentname;
    /**
     * Kept as the raw string the server sends.
     */
    @SerializedName("time_stamp")
    @Expose
    private String timeStamp;
    /**
     * "organiser" or "partner".
     */
    @SerializedName("push_from")
    @Expose
    private String pushFrom;
    @SerializedName("organiser_name")
    @Expose
    private String organiserName;

    public String getId() {
        return id;
    }

    public String getPushMessage() {
        return pushMessage;
    }

    public String getAttachment() {
        return attachment;
    }

    public String getAttachmentname() {
        return attachmentname;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPushFrom() {
        return pushFrom;
    }

    public String getOrganiserName() {
        return organiserName;
    }
}
