package com.obvara.hanle.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One notification preference: the name shown to the user and the tag it subscribes to. Whether it
 * is on is not kept here; the preferences screen keeps the list of subscribed tags.
 */
public class Preference {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("tag")
    private String tag;

    public Preference() {
    }

    public Preference(String name, String tag) {
        this.name = name;
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }
}
