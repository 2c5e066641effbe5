/*
 * A Gson-mapped holder for an invitee lookup: an integer under "success" and the "inviteedata"
 * list.
 */
package com.obvara.hanle.events.Model.myEvents;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetInviteeResult {


    /**
     * This is boxed, so an absent "success" key reads back as null. The list below likewise stays
     * null when its key is absent.
     */
    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("inviteedata")
    @Expose
    private List<Inviteedatum> inviteedata = null;

    public List<Inviteedatum> getInviteedata() {
        return inviteedata;
    }

    public void setInviteedata(List<Inviteedatum> inviteedata) {
        this.inviteedata = inviteedata;
    }

    public Integer getSuccess() {
        return success;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }

}
