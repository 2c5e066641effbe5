package com.obvara.hanle.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The answer of invitePartnerEvent: success 1 when the user's wish to be invited was passed on.
 */
public class PromotionsPartnerEventInviteMeResponse {

    @Expose
    @SerializedName("success")
    private int success;

    @Expose
    @SerializedName("message")
    private String message;

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "PromotionsPartnerEventInviteMeResponse{success=" + success + ", message='" + message + "'}";
    }
}
