/*
 * Serializable passenger holder, so a picked list can be handed between screens; name, tel and
 * card are stored as given with no format or null checks.
 */
package com.telvalia.atragedy.bean;

import java.io.Serializable;

/**
 * A passenger picked for an order.
 */
public class Person implements Serializable {

    private String name;
    private String tel;
    private String card;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }
}
