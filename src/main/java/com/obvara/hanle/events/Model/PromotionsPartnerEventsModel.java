/*
 * Maps a JSON object with the keys eventids and imagelocation onto two String fields through Gson.
 * @Expose marks both fields for reading and writing when Gson is set to honour it.
 */
package com.obvara.hanle.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromotionsPartnerEventsModel {

    /**
     * Kept as one string exactly as received. Nothing here splits it into separate ids.
     */
    @Expose
    @SerializedName("eventids")
    private String eventids;

    @Expose
    @SerializedName("imagelocation")
    private String imagelocation;

    public String getEventids() {
        return eventids;
    }

    public void setEventids(String eventids) {
        this.eventids = eventids;
    }

    public String getImagelocation() {
        return imagelocation;
    }

    public void setImagelocation(String imagelocation) {
        this.imagelocation = imagelocation;
    }
}
