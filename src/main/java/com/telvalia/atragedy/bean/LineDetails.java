/*
 * Serializable bundle of three results: one HotLine in res, a Station list in res1 and a MyDate
 * list in res2. Each accessor reads or replaces its field directly, with no copying or null
 * checks.
 */
package com.telvalia.atragedy.bean;

import java.io.Serializable;
import java.util.List;

public class LineDetails implements Serializable {
    private HotLine res;
    private List<Station> res1;
    private List<MyDate> res2;

    public HotLine getRes() {
        return res;
    }

    public void setRes(HotLine res) {
        this.res = res;
    }

    public List<Station> getRes1() {
        return res1;
    }

    public void setRes1(List<Station> res1) {
        this.res1 = res1;
    }

    public List<MyDate> getRes2() {
        return res2;
    }

    public void setRes2(List<MyDate> res2) {
        this.res2 = res2;
    }
}
