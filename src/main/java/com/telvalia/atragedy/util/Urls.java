/*
 * Collects every server endpoint address the app calls as public static strings, each formed once
 * at class load by joining one of two bases with an endpoint path. One base points at the
 * service's Home module and is also returned by base(); the other reaches the Tourism API through
 * a query parameter. A JVM system property can redirect both bases to a single host. The endpoint
 * fields are not final, so any code may reassign them at runtime.
 */
package com.telvalia.atragedy.util;

/**
 * Several fields resolve to identical addresses: login and getBusByList end in ShuttleIndex;
 * getVerify, personal_information_show and editpassword end in UserInfo; Feedback, getUserReal,
 * addUserContact and getUseriByMessageShow end in MessageDetails. Each is still its own field, so
 * editing one path leaves the others unchanged. Which base a field uses varies even within one
 * feature area, so check each field rather than its neighbours.
 */
public class Urls {
    /** -Durls.host=http://127.0.0.1:PORT points both hosts at the server there (the backend stand-in). */
    private static final String HOST = System.getProperty("urls.host");
    /**
     * HOST is read once during class initialization, so setting the property later changes
     * nothing. Its text is used verbatim as scheme, host and port, so a trailing slash would
     * produce a double slash before service. Java rejects simple-name forward references in static
     * initializers, so HOST, BASE_URL and TOURISM_URL must stay above every endpoint field.
     * Example: with host H, register resolves to H followed by
     * /service/index.php/Home/ILogin/register.
     */
    private static final String BASE_URL = (HOST != null ? HOST : "http://203.0.113.10") + "/service/index.php/Home/";
    /**
     * The override replaces the whole default, including its port, so both bases then share one
     * host and port and differ only in path. Endpoint names land inside the s query parameter,
     * e.g. UserInfo yields ...?s=/Api/Tourism/UserInfo, so any extra request parameters must be
     * joined with & rather than a second ?. More fields on this base share addresses:
     * CarPool_Lines, CarPoolToghterLins and searchRoadLine end in SelectLine; getBusByListinfo and
     * checkMyLines end in ShuttleTime; FeedbackList and getBannerlist end in CharteredCarIndex;
     * getGroupTourList and getKeywordByTitle end in TourismIndex.
     */
    private static final String TOURISM_URL = (HOST != null ? HOST : "http://203.0.113.20:8080") + "/index.php?s=/Api/Tourism/";

    /**
     * Returns only the Home base; no accessor exposes the Tourism base. Unlike HttpUrl.base(),
     * which returns a fixed address with the same path, this one follows the urls.host property,
     * so the two can disagree when the property is set. getPay_id and getPay_id2 share the
     * endpoint name getPay_id but sit under different modules, IUserTravelRecordBus and
     * IGroupTour.
     */
    public static String base() {
        // BASE_URL never changes after class load, so every call returns the same string.
        return BASE_URL;
    }

    /**
     * 用户注册
     */
    public static String register = BASE_URL + "ILogin/register";

