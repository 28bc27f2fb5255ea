/*
 * Serializable payment record carrying an order number, a prepay_id, an amount, a txntime string
 * and a nested AppRequestBean. Fields pass through plain getters and setters with no validation or
 * copying.
 */
package com.telvalia.atragedy.bean.pay;

import java.io.Serializable;

public class PayInfoPo implements Serializable {
    private String order_no;
    private String prepay_id;
    /**
     * A primitive int, so it reads 0 until set and holds no fractional part; every other scalar
     * field here is a String.
     */
    private int money;
    private String txntime;
    private AppRequestBean app_request;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getTxntime() {
        return txntime;
    }

    public void setTxntime(String txntime) {
        this.txntime = txntime;
    }

    public AppRequestBean getApp_request() {
        return app_request;
    }

    public void setApp_request(AppRequestBean app_request) {
        this.app_request = app_request;
    }
}
