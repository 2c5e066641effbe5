/*
 * Reads a JSON "result" boolean through Gson. It has no setter and stays false when the key is
 * absent.
 */
package com.obvara.hanle.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultBooleanModel {
    @Expose
    @SerializedName("result")
    boolean result;

    public boolean isResult() {
        return result;
    }
}
