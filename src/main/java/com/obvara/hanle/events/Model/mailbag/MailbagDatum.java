package com.obvara.hanle.events.Model.mailbag;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One push message of an event, an element of "mailbag_data" in MailBagMessage. attachment locates
 * the attached file (empty when there is none); attachmentname is its file name.
 */
public class MailbagDatum {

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

}
