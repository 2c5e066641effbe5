package com.obvara.hanle.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The answer of checkOrganiserExist: success 1 when the number belongs to an organiser, with his
 * name, e-mail and id; email_verified is "1" once he confirmed his e-mail.
 */
public class OrganiserLogin {
    @Expose
    @SerializedName("success")
    private int success;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("email_verified")
    private String email_verified;
    @Expose
    @SerializedName("orgniser_id")
    private String orgniser_id;

    public int getSuccess() {
        return success;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getEmail_verified() {
        return email_verified;
    }

    public String getOrgniser_id() {
        return orgniser_id;
    }
}
