package com.telvalia.atragedy.bean.pay;

/**
 * The answer to a pay request: the order and the payment parameters (app_request).
 */
public class PayInfo1 extends PayInfoPo {

    /**
     * Nested subclass so callers can write PayInfo1.AppRequestBean; it adds nothing to the parent
     * bean.
     */
    public static class AppRequestBean extends com.telvalia.atragedy.bean.pay.AppRequestBean {
    }
}
