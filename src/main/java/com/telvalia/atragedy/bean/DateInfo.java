/*
 * Serializable wrapper around one MyDate list, which is stored and returned by reference without
 * copying.
 */
package com.telvalia.atragedy.bean;

import java.io.Serializable;
import java.util.List;

public class DateInfo implements Serializable {
    private List<MyDate> list;

    public List<MyDate> getList() {
        return list;
    }

    public void setList(List<MyDate> list) {
        this.list = list;
    }
}
