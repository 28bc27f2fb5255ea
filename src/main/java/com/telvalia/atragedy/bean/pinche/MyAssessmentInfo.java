/*
 * Serializable record of a passenger order as used for assessment: ids, contact details, status,
 * payment, rating fields, driver and car details, and place names with coordinate strings. Every
 * field is a String with a pass-through getter and setter. Unset values read null, and numeric
 * codes such as status and vote must be parsed or compared as text. The same field set is repeated
 * in OrderInfo, which adds four more fields.
 */
package com.telvalia.atragedy.bean.pinche;

import java.io.Serializable;

public class MyAssessmentInfo implements Serializable {
    private String id;
    private String sn;
    private String resn;
    private String userid;
    private String nums;
    private String contname;
    private String contphone;
    /**
     * Compare this as text, for example "5".equals(status). These codes differ from
     * FellowTravelerLineInfo.status, where 5 means carpool cancelled rather than review complete.
     */
    private String status;//订单状态 0待出发 1车已出发 2车已到达 3车主取消 4乘客取消 5评价完成
    /**
     * An amount held as text, so parse it before summing or comparing; "9" sorts after "10" as a
     * String.
     */
    private String money;
    private String paytype;
    /**
     * Only the values 1 to 4 are listed, and nothing in this class rejects other strings.
     */
    private String vote;//评论 不用不传 1好 2较好 3一般 4较差
    private String hismoney;
    /**
     * Free text, whereas vote holds a numeric code as text.
     */
    private String commit;//评论 不用不传 “很好”
    private String carid;//车牌号
    private String driveid;//司机id
    private String drivephone;//司机电话
    private String aboard;
    private String debus;
    private String starts;
    private String enders;
    private String depart;
    /**
     * Uses the same lng-then-lat layout as starts_loc and enders_loc below, so one comma split
     * reads all four fields.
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

    public String getHismoney() {
        return hismoney;
    }

    public void setHismoney(String hismoney) {
        this.hismoney = hismoney;
    }

    /**
     * Both values sit in one string, so the caller splits on the comma to recover the two numbers.
     */
    private String starts_loc;//经度lng + "," + lat
    private String enders_loc;//经度lng + "," + lat

    public String getStarts_loc() {
        return starts_loc;
    }

    public void setStarts_loc(String starts_loc) {
        this.starts_loc = starts_loc;
    }

    public String getEnders_loc() {
        return enders_loc;
    }

    public void setEnders_loc(String enders_loc) {
        this.enders_loc = enders_loc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getResn() {
        return resn;
    }

    public void setResn(String resn) {
        this.resn = resn;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNums() {
        return nums;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }

    public String getContname() {
        return contname;
    }

    public void setContname(String contname) {
        this.contname = contname;
    }

    public String getContphone() {
        return contphone;
    }

    public void setContphone(String contphone) {
        this.contphone = contphone;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getVote() {
        return vote;
    }

    public void setVote(String vote) {
        this.vote = vote;
    }

    public String getCommit() {
        return commit;
    }

    public void setCommit(String commit) {
        this.commit = commit;
    }

    public String getCarid() {
        return carid;
    }

    public void setCarid(String carid) {
        this.carid = carid;
    }

    public String getDriveid() {
        return driveid;
    }

    public void setDriveid(String driveid) {
        this.driveid = driveid;
    }

    public String getDrivephone() {
        return drivephone;
    }

    public void setDrivephone(String drivephone) {
        this.drivephone = drivephone;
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

    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }
}
