/*
 * Holds one coupon as Gson parses it. Gson writes each private field by reflection from the JSON
 * key named in its @SerializedName, and the getters are the only way to read the values, so an
 * instance is read-only once parsed. Nothing here converts or checks a value, and any key the
 * server leaves out stays null.
 */
package com.obvara.hanle.events.Model.coupon;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One partner coupon of CouponModel's "coupondata" list. Every value is the String the server
 * sends: type "1" is an amount off and "2" a percentage off (amt_perc), duedate is dd/MM/yyyy,
 * latitude and longitude are numbers as text, and artwork is a path whose last segment is
 * appended to CouponModel's url.
 */
public class CouponDatumModel {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("amt_perc")
    @Expose
    private String amtPerc;
    @SerializedName("establishment")
    @Expose
    private String establishment;
    /**
     * This stays text, so a caller that orders coupons must parse it first. Compared as strings,
     * dd/MM/yyyy values sort by day before month.
     */
    @SerializedName("duedate")
    @Expose
    private String duedate;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("artwork")
    @Expose
    private String artwork;
    /**
     * Double.parseDouble on latitude or longitude throws NullPointerException when the key was
     * absent, and NumberFormatException on text that is not a number.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;
    @SerializedName("addressline")
    @Expose
    private String addressline;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("state")
    @Expose
    private String state;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("pin")
    @Expose
    private String pin;
    @SerializedName("partner_id")
    @Expose
    private String partnerId;

    /**
     * The getters return the parsed references as they are, with no defaults, so each one can
     * return null.
     */
    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getAmtPerc() {
        return amtPerc;
    }

    public String getEstablishment() {
        return establishment;
    }

    public String getDuedate() {
        return duedate;
    }

    public String getDescription() {
        return description;
    }

    public String getArtwork() {
        return artwork;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getAddressline() {
        return addressline;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getPin() {
        return pin;
    }

    public String getPartnerId() {
        return partnerId;
    }
}
