package com.obvara.hanle.events.Model.contacts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user already invited to the event, an element of "alreadyinvited" in InviteeData.
 */
public class Alreadyinvited {

    @SerializedName("userid")
    @Expose
    private String userid;

    public String getUserid() {
        return userid;
    }
}
