/*
 * Serializable pair linking a java.util.Date with a MyDate. The two are set separately, and
 * nothing here keeps them consistent with each other.
 */
package com.telvalia.atragedy.bean.pinche;

import com.telvalia.atragedy.bean.MyDate;

import java.io.Serializable;
import java.util.Date;

public class DateInfo implements Serializable {
    private Date dateTime;
    private MyDate myDate;

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public MyDate getMyDate() {
        return myDate;
    }

    public void setMyDate(MyDate myDate) {
        this.myDate = myDate;
    }
}
