package com.obvara.hanle.events.Model;

/**
 * One promotional offer as the offer list shows it: the partner's name, place and image. Filled
 * from a PromotionalOfferResponse.
 */
public class PromotionalOfferModel {
    private String partner_name;
    private String latitude;
    private String longitude;
    private String imageurl;

    public String getPartner_name() {
        return partner_name;
    }

    public void setPartner_name(String partner_name) {
        this.partner_name = partner_name;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }
}
