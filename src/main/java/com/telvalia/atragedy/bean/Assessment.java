package com.telvalia.atragedy.bean;

/**
 * A rated trip: the trip with its stars and words.
 */
public class Assessment extends Trip {

    /**
     * Kept as text; parse it before using it as a number.
     */
    private String star;
    private String evaluate;

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }
}
