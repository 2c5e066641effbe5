/*
 * Gson target for one offer entry. @SerializedName maps the keys partner_name and image_url onto
 * partnername and imageUrl, and a key absent from the JSON leaves its field null. With no setters,
 * only deserialization fills it.
 */
package com.obvara.hanle.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of getPromotinalImages: a partner's name, place and offer image.
 */
public class PromotionalOfferResponse {

    @Expose
    @SerializedName("partner_name")
    private String partnername;

    @Expose
    @SerializedName("latitude")
    private String latitude;

    @Expose
    @SerializedName("longitude")
    private String longitude;

    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    public String getPartnername() {
        return partnername;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
