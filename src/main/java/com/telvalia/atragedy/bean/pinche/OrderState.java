/*
 * Integer codes for pinche order states, numbered 0 to 13 with 11 absent. They are ints, whereas
 * the pinche beans store status as Strings with their own numbering. Values must therefore be
 * converted and mapped before comparison; for example, 5 here is passenger cancel, but "5" in
 * OrderInfo is review complete.
 */
package com.telvalia.atragedy.bean.pinche;

public class OrderState {
    public static final int PING_ORDER_STATE_0 = 0; //待支付
    public static final int PING_ORDER_STATE_1 = 1; //已支付
    public static final int PING_ORDER_STATE_2 = 2; //司机评论
    public static final int PING_ORDER_STATE_3 = 3; //待拼车
    public static final int PING_ORDER_STATE_4 = 4; //拼车完成
    public static final int PING_ORDER_STATE_5 = 5; //乘客取消
    public static final int PING_ORDER_STATE_6 = 6; //车主取消
    public static final int PING_ORDER_STATE_7 = 7; //车已出发
    public static final int PING_ORDER_STATE_8 = 8; //车已到达
    public static final int PING_ORDER_STATE_9 = 9; //车主操作中
    public static final int PING_ORDER_STATE_10 = 10; //评论完成
    public static final int PING_ORDER_STATE_12 = 12; //未绑卡
    public static final int PING_ORDER_STATE_13 = 13; //已绑卡
}
