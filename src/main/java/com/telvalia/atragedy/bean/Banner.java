package com.telvalia.atragedy.bean;

/**
 * A picture of the charter tab's banner.
 */
public class Banner {

    /**
     * The banner's picture, as the server sends it.
     */
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
