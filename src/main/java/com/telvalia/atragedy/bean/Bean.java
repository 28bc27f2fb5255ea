/*
 * Holds one show/hide flag, which reads false until setShow is called.
 */
package com.telvalia.atragedy.bean;

public class Bean {
    private boolean isShow;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }
}
