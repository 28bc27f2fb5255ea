/*
 * Serializable holder of a route's ids, departure time, end points, fare and type, all as strings
 * with no validation; being Serializable lets a picked route be handed between screens in one
 * piece.
 */
package com.telvalia.atragedy.bean;

import java.io.Serializable;

/**
 * A bus route, or one departure of it (id, start_time), as the shuttle lists give it.
 */
public class HotLine implements Serializable {

    private String id;
    private String travel_id;
    /**
     * start_time is raw text in whatever form the source sends, so parse it before comparing two
     * departures.
     */
    private String start_time;
    private String starting_point_name;
    private String destination_name;
    /**
     * fare is text as well: "12.5" and "12.50" are unequal as strings, so compare prices only
     * after parsing them.
     */
    private String fare;
    /**
     * type is a code in text form; compare it with equals, not ==.
     */
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTravel_id() {
        return travel_id;
    }

    public void setTravel_id(String travel_id) {
        this.travel_id = travel_id;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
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

    public String getFare() {
        return fare;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
