/*
 * Reads a Gson response with an "error" flag and a "version_code" string into the fields error and
 * versionCode.
 */
package com.obvara.hanle.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Version {


        /**
         * Boxed Boolean, so it is null rather than false when the key is missing, and callers
         * unboxing it must check for null.
         */
        @Expose
    @SerializedName("error")
    private Boolean error;
        /**
         * The JSON key version_code maps onto versionCode, which is kept as a string and not
         * parsed.
         */
        @Expose
    @SerializedName("version_code")
    private String versionCode;

    public Boolean getError() {
        return error;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
