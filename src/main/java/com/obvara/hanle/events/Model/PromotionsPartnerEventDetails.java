package com.obvara.hanle.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The details of one partner event (fetchPartnerEventDetails): its id, name, venue coordinates and
 * status ("1" = open for invitations). The image and the asking user's phone are not in the answer;
 * the caller sets them. The natural order is by name, ignoring case, then by id, so that the list
 * stays in one order whatever order the answers arrive in.
 */
public class PromotionsPartnerEventDetails implements Comparable<PromotionsPartnerEventDetails> {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("lati")
    private String lati;

    @Expose
    @SerializedName("longi")
    private String longi;

    @Expose
    @SerializedName("status")
    private String status;

    /** Set by the caller from the partner event list. */
    private String imageUrl;

    /** Set by the caller: "<countrycode> <mobile>" of the user. */
    private String phoneNo;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLati() {
        return lati;
    }

    public String getLongi() {
        return longi;
    }

    public String getStatus() {
        return status;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    @Override
    public int compareTo(PromotionsPartnerEventDetails other) {
        int byName = compareText(name, other.name);
        return byName != 0 ? byName : compareText(id, other.id);
    }

    /** Case-insensitive; a missing value sorts last. */
    private static int compareText(String a, String b) {
        if (a == null) {
            return b == null ? 0 : 1;
        }
        if (b == null) {
            return -1;
        }
        return a.compareToIgnoreCase(b);
    }
}
