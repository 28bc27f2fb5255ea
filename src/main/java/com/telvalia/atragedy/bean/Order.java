/*
 * Pairs one tour order with its passenger list; both are null until set, so a caller reading
 * contact must allow for null as well as for an empty list.
 */
package com.telvalia.atragedy.bean;

import java.util.List;

/**
 * A tour order with its passengers.
 */
public class Order {

    private TripOrder info;
    private List<Contacts> contact;

    public TripOrder getInfo() {
        return info;
    }

    public void setInfo(TripOrder info) {
        this.info = info;
    }

    public List<Contacts> getContact() {
        return contact;
    }

    public void setContact(List<Contacts> contact) {
        this.contact = contact;
    }
}
