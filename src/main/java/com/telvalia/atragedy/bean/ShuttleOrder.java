/*
 * Data holder for one order record: start and end site names and times, a plate, totals, start
 * date and time, place names, order number, type, phone, status, add time and driver id. Apart
 * from status, which is a primitive int, every value is a String passed through a plain getter and
 * setter. Numbers and times therefore stay unparsed here. toString renders every field for
 * logging. Unlike the pinche beans, this class does not implement Serializable.
 */
package com.telvalia.atragedy.bean;

public class ShuttleOrder {
    private String start_site_name;
    private String start_site_time;
    private String end_site_name;
    private String end_site_time;
    private String license_plate;
    /**
     * The amount is held as text, and so is ret_total, so parse both before any arithmetic. Adding
     * "25.00" and "10.00" as Strings gives "25.0010.00", not 35.00.
     */
    private String total;
    /**
     * Date and time are split across start_date and start_time with no format enforced, so joining
     * them is left to callers.
     */
    private String start_date;
    private String start_time;
    private String start_large_place_name;
    private String end_large_place_name;
    private String utime;
    private String ret_total;
    private String order_no;
    /**
     * Free text; no set of allowed values is checked here.
     */
    private String type;
    private String phone;
    /**
     * A primitive int, so an order whose status was never set reports 0, which callers cannot tell
     * apart from a real 0 code.
     */
    private int status;
    private String addtime;
    private String driver_id;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }



    public String getStart_site_name() {
        return start_site_name;
    }

    public void setStart_site_name(String start_site_name) {
        this.start_site_name = start_site_name;
    }

    public String getStart_site_time() {
        return start_site_time;
    }

    public void setStart_site_time(String start_site_time) {
        this.start_site_time = start_site_time;
    }

    public String getEnd_site_name() {
        return end_site_name;
    }

    public void setEnd_site_name(String end_site_name) {
        this.end_site_name = end_site_name;
    }

    public String getEnd_site_time() {
        return end_site_time;
    }

    public void setEnd_site_time(String end_site_time) {
        this.end_site_time = end_site_time;
    }

    public String getLicense_plate() {
        return license_plate;
    }

    public void setLicense_plate(String license_plate) {
        this.license_plate = license_plate;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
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

    public String getStart_large_place_name() {
        return start_large_place_name;
    }

    public void setStart_large_place_name(String start_large_place_name) {
        this.start_large_place_name = start_large_place_name;
    }

    public String getEnd_large_place_name() {
        return end_large_place_name;
    }

    public void setEnd_large_place_name(String end_large_place_name) {
        this.end_large_place_name = end_large_place_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUtime() {
        return utime;
    }

    public void setUtime(String utime) {
        this.utime = utime;
    }

    public String getRet_total() {
        return ret_total;
    }

    public void setRet_total(String ret_total) {
        this.ret_total = ret_total;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    @Override
    public String toString() {
        // Concatenation prints a null field as the text null, so an unset phone shows as
        // phone='null' inside quotes, while status always prints as a bare number.
        return "ShuttleOrder{" +
                "start_site_name='" + start_site_name + '\'' +
                ", start_site_time='" + start_site_time + '\'' +
                ", end_site_name='" + end_site_name + '\'' +
                ", end_site_time='" + end_site_time + '\'' +
                ", license_plate='" + license_plate + '\'' +
                ", total='" + total + '\'' +
                ", start_date='" + start_date + '\'' +
                ", start_time='" + start_time + '\'' +
                ", start_large_place_name='" + start_large_place_name + '\'' +
                ", end_large_place_name='" + end_large_place_name + '\'' +
                ", utime='" + utime + '\'' +
                ", ret_total='" + ret_total + '\'' +
                ", order_no='" + order_no + '\'' +
                ", type='" + type + '\'' +
                ", phone='" + phone + '\'' +
                ", status=" + status +
                ", addtime='" + addtime + '\'' +
                ", driver_id='" + driver_id + '\'' +
                '}';
    }
}
