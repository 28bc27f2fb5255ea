/*
 * Serializable, so a departure's stop list can be passed between screens; type, sort, is_start and
 * is_end are codes in text form and must be compared with equals.
 */
package com.telvalia.atragedy.bean;

import java.io.Serializable;

/**
 * A station of a departure: type "1" boards, "2" alights; ischeck is the user's pick, not the server's.
 */
public class Station implements Serializable {

    private String large_place_name;
    private String site_name;
    private String start_time;
    private String type;
    /**
     * sort is a string, so ordering stations by it compares text: "10" sorts before "2". Parse it
     * to an int before sorting.
     */
    private String sort;
    /**
     * is_start and is_end are flags kept as text; nothing here ties them to type, so a station can
     * carry any combination of them.
     */
    private String is_start;
    private String is_end;

    public String getLarge_place_name() {
        return large_place_name;
    }

    public void setLarge_place_name(String large_place_name) {
        this.large_place_name = large_place_name;
    }

    public String getSite_name() {
        return site_name;
    }

    public void setSite_name(String site_name) {
        this.site_name = site_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getIs_start() {
        return is_start;
    }

    public void setIs_start(String is_start) {
        this.is_start = is_start;
    }

    public String getIs_end() {
        return is_end;
    }

    public void setIs_end(String is_end) {
        this.is_end = is_end;
    }

    /**
     * ischeck is false for every new Station and, as a plain field, is serialized too, so a copied
     * station keeps the user's pick.
     */
    private boolean ischeck;

    public boolean ischeck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }
}
