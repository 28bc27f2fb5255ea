/*
 * Holder of one tour order's header, which Order pairs with its passengers; every field is a
 * String and null until set.
 */
package com.telvalia.atragedy.bean;

/**
 * A tour order.
 */
public class TripOrder {

    private String id;
    /**
     * order_no is separate from id, and nothing here derives one from the other.
     */
    private String order_no;
    /**
     * addtime and start_date are raw text in whatever form the source sends, so parse them before
     * formatting or comparing.
     */
    private String addtime;
    private String starting_point_name;
    private String destination_name;
    private String start_date;
    /**
     * number, fare and total are all text, and nothing here checks that total equals number times
     * fare; values such as "2", "50" and "100" must be parsed before making that check.
     */
    private String number;
    private String fare;
    private String total;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getStarting_point_name() {
        return starting_point_name;
    }

    public void setStarting_point_name(String starting_point_name) {
        this.starting_point_name = starting_point_name;
    }

    public String getDestination_name() {
        return destination_name;
    }

    public void setDestination_name(String destination_name) {
        this.destination_name = destination_name;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getFare() {
        return fare;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
