package com.obvara.hanle.events.Model.myEvents;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of getOrganiserEvent: the organiser's events under "event_data", and under "url" the base
 * that an event's artwork and music file names are appended to. Serializable, because
 * MyEventsAdapter hands it to MyEventDetailsActivity as an Intent extra (Gson fills the list with an
 * ArrayList, which is Serializable too). event_data stays null when the key is missing.
 */
public class OrganiserEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("event_data")
    @Expose
    private List<EventDatum> eventData = null;

    public String getUrl() {
        return url;
    }

    public List<EventDatum> getEventData() {
        return eventData;
    }
}
