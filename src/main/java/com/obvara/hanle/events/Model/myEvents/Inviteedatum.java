package com.obvara.hanle.events.Model.myEvents;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One invitee of an organiser's event, an element of "inviteedata" in GetInviteeResult.
 * user_status is "1" not responded, "2" attending, "3" not attending; paid_participants is "1"
 * once the organiser has marked the invitee as paid.
 */
public class Inviteedatum {

    @SerializedName("userid")
    @Expose
    private String userid;
    @SerializedName("eventid")
    @Expose
    private String eventid;
    /**
     * The organiser's id.
     */
    @SerializedName("owner")
    @Expose
    private String owner;
    /**
     * The fields that InviteeAdapter reads without a null check start as "".
     */
    @SerializedName("name")
    @Expose
    private String name = "";
    @SerializedName("last_name")
    @Expose
    private String lastName = "";
    @SerializedName("countrycode")
    @Expose
    private String countrycode = "";
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("user_status")
    @Expose
    private String userStatus = "";
    /**
     * The invitee's reason for not attending.
     */
    @SerializedName("cancel_msg")
    @Expose
    private String cancelMsg;
    @SerializedName("paid_participants")
    @Expose
    private String paidParticipants;

    public String getUserid() {
        return userid;
    }

    public String getEventid() {
        return eventid;
    }

    public String getOwner() {
        return owner;
    }

    public String getName() {
        return name;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public String getCancelMsg() {
        return cancelMsg;
    }

    public String getPaidParticipants() {
        return paidParticipants;
    }

    public void setPaidParticipants(String paidParticipants) {
        this.paidParticipants = paidParticipants;
    }
}
