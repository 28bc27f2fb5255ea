/*
 * Serializable record of one carpool line entry: ids, depart, aboard and debus points, status,
 * remaining seats, endpoints, rider count and two coordinate strings. Nearly every value is a
 * String, so numeric ones such as seats and status must be parsed or compared as text by the
 * caller; only mytogh is an int. Accessors pass values through without checks.
 */
package com.telvalia.atragedy.bean.pinche;

import java.io.Serializable;

public class FellowTravelerLineInfo implements Serializable {
    private String id;
    private String lineid;
    private String sn;
    private String depart;
    private String aboard;
    private String debus;
    /**
     * Because this is held as a String, compare it with string equality such as
     * "1".equals(status), not ==.
     */
    private String status;//状态0待拼车 1拼车成功 2车已出发 3车已到达 4评价完成 5拼车取消 6车主取消 9车主操作中
    /**
     * A count held as text: Integer.parseInt("3") gives 3, and that is needed before any
     * arithmetic.
     */
    private String seats;//剩余座位
    private String starts;//起点
    private String enders;//终点
    private String toghpeop;//拼车人数
    /**
     * A primitive int, so it reads 0 when never set, whereas the String fields read null.
     */
    private int mytogh;//是否拼车

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLineid() {
        return lineid;
    }

    public void setLineid(String lineid) {
        this.lineid = lineid;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public String getAboard() {
        return aboard;
    }

    public void setAboard(String aboard) {
        this.aboard = aboard;
    }

    public String getDebus() {
        return debus;
    }

    public void setDebus(String debus) {
        this.debus = debus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSeats() {
        return seats;
    }

    public void setSeats(String seats) {
        this.seats = seats;
    }

    public String getStarts() {
        return starts;
    }

    public void setStarts(String starts) {
        this.starts = starts;
    }

    public String getEnders() {
        return enders;
    }

    public void setEnders(String enders) {
        this.enders = enders;
    }

    public String getToghpeop() {
        return toghpeop;
    }

    public void setToghpeop(String toghpeop) {
        this.toghpeop = toghpeop;
    }

    public int getMytogh() {
        return mytogh;
    }

    public void setMytogh(int mytogh) {
        this.mytogh = mytogh;
    }

    /**
     * Longitude comes first, so splitting "120.1,30.2" on the comma puts lng at index 0 and lat at
     * index 1.
     */
    private String aboard_loc;//经度lng + "," + lat
    private String debus_loc;//经度lng + "," + lat

    public String getAboard_loc() {
        return aboard_loc;
    }

    public void setAboard_loc(String aboard_loc) {
        this.aboard_loc = aboard_loc;
    }

    public String getDebus_loc() {
        return debus_loc;
    }

    public void setDebus_loc(String debus_loc) {
        this.debus_loc = debus_loc;
    }
}
