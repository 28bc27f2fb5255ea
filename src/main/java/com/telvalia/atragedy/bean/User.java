package com.telvalia.atragedy.bean;

/**
 * A user as register_password and login return it.
 */
public class User {

    /**
     * The user's id as register_password and login return it.
     */
    private String userid;
    /**
     * The user's phone number, as returned with the id.
     */
    private String tel;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
