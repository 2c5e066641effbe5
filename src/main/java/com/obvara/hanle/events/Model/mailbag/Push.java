/*
 * A Gson-mapped record for one pushed message: its sender, numeric ids, text, partner and
 * organiser names, a timestamp, and an optional attachment with its name. Every accessor just
 * reads or writes its field, so no value is checked or converted.
 */
package com.obvara.hanle.events.Model.mailbag;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Push {

    /**
     * JSON key styles differ from field to field: snake case here, camel case for "pushID". Each
     * annotation must match the server's exact key.
     */
    @SerializedName("push_from")
    @Expose
    private String pushFrom;
    /**
     * The ids are boxed Integers, so a missing id stays null and must be checked before unboxing.
     */
    @SerializedName("pushID")
    @Expose
    private Integer pushID;
    @SerializedName("pushEventID")
    @Expose
    private Integer pushEventID;
    @SerializedName("pushpartnerID")
    @Expose
    private Integer pushpartnerID;
    @SerializedName("push_message")
    @Expose
    private String pushMessage;
    @SerializedName("partner_name")
    @Expose
    private String partnerName;
    /**
     * The timestamp is kept as raw text; nothing here parses it.
     */
    @SerializedName("time_stamp")
    @Expose
    private String timeStamp;
    @SerializedName("organiser_name")
    @Expose
    private String organiserName;
    /**
     * The attachment and its display name are separate keys, so either one can be present without
     * the other.
     */
    @SerializedName("attachment")
    @Expose
    private String attachment;
    @SerializedName("attachmentname")
    @Expose
    private String attachmentname;

    public String getPushFrom() {
        return pushFrom;
    }

    public void setPushFrom(String pushFrom) {
        this.pushFrom = pushFrom;
    }

    public Integer getPushID() {
        return pushID;
    }

    public void setPushID(Integer pushID) {
        this.pushID = pushID;
    }

    public Integer getPushEventID() {
        return pushEventID;
    }

    public void setPushEventID(Integer pushEventID) {
        this.pushEventID = pushEventID;
    }

    public Integer getPushpartnerID() {
        return pushpartnerID;
    }

    public void setPushpartnerID(Integer pushpartnerID) {
        this.pushpartnerID = pushpartnerID;
    }

    public String getPushMessage() {
        return pushMessage;
    }

    public void setPushMessage(String pushMessage) {
        this.pushMessage = pushMessage;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getOrganiserName() {
        return organiserName;
    }

    public void setOrganiserName(String organiserName) {
        this.organiserName = organiserName;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getAttachmentname() {
        return attachmentname;
    }

    public void setAttachmentname(String attachmentname) {
        this.attachmentname = attachmentname;
    }
}
