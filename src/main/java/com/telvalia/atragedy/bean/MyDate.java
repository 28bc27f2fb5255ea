/*
 * Mixes server text fields with two screen-side fields; since the class is Serializable, the Date
 * and the select flag are serialized with the rest, so a copy passed on keeps its highlight.
 */
package com.telvalia.atragedy.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A day of a departure with its tickets left; date and select are the screen's own.
 */
public class MyDate implements Serializable {

    private String ticket_id;
    private String start_date;
    private String start_time;
    /**
     * ticket is the number of tickets left as text; parse it, for example with Integer.parseInt,
     * before testing it against zero.
     */
    private String ticket;
    private String date_time;
    /**
     * date is null until set and is not derived from start_date or date_time here; keeping them
     * consistent is the caller's job.
     */
    private Date date;
    /**
     * select is false for each new instance.
     */
    private boolean select;

    public String getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(String ticket_id) {
        this.ticket_id = ticket_id;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
