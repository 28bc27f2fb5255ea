/*
 * Holder of one tour's text fields for lists and details; every field is a String, null until set,
 * with no checks.
 */
package com.telvalia.atragedy.bean;

/**
 * A tour.
 */
public class Travel {

    private String id;
    private String title;
    private String description;
    private String photo;
    /**
     * photo and image are separate fields and nothing here fills one from the other, so a screen
     * must read the one its data actually sets.
     */
    private String image;
    /**
     * price is text, and as strings "9" sorts after "10", so parse it before comparing or doing
     * arithmetic.
     */
    private String price;
    private String starting_point_name;
    private String text_details;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStarting_point_name() {
        return starting_point_name;
    }

    public void setStarting_point_name(String starting_point_name) {
        this.starting_point_name = starting_point_name;
    }

    public String getText_details() {
        return text_details;
    }

    public void setText_details(String text_details) {
        this.text_details = text_details;
    }
}
