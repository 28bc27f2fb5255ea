/*
 * Serializable holder of one departure day's date, price and tour id, so a list of them can be
 * passed as a whole, for example as an Intent extra.
 */
package com.telvalia.atragedy.bean;

import java.io.Serializable;

/**
 * A departure day of a tour (date, Unix s) and its price.
 */
public class DatePrice implements Serializable {

    private String date;
    /**
     * The price is text, so callers must parse it before any arithmetic.
     */
    private String price;
    private String group_tour_id;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGroup_tour_id() {
        return group_tour_id;
    }

    public void setGroup_tour_id(String group_tour_id) {
        this.group_tour_id = group_tour_id;
    }
}
