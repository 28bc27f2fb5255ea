/*
 * Groups a Travel record with its DatePrice list and its Image list, each exposed by plain
 * accessors that neither copy nor check for null. Unlike most beans beside it, this class does not
 * implement Serializable.
 */
package com.telvalia.atragedy.bean;

import java.util.List;

public class TravelDetail {
    private Travel info;
    private List<DatePrice> date_price;
    private List<Image> images;

    public Travel getInfo() {
        return info;
    }

    public void setInfo(Travel info) {
        this.info = info;
    }

    public List<DatePrice> getDate_price() {
        return date_price;
    }

    public void setDate_price(List<DatePrice> date_price) {
        this.date_price = date_price;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    @Override
    public String toString() {
        // Relies on each nested object's own toString and on List.toString, so an unset list
        // prints as images=null rather than [].
        return "TravelDetail{" +
                "info=" + info +
                ", date_price=" + date_price +
                ", images=" + images +
                '}';
    }
}
