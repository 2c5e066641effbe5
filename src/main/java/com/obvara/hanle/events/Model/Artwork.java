/*
 * Holds one image string, created empty and filled through its setter.
 */
package com.obvara.hanle.events.Model;

public class Artwork {
    String image;

    public Artwork() {
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
