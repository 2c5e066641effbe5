package com.obvara.hanle.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvara.hanle.events.app.MyApplication;

/**
 * The logged-in user, as the server's login answers it. user_type is 1 for a plain user and 2 or 3
 * for an organiser.
 */
public class User {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("countrycode")
    private String countrycode;
    @Expose
    @SerializedName("mobile")
    private String mobile;
    @Expose
    @SerializedName("user_type")
    private int userType;

    public String getId() {
        return id;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public String getMobile() {
        return mobile;
    }

    /** The stored user's type, 0 when nobody is logged in. */
    public static int getUserType() {
        User user = MyApplication.getInstance().getPrefManager().getUser();
        return user == null ? 0 : user.userType;
    }
}
