/*
 * Holds one slider image URL string, created empty and set through its setter.
 */
package com.obvara.hanle.events.Model;

public class ImageSlider {

    public ImageSlider() {
    }

    String sliderImageUrl;

    public String getSliderImageUrl() {
        return sliderImageUrl;
    }

    public void setSliderImageUrl(String sliderImageUrl) {
        this.sliderImageUrl = sliderImageUrl;
    }


}