    /**
     * 设置支付密码
     */
    public static String register_password = BASE_URL + "ILogin/register_password";
    /**
     * 用户忘记密码
     */
    public static String forgotpassword = BASE_URL + "ILogin/forgotpassword";
    /**
     * 获取验证码
     */
    public static String getVerify = TOURISM_URL + "UserInfo";
    /**
     * 用户登录
     */
    public static String login = TOURISM_URL + "ShuttleIndex";
    /**
     * 关于我们
     */
    public static String article = BASE_URL + "Article/article_Android";
    /**
     * 更改手机号
     */
    public static String editphone = BASE_URL + "IUser/editphone";
    /**
     * 个人信息显示
     */
    public static String personal_information_show = TOURISM_URL + "UserInfo";
    /**
     * 修改用户头像
     */
    public static String editUserHeadimg = BASE_URL + "IUser/editUserHeadimg";
    /**
     * 更改用户昵称
     */
    public static String editusername = BASE_URL + "IUser/editusername";
    /**
     * 修改性别
     */
    public static String editsex = BASE_URL + "IUser/editsex";
    /**
     * 添加出游时间
     */
    public static String editbirthday = BASE_URL + "IUser/editbirthday";
    /**
     * 修改密码
     */
    public static String editpassword = TOURISM_URL + "UserInfo";
    /**
     * 核对原手机号码
     */
    public static String checkphone = BASE_URL + "IUser/checkphone";
    /**
     * 意见反馈
     */
    public static String Feedback = TOURISM_URL + "MessageDetails";
    /**
     * 获取用户的紧急联系人
     */
    public static String getUserReal = TOURISM_URL + "MessageDetails";
    /**
     * 使用姓名，添加紧急联系人
     */
    public static String getUseridByReal_name = BASE_URL + "IUser/getUseridByReal_name";
    /**
     * 添加紧急联系人
     */
    public static String addUserContact = TOURISM_URL + "MessageDetails";
    /**
     * 获取用户的紧急联系人
     */
    public static String getUseridByContact = BASE_URL + "IContact/getUseridByContact";
    /**
     * 删除紧急联系人
     */
    public static String delUserContact = BASE_URL + "IContact/delUserContact";
    /**
     * 编辑紧急联系人
     */
    public static String editUserContact = BASE_URL + "IContact/editUserContact";
    /**
     * 添加行程时间
     */
    public static String user_trip_add = BASE_URL + "IUserTravelRecord/user_trip_add";
    /**
     * 查询用户行程列表
     */
    public static String user_trip_list = BASE_URL + "IUserTravelRecord/user_trip_list";
    /**
     * 查询行程时间是否可用
     */
    public static String user_trip_check = BASE_URL + "IUserTravelRecord/user_trip_check";
    /**
     * 取消行程
     */
    public static String user_trip_cancel = BASE_URL + "IUserTravelRecord/user_trip_cancel";
    /**
     * 查看行程详情
     */
    public static String user_trip_show = BASE_URL + "IUserTravelRecord/user_trip_show";
    /**
     * 行程评价
     */
    public static String user_trip_evaluate = BASE_URL + "IUserTravelRecord/user_trip_evaluate";
    /**
     * 查询超时的行程订单
     */
    public static String user_trip_overtime = BASE_URL + "IUserTravelRecord/user_trip_overtime";
    /**
     * 检测用户是否有行程
     */
    public static String check_travel = BASE_URL + "IUserTravelRecord/check_travel";
    /**
     * 获取包车时间
     */
    public static String getCharteredTime = BASE_URL + "IParameter/getCharteredTime";
    /**
     * 获取路线定制 里面的 起点——终点 条目
     */
    public static String route_request_list = BASE_URL + "IRouteCustomized/route_request_list";
    /**
     * 路线定制发布请求
     */
    public static String route_request = BASE_URL + "IRouteCustomized/route_request";
    /**
     * 取消路线定制发布请求
     */
    public static String route_request_cancel = BASE_URL + "IRouteCustomized/route_request_cancel";
    /**
     * 发布定制路线
     */
    public static String add_route_customized = BASE_URL + "IRouteCustomized/add_route_customized";
    /**
     * 用户行程评价列表
     */
    public static String user_trip_myevaluate_list = BASE_URL + "IUserTravelRecord/user_trip_myevaluate_list";
    /**
     * 查看行程的评价内容
     */
    public static String user_trip_evaluate_show = TOURISM_URL + "MessageList";
    /**
     * 支付
     */
    public static String pay_test = BASE_URL + "IPay/pay_test";
    /**
     * App用户消息列表接口
     */
    public static String getUseridByMessageList = BASE_URL + "IUserMessage/getUseridByMessageList";
    /**
     * 查看用户消息详情
     */
    public static String getUseriByMessageShow = TOURISM_URL + "MessageDetails";
    /**
     * 删除用户消息
     */
    public static String getIdDelMessage = BASE_URL + "IUserMessage/getIdDelMessage";
    /**
     * 查询是否用新消息
     */
    public static String getUseridByNewMessage = BASE_URL + "IUserMessage/getUseridByNewMessage";
    /**
     * 定期往返大巴车首页   展示大巴车列表
     */
    public static String getBusByList = TOURISM_URL + "ShuttleIndex";
    /**
     * 定期往返大巴车首页 轮播查看详情
     */
    public static String getBusByListinfo = TOURISM_URL + "ShuttleTime";
    /**
     * 定期往返大巴车首页 首页  联想起始地、目的地、包车时间
     */

    public static String getBusLikeByList = BASE_URL + "IUserTravelRecordBus/getBusLikeByList";

    /**
     * 定期往返大巴车首页 查询大巴车
     */
    public static String getBusIdByShow = BASE_URL + "IUserTravelRecordBus/getBusIdByShow";
    /**
     * 定期往返大巴车首页 获取站点，费用
     */
    public static String getSiteByFare = BASE_URL + "IUserTravelRecordBus/getSiteByFare";
    /**
     * 定期往返大巴车首页 提交订单
     */
    public static String postPlaceOrder = BASE_URL + "IUserTravelRecordBus/postPlaceOrder";
    /**
     * 定期往返大巴车首页  待付款接口
     */
    public static String NoCompleteOrderList = BASE_URL + "IUserTravelRecordBus/NoCompleteOrderList";
    /**
     * 定期往返大巴车首页 已使用接口
     */
    public static String CompleteOrderList = BASE_URL + "IUserTravelRecordBus/CompleteOrderList";
    /**
     * 定期往返大巴车首页 退票接口
     */
    public static String tuiOrderList = BASE_URL + "IUserTravelRecordBus/tuiOrderList";
    /**
     * 定期往返大巴车首页 取消订单，退款
     */
    public static String cancelOrder = BASE_URL + "IUserTravelRecordBus/cancelOrder";
    /**
     * 定期往返大巴车首页 超时订单
     */
    public static String user_bus_overtime = BASE_URL + "IUserTravelRecordBus/user_bus_overtime";
    /**
     * 定期往返大巴车首页 实际支付状态
     */
    public static String getPay_id = BASE_URL + "IUserTravelRecordBus/getPay_id";
    /**
     * 定期往返大巴车首页 查询开始站点
     */
    public static String getStartBusByKeyword = BASE_URL + "IUserTravelRecordBus/getStartBusByKeyword";
    /**
     * 定期往返大巴车首页 查询结束站点
     */
    public static String getEndBusByKeyword = BASE_URL + "IUserTravelRecordBus/getEndBusByKeyword";
    /**
     * 定期往返大巴车首页 保存用户身份认证
     */
    public static String getUserIdByBusTravel = BASE_URL + "IUserTravelRecordBus/getUserIdByBusTravel";
    /**
     * 拼车 检查用户认证
     */
    public static String checkUserAuth = BASE_URL + "CarPool/checkUserAuth";


