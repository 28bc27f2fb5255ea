/*
 * Holder of the real-name check state; status is text, so a test for "passed" must accept both
 * codes, as in "1".equals(status) || "3".equals(status).
 */
package com.telvalia.atragedy.bean;

/**
 * The real-name check: status "0" none, "1"/"3" passed, "2" refused; the ID photos.
 */
public class Status {

    private String status;
    /**
     * real_positive and real_back hold the two ID photo values exactly as given.
     */
    private String real_positive;
    private String real_back;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReal_positive() {
        return real_positive;
    }

    public void setReal_positive(String real_positive) {
        this.real_positive = real_positive;
    }

    public String getReal_back() {
        return real_back;
    }

    public void setReal_back(String real_back) {
        this.real_back = real_back;
    }
}
