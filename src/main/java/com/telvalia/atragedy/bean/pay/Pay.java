/*
 * Serializable holder of the fields in Alipay's response to an app payment, all kept as the text
 * the response carries; nothing here checks them.
 */
package com.telvalia.atragedy.bean.pay;

import java.io.Serializable;

/**
 * Alipay's answer to an app payment.
 */
public class Pay implements Serializable {

    /**
     * code is compared as text; this object does not decide by itself whether the payment
     * succeeded.
     */
    private String code;
    private String msg;
    private String app_id;
    /**
     * out_trade_no is the merchant's order number and trade_no is the payment platform's own, so
     * match a local order by out_trade_no.
     */
    private String out_trade_no;
    private String trade_no;
    /**
     * total_amount is a decimal amount as text, such as "0.01"; parse it with BigDecimal rather
     * than double to keep cents exact.
     */
    private String total_amount;
    private String seller_id;
    private String charset;
    /**
     * timestamp is raw text from the response, and nothing here parses it.
     */
    private String timestamp;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
