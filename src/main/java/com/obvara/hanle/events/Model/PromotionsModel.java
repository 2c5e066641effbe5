package com.obvara.hanle.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One promotion of a partner (fetchPromotions): its image, the partner's name and place, and the
 * action its button offers. type is "1" (create an event) or "2" (invite me); position orders the
 * list, smallest first.
 */
public class PromotionsModel {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("object_id")
    private String objectId;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("action_title")
    private String actionTitle;

    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    @Expose
    @SerializedName("latitude")
    private String latitude;

    @Expose
    @SerializedName("longitude")
    private String longitude;

    @Expose
    @SerializedName("position")
    private Integer position;

    public String getId() {
        return id;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public Integer getPosition() {
        return position;
    }
}
