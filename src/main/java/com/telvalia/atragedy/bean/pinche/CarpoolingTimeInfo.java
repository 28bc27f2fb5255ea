package com.telvalia.atragedy.bean.pinche;

/**
 * How many hours ahead a carpool must be booked.
 */
public class CarpoolingTimeInfo {

    /**
     * The hour count is kept as a string and must be parsed before any arithmetic.
     */
    private String parameter;

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }
}
