/*
 * Holder of one charter trip's fields, which Assessment extends with a rating; every field is a
 * String, so codes, counts, money and coordinates all arrive as text and must be parsed or
 * compared with equals.
 */
package com.telvalia.atragedy.bean;

/**
 * A charter trip: status "5" is finished; is_comment "0" not yet rated; type "1" 包车.
 */
public class Trip {

    private String id;
    private String license_plate;
    private String username;
    private String tel;
    /**
     * type, status and is_comment are codes in text form; use "5".equals(status) rather than ==,
     * because == compares references and can be false even for equal text.
     */
    private String type;
    /**
     * departure_time is raw text in whatever form the source sends; convert it before showing or
     * comparing it.
     */
    private String departure_time;
    private String starting_point_name;
    private String destination_name;
    /**
     * name and phone sit beside username and tel; nothing here links the two pairs, so each field
     * is filled only by its own setter.
     */
    private String name;
    private String phone;
    /**
     * number is a count held as text; parse it before using it in a sum.
     */
    private String number;
    private String pay_id;
    /**
     * total and service_charge are money values as text, and adding strings concatenates them:
     * "100" + "5" gives "1005", so parse both first.
     */
    private String total;
    private String is_comment;
    private String service_charge;
    private String status;
    /**
     * The four coordinate fields are decimal text; Double.parseDouble throws NullPointerException
     * on a null value and NumberFormatException on an empty one, so check each before building a
     * map point.
     */
    private String starting_point_latitude;
    private String starting_point_longitude;
    private String destination_latitude;
    private String destination_longitude;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLicense_plate() {
        return license_plate;
    }

    public void setLicense_plate(String license_plate) {
        this.license_plate = license_plate;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDeparture_time() {
        return departure_time;
    }

    public void setDeparture_time(String departure_time) {
        this.departure_time = departure_time;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPay_id() {
        return pay_id;
    }

    public void setPay_id(String pay_id) {
        this.pay_id = pay_id;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getIs_comment() {
        return is_comment;
    }

    public void setIs_comment(String is_comment) {
        this.is_comment = is_comment;
    }

    public String getService_charge() {
        return service_charge;
    }

    public void setService_charge(String service_charge) {
        this.service_charge = service_charge;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStarting_point_latitude() {
        return starting_point_latitude;
    }

    public void setStarting_point_latitude(String starting_point_latitude) {
        this.starting_point_latitude = starting_point_latitude;
    }

    public String getStarting_point_longitude() {
        return starting_point_longitude;
    }

    public void setStarting_point_longitude(String starting_point_longitude) {
        this.starting_point_longitude = starting_point_longitude;
    }

    public String getDestination_latitude() {
        return destination_latitude;
    }

    public void setDestination_latitude(String destination_latitude) {
        this.destination_latitude = destination_latitude;
    }

    public String getDestination_longitude() {
        return destination_longitude;
    }

    public void setDestination_longitude(String destination_longitude) {
        this.destination_longitude = destination_longitude;
    }
}
