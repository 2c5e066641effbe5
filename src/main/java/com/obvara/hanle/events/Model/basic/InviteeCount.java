package com.obvara.hanle.events.Model.basic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The answer of invitecount_info: how many invitees an event may have.
 */
public class InviteeCount {
    @Expose
    @SerializedName("number")
    private String number;

    public String getNumber() {
        return number;
    }
}
