/*
 * Holder of one requested route's count and end points; every field is a String, so status and
 * number arrive and compare as text.
 */
package com.telvalia.atragedy.bean;

/**
 * A requested route: number of requesters; status "1" if the user joined it.
 */
public class Line {

    private String id;
    /**
     * Because status is text, a test for the joined state should be "1".equals(status), which also
     * stays null-safe when the field was never set.
     */
    private String status;
    private String number;
    private String starting_point_name;
    private String destination_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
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
}
