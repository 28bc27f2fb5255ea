package com.telvalia.atragedy.bean;

/**
 * A picture of a tour.
 */
public class Image {

    /**
     * The address of one picture; PicAdapter loads it into a single cell.
     */
    private String images;

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }
}
