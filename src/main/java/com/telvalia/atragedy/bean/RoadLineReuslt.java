/*
 * Adds a line id and its start and end site names to what it inherits from Bean; all three are
 * strings, set as given and null until set.
 */
package com.telvalia.atragedy.bean;

/**
 * A carpool line; isShow marks the picked one.
 */
public class RoadLineReuslt extends Bean {

    private String id;
    private String startsite;
    private String endsite;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStartsite() {
        return startsite;
    }

    public void setStartsite(String startsite) {
        this.startsite = startsite;
    }

    public String getEndsite() {
        return endsite;
    }

    public void setEndsite(String endsite) {
        this.endsite = endsite;
    }
}
