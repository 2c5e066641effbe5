/*
 * A Gson-mapped record for one coupon entry. It pairs coupon fields (name, artwork, code, amount,
 * type, establishment) with the organiser's names and the event's name, date and time. Every field
 * is a String and each has a plain getter and setter with no checks, so values arrive exactly as
 * the JSON text gives them.
 */
package com.obvara.hanle.events.Model.couponLite;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CouponLiteDatumModel {


    /**
     * The Java names echo the JSON keys except for the two organiser fields, which map
     * "organiser_firstname" and "organiser_lname" to camel-case names.
     */
    @SerializedName("couponname")
    @Expose
    private String couponname;
    @SerializedName("couponartwork")
    @Expose
    private String couponartwork;
    @SerializedName("couponcode")
    @Expose
    private String couponcode;
    /**
     * The amount is kept as text, so any arithmetic needs the caller to parse it first; a missing
     * key leaves null.
     */
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("coupontype")
    @Expose
    private String coupontype;
    @SerializedName("establishment")
    @Expose
    private String establishment;
    @SerializedName("organiser_firstname")
    @Expose
    private String organiserFirstname;
    /**
     * The key is "organiser_lname" while the field says Lname. Gson matches on the annotation
     * value, not the field name, so the key must stay as the server sends it.
     */
    @SerializedName("organiser_lname")
    @Expose
    private String organiserLname;

    @SerializedName("eventname")
    @Expose
    private String eventname;
    /**
     * Date and time arrive as two separate unparsed strings, and nothing here checks or combines
     * their format.
     */
    @SerializedName("eventdate")
    @Expose
    private String eventdate;
    @SerializedName("eventtime")
    @Expose
    private String eventtime;

    public String getCouponname() {
        return couponname;
    }

    public void setCouponname(String couponname) {
        this.couponname = couponname;
    }

    public String getCouponartwork() {
        return couponartwork;
    }

    public void setCouponartwork(String couponartwork) {
        this.couponartwork = couponartwork;
    }

    public String getCouponcode() {
        return couponcode;
    }

    public void setCouponcode(String couponcode) {
        this.couponcode = couponcode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCoupontype() {
        return coupontype;
    }

    public void setCoupontype(String coupontype) {
        this.coupontype = coupontype;
    }

    public String getEstablishment() {
        return establishment;
    }

    public void setEstablishment(String establishment) {
        this.establishment = establishment;
    }

    public String getOrganiserFirstname() {
        return organiserFirstname;
    }

    public void setOrganiserFirstname(String organiserFirstname) {
        this.organiserFirstname = organiserFirstname;
    }

    public String getOrganiserLname() {
        return organiserLname;
    }

    public void setOrganiserLname(String organiserLname) {
        this.organiserLname = organiserLname;
    }

    public String getEventname() {
        return eventname;
    }

    public void setEventname(String eventname) {
        this.eventname = eventname;
    }

    public String getEventdate() {
        return eventdate;
    }

    public void setEventdate(String eventdate) {
        this.eventdate = eventdate;
    }

    public String getEventtime() {
        return eventtime;
    }

    public void setEventtime(String eventtime) {
        this.eventtime = eventtime;
    }
}
