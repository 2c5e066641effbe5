package com.obvara.hanle.events.Model.myEvents;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One of the organiser's events, an element of "event_data" in OrganiserEvent. Serializable, because
 * MyEventsAdapter hands it to MyEventDetailsActivity as an Intent extra. The flags are "1" for on and
 * "0" for off; status is "1" active, "2" cancelled, "3" concluded, "4" rescheduled, "5" revised,
 * "6" abandoned.
 */
public class EventDatum implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Event date and time as the organiser entered them.
     */
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("time")
    @Expose
    private String time;
    /**
     * Empty when the event asks for no RSVP. The fields that callers compare with equals start
     * as "" so that a key the server leaves out reads as empty, not null.
     */
    @SerializedName("rsvpdate")
    @Expose
    private String rsvpdate = "";
    @SerializedName("rsvptime")
    @Expose
    private String rsvptime;
    @SerializedName("no_of_days")
    @Expose
    private String noOfDays;
    @SerializedName("timezone")
    @Expose
    private String timezone;
    /**
     * The offset shown before the timezone name, e.g. "+05:30".
     */
    @SerializedName("timezone_val")
    @Expose
    private String timezoneVal = "";
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("lati")
    @Expose
    private String lati = "";
    @SerializedName("longi")
    @Expose
    private String longi;
    @SerializedName("survey_link")
    @Expose
    private String surveyLink;
    @SerializedName("dresscode")
    @Expose
    private String dresscode;
    /**
     * Who pays; "0" means nothing to show.
     */
    @SerializedName("payment")
    @Expose
    private String payment = "";
    @SerializedName("pay_to_participate")
    @Expose
    private String payToParticipate = "";
    @SerializedName("share_detail")
    @Expose
    private String shareDetail = "";
    @SerializedName("chat_organiser")
    @Expose
    private String chatOrganiser = "";
    /**
     * The coupon code, empty when the event has none.
     */
    @SerializedName("promotion")
    @Expose
    private String promotion;
    /**
     * File names relative to OrganiserEvent.getUrl(), empty when the event has none.
     */
    @SerializedName("artwork")
    @Expose
    private String artwork;
    @SerializedName("music")
    @Expose
    private String music;
    @SerializedName("status")
    @Expose
    private String status = "";
    /**
     * The organiser's id.
     */
    @SerializedName("owner")
    @Expose
    private String owner;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * How many people are invited so far.
     */
    @SerializedName("invite_count")
    @Expose
    private int inviteCount;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getRsvpdate() {
        return rsvpdate;
    }

    public String getRsvptime() {
        return rsvptime;
    }

    public String getNoOfDays() {
        return noOfDays;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getTimezoneVal() {
        return timezoneVal;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }

    public String getLati() {
        return lati;
    }

    public String getLongi() {
        return longi;
    }

    public String getSurveyLink() {
        return surveyLink;
    }

    public String getDresscode() {
        return dresscode;
    }

    public String getPayment() {
        return payment;
    }

    public String getPayToParticipate() {
        return payToParticipate;
    }

    public String getShareDetail() {
        return shareDetail;
    }

    public String getChatOrganiser() {
        return chatOrganiser;
    }

    public String getPromotion() {
        return promotion;
    }

    public String getArtwork() {
        return artwork;
    }

    public String getMusic() {
        return music;
    }

    public String getStatus() {
        return status;
    }

    public String getOwner() {
        return owner;
    }

    public String getType() {
        return type;
    }

    public int getInviteCount() {
        return inviteCount;
    }
}
