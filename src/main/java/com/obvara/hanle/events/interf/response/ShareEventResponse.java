package com.obvara.hanle.events.interf.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Server answer to sendShareContactSMS: success is 1 when the text message was sent, and message
 * says what happened.
 */
public class ShareEventResponse {
    @Expose
    @SerializedName("success")
    private Integer success;
    @Expose
    @SerializedName("message")
    private String message;

    public Integer getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