    /**
     * 提交用户反馈
     */
    public static String FeedbackList = TOURISM_URL + "CharteredCarIndex";

    /**
     * 包车首页 轮播图
     */
    public static String getBannerlist = TOURISM_URL + "CharteredCarIndex";

    /**
     * 包车首页 城市联动
     */
    public static String getAllCity = BASE_URL + "City/getAllCity";

    /**
     * 包车首页 热门旅游团
     */
    public static String getGroupTourList = TOURISM_URL + "TourismIndex";

    /**
     * 包车首页 关键字列表
     */
    public static String getKeywordByTitle = TOURISM_URL + "TourismIndex";

    /**
     * 包车首页  旅游团详情
     */
    public static String getTourIdByShow = TOURISM_URL + "TourismDetails";

    /**
     * 包车首页  从用户的行程订单列表里查询能够关联的行程订单
     */
    public static String getUserTourByOrder = BASE_URL + "IGroupTour/getUserTourByOrder";

    /**
     * 包车首页  获取行程订单编号
     */
    public static String getOrdernoByShow = BASE_URL + "IGroupTour/getOrdernoByShow";

    /**
     * 包车首页  实际支付状态
     */
    public static String getPay_id2 = BASE_URL + "IGroupTour/getPay_id";

    /**
     * 包车首页  待付款接口
     */
    public static String NoCompleteTourOrderList = BASE_URL + "IGroupTour/NoCompleteTourOrderList";

    /**
     * 包车首页  已使用接口
     */
    public static String CompleteTourOrderList = BASE_URL + "IGroupTour/CompleteTourOrderList";

    /**
     * 包车首页  查询旅游团订单详情
     */
    public static String getUserTourIdByShow = BASE_URL + "IGroupTour/getUserTourIdByShow";





    /**
     * 城际拼车首页发起拼车
     */
    public static String creatNewCarPool = BASE_URL + "CarPool/creatNewCarPool";
    /**
     * 城际拼车首页联动
     */
    public static String CarPool_Lines = TOURISM_URL + "SelectLine";
    /**
     * 城际拼车首页一起走
     */
    public static String CarPoolToghterLins = TOURISM_URL + "SelectLine";
    /**
     * 搜搜线路
     */
    public static String searchRoadLine = TOURISM_URL + "SelectLine";
    /**
     * 获取拼车时间
     */
    public static String getCarpoolingTime = BASE_URL + "IParameter/getCarpoolingTime";
    /**
     * 城际拼车拼一起走
     */
    public static String toghterLineCar = BASE_URL + "CarPool/toghterLineCar";
    /**
     * 获取上车地点
     */
    public static String getaAbordSite = TOURISM_URL + "PickUpPoint";
    /**
     * 获取下车地点
     */
    public static String GetOffPoint = TOURISM_URL + "GetOffPoint";
    /**
     * 用户正在拼车订单
     */
    public static String OrderList = BASE_URL + "IUserPool/olist";

    /**
     * 用户正在拼车订单取消
     */
    public static String cancelOrds = BASE_URL + "IUserPool/cancelOrds";
    /**
     * 用户拼车订单申请支付状态
     */
    public static String payCarPoll = BASE_URL + "CarPool/payCarPoll";
    /**
     * 查看我驾驶的车辆信息
     */
    public static String OrderInfo = BASE_URL + "CarPoDrve/carsInfos";
    /**
     * 检查是否有我的拼一起走列表未完成订单
     */
    public static String checkMyLines = TOURISM_URL + "ShuttleTime";
    /**
     * 按要求 提交用户订单
     */
    public static String commitOrd = BASE_URL + "IUserPool/commitOrd";
    /**
     * 我的一起走状态查询
     */
    public static String myCommitList = BASE_URL + "IUserPool/commlist";
    /**
     * 超时订单取消
     */
    public static String cancelOvertime = BASE_URL + "IUserPool/cancelOvertime";
}
