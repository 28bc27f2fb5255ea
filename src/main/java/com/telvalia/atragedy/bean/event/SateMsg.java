/*
 * Integer codes that tag event messages. All six values are distinct, so a receiver can switch on
 * them without collisions.
 */
package com.telvalia.atragedy.bean.event;

public class SateMsg {
    public static final int MyMessageListRs = 1;
    public static final int WEIXINPAY_OK = 4;

    public static final int GETLIST_CAR_LIST_LINE = 200;// 查询进度状态页面list单个

    //拼车刷新数据
    public static final int PINGCHE_LIST = 3001;
    //订单付款刷新数据
    public static final int ORDER_STATE = 1000;
    // 换乘
    public static final int ORDER_STATE1 = 1001;
}
