package com.obvara.hanle.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of a call that answers {"result": 1, "message": ...}; result 1 is success. A missing key
 * leaves result 0.
 */
public class BasicResultCallModel {

    @SerializedName("result")
    @Expose
    private int result;
    @SerializedName("message")
    @Expose
    private String message;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
