package com.obvara.hanle.events.Model.contacts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A nooi user whom the organiser may invite, an element of "server_response" in InviteeData.
 */
public class ServerResponse {

    /**
     * The user's id, matched against Alreadyinvited.getUserid().
     */
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * The fields that NooiContactsAdapter reads without a null check start as "".
     */
    @SerializedName("name")
    @Expose
    private String name = "";
    @SerializedName("last_name")
    @Expose
    private String lastName = "";
    @SerializedName("countrycode")
    @Expose
    private String countrycode = "";
    @SerializedName("phone")
    @Expose
    private String phone;
    /**
     * The organiser's id, sent back with the invitation.
     */
    @SerializedName("owner")
    @Expose
    private String owner;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public String getPhone() {
        return phone;
    }

    public String getOwner() {
        return owner;
    }
}
