/*
 * Serializable order record for the pinche package. It holds ids, seat count, status, money
 * fields, place names and coordinates, contact and driver details, plus append, refund and
 * recfees. It repeats every field of MyAssessmentInfo and adds nowmoney, append, refund and
 * recfees. All values are Strings passed through untouched by their accessors, so parsing, numeric
 * handling and null checks all happen in callers.
 */
package com.telvalia.atragedy.bean.pinche;

import java.io.Serializable;

public class OrderInfo implements Serializable {
    private String id;
    private String sn;
    private String resn;
    private String userid;
    private String nums;
    /**
     * Uses the same code list as MyAssessmentInfo.status, but not the int codes in OrderState:
     * there 5 means passenger cancel, while here 5 means review complete and 4 means passenger
     * cancel.
     */
    private String status;//订单状态 0待出发 1车已出发 2车已到达 3车主取消 4乘客取消 5评价完成
    /**
     * An amount held as text; parse it before arithmetic, because "12.5" + "3" concatenates to
     * "12.53" rather than summing.
     */
    private String money;
    private String paytype;
    private String aboard;
    private String debus;
    private String starts;
    private String enders;
    private String depart;
    private String contname;
    private String contphone;
    /**
     * Kept beside money with nothing here relating the two, so callers choose which amount to show
     * or charge.
     */
    private String nowmoney;//价格
    private String hismoney;//人气
    /**
     * A numeric code stored as text. When only equality matters, compare with "1".equals(vote)
     * rather than parsing.
     */
    private String vote;//评论 不用不传 1好 2较好 3一般 4较差
    private String commit;//评论 不用不传 “很好”
    private String carid;//车牌号
    private String driveid;//司机id
    private String drivephone;//司机电话
    /**
     * These coordinate strings share their names with fields in MyAssessmentInfo and
     * FellowTravelerLineInfo, where the layout is longitude, a comma, then latitude.
     */
    private String aboard_loc;
    private String debus_loc;
    private String append;
    private String starts_loc;
    private String enders_loc;
    /**
     * Held as text like the money fields, so summing refund and recfees requires parsing each one
     * first; an unset value is null, not "0".
     */
    private String refund;
    private String recfees;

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

    public String getAppend() {
        return append;
    }

    public void setAppend(String append) {
        this.append = append;
    }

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

    public String getRefund() {
        return refund;
    }

    public void setRefund(String refund) {
        this.refund = refund;
    }

    public String getRecfees() {
        return recfees;
    }

    public void setRecfees(String recfees) {
        this.recfees = recfees;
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

    public String getNowmoney() {
        return nowmoney;
    }

    public void setNowmoney(String nowmoney) {
        this.nowmoney = nowmoney;
    }

    public String getHismoney() {
        return hismoney;
    }

    public void setHismoney(String hismoney) {
        this.hismoney = hismoney;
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
}
