/*
 * Plain holder of one contact's or passenger's fields, all kept as strings with no checks; each
 * getter returns null until its setter or a deserializer fills the field.
 */
package com.telvalia.atragedy.bean;

/**
 * A contact of the user (name), or a passenger of an order (username).
 */
public class Contacts {

    private String id;
    private String name;
    private String username;
    private String phone;
    /**
     * Kept as a String, so the ID card number is stored exactly as given and is never parsed as a
     * number.
     */
    private String identity_card;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIdentity_card() {
        return identity_card;
    }

    public void setIdentity_card(String identity_card) {
        this.identity_card = identity_card;
    }
}
