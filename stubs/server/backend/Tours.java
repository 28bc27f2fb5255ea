package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's tourism (旅游) part: tours, their dates and prices, tour orders.
 * A tour order is unpaid ("0") when made, paid ("1") on the payment provider's notice and complete
 * ("2") once its tour has taken place; the last two only come through the test hooks.
 */
public class Tours {

    static final String UNPAID = "0";
    static final String PAID = "1";
    static final String COMPLETE = "2";

    /** A group tour of the catalogue. */
    static class Tour {
        final String id;
        final String title;
        final String description;
        final String start;
        final String destination;
        final String price;
        final String details;
        /** Placeholder colours: the tour's own picture, then its gallery. */
        final int[] colours;
        /** Departures, as days after today, and the price of each. */
        final int[] days;
        final int[] prices;

        Tour(String id, String title, String description, String start, String destination, String details,
             int[] colours, int[] days, int[] prices) {
            this.id = id;
            this.title = title;
            this.description = description;
            this.start = start;
            this.destination = destination;
            this.details = details;
            this.colours = colours;
            this.days = days;
            this.prices = prices;
            int lowest = prices[0];
            for (int price : prices) {
                lowest = Math.min(lowest, price);
            }
            this.price = String.valueOf(lowest);
        }

        /** The departure's date: 08:00 of the day, Unix seconds. */
        String date(int i) {
            return String.valueOf(LocalDate.now().plusDays(days[i]).atTime(8, 0)
                    .atZone(ZoneId.systemDefault()).toEpochSecond());
        }

        JSONObject toJson() {
            String picture = picture("tour-" + id + ".png", colours[0]);
            JSONObject json = new JSONObject(true);
            json.put("id", id);
            json.put("title", title);
            json.put("description", description);
            json.put("photo", picture);
            json.put("image", picture);
            json.put("price", price);
            json.put("starting_point_name", start);
            json.put("text_details", details);
            return json;
        }
    }

    /** A user's order for one departure of a tour. */
    static class TourOrder {
        final String id;
        final String orderNo;
        final String userid;
        final Tour tour;
        final String startDate;
        final String fare;
        final JSONArray contacts;
        final String addtime = String.valueOf(System.currentTimeMillis() / 1000);
        String status = UNPAID;
        String payId = "";

        TourOrder(String id, String orderNo, String userid, Tour tour, String startDate, String fare,
                  JSONArray contacts) {
            this.id = id;
            this.orderNo = orderNo;
            this.userid = userid;
            this.tour = tour;
            this.startDate = startDate;
            this.fare = fare;
            this.contacts = contacts;
        }

        JSONObject toJson() {
            JSONObject json = new JSONObject(true);
            json.put("id", id);
            json.put("order_no", orderNo);
            json.put("addtime", addtime);
            json.put("starting_point_name", tour.start);
            json.put("destination_name", tour.destination);
            json.put("start_date", startDate);
            json.put("number", String.valueOf(contacts.size()));
            json.put("fare", fare);
            json.put("total", String.valueOf(Integer.parseInt(fare) * contacts.size()));
            return json;
        }
    }

    /** By id. */
    static final Map<String, Tour> TOURS = new LinkedHashMap<>();
    /** By order number, oldest first. */
    static final Map<String, TourOrder> ORDERS = new LinkedHashMap<>();
    /** The addresses of the pictures served so far, by file name. */
    private static final Map<String, String> PICTURES = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static int nextOrder = 1;

    static {
        add(new Tour("1", "遵义会议会址红色文化一日游", "参观遵义会议会址、红军街和红军山烈士陵园，重温长征历史。",
                "遵义市丁字口", "遵义会议会址",
                "<p>08:00 丁字口集合出发</p><p>09:00 参观遵义会议会址、红军总政治部旧址</p>"
                        + "<p>12:00 红军街午餐</p><p>14:00 红军山烈士陵园</p><p>17:00 返回丁字口</p>",
                new int[]{0xC0392B, 0xE67E22, 0x922B21, 0xF1948A},
                new int[]{2, 4, 6, 9, 11, 13, 16}, new int[]{98, 98, 118, 98, 98, 118, 98}));
        add(new Tour("2", "赤水丹霞瀑布两日游", "赤水大瀑布、佛光岩丹霞地貌与竹海国家森林公园，两天一晚。",
                "遵义市茅草铺", "赤水",
                "<p>第一天：07:30 茅草铺出发，午后游赤水大瀑布，晚宿赤水市区</p>"
                        + "<p>第二天：佛光岩、竹海国家森林公园，17:00 返回遵义</p>",
                new int[]{0xD35400, 0x27AE60, 0xE59866, 0x1E8449},
                new int[]{3, 10, 17, 24, 31}, new int[]{398, 398, 428, 398, 398}));
        add(new Tour("3", "黄果树瀑布一日游", "亚洲最大的瀑布群：黄果树大瀑布、天星桥、陡坡塘。",
                "贵阳市喷水池", "黄果树",
                "<p>07:30 喷水池集合出发</p><p>10:00 天星桥景区</p><p>12:30 午餐</p>"
                        + "<p>13:30 黄果树大瀑布、陡坡塘</p><p>18:30 返回贵阳</p>",
                new int[]{0x2E86C1, 0x48C9B0, 0x1B4F72, 0x85C1E9},
                new int[]{1, 5, 8, 12, 15, 19, 22}, new int[]{268, 268, 288, 268, 268, 288, 268}));
        add(new Tour("4", "荔波小七孔两日游", "小七孔古桥、卧龙潭、大七孔，世界自然遗产荔波喀斯特。",
                "贵阳市金阳客车站", "荔波",
                "<p>第一天：08:00 金阳客车站出发，下午游大七孔，晚宿荔波古镇</p>"
                        + "<p>第二天：小七孔景区（卧龙潭、拉雅瀑布、古桥），18:00 返回贵阳</p>",
                new int[]{0x17A589, 0x52BE80, 0x0E6655, 0xA3E4D7},
                new int[]{6, 13, 20, 27, 34, 41}, new int[]{458, 458, 488, 458, 458, 458}));
    }

    private static void add(Tour tour) {
        TOURS.put(tour.id, tour);
    }

    static void register() {
        Server.route("TourismIndex", Server.Params::isGet, p -> Server.ok("成功", list("")));
        Server.route("TourismIndex", p -> p.has("keyword"), p -> Server.ok("成功", list(p.get("keyword"))));
        Server.route("TourismDetails", Tours::show);
        Server.route("IGroupTour/getUserTourByOrder", Tours::order);
        Server.route("IGroupTour/getOrdernoByShow", p -> showOrder(ORDERS.get(p.get("order_no"))));
        Server.route("IGroupTour/getUserTourIdByShow", p -> showOrder(byId(p.get("id"))));
        Server.route("IGroupTour/NoCompleteTourOrderList", p -> orders(p.get("userid"), false));
        Server.route("IGroupTour/CompleteTourOrderList", p -> orders(p.get("userid"), true));
        Server.route("IGroupTour/getPay_id", Tours::pay);
    }

    /** The picture of this name, served once; gives its address. */
    private static String picture(String name, int rgb) {
        return PICTURES.computeIfAbsent(name, n -> Server.serve(n, Server.png(rgb)));
    }

    /** The tours whose title holds the keyword ("" : all). */
    private static JSONArray list(String keyword) {
        JSONArray tours = new JSONArray();
        for (Tour tour : TOURS.values()) {
            if (tour.title.contains(keyword)) {
                tours.add(tour.toJson());
            }
        }
        return tours;
    }

    /** A tour with its departures (from today on) and its gallery. */
    private static JSONObject show(Server.Params p) {
        Tour tour = TOURS.get(p.get("id"));
        if (tour == null) {
            return Server.fail(300, "该线路不存在");
        }
        JSONArray datePrice = new JSONArray();
        for (int i = 0; i < tour.days.length; i++) {
            JSONObject departure = new JSONObject(true);
            departure.put("date", tour.date(i));
            departure.put("price", String.valueOf(tour.prices[i]));
            departure.put("group_tour_id", tour.id);
            datePrice.add(departure);
        }
        JSONArray images = new JSONArray();
        for (int i = 1; i < tour.colours.length; i++) {
            JSONObject image = new JSONObject();
            image.put("images", picture("tour-" + tour.id + "-" + i + ".png", tour.colours[i]));
            images.add(image);
        }
        JSONObject result = new JSONObject(true);
        result.put("info", tour.toJson());
        result.put("date_price", datePrice);
        result.put("images", images);
        return Server.ok("成功", result);
    }

    /**
     * Makes an unpaid order for one departure: array holds the passengers {username, phone,
     * identity_card} without the outer brackets; the fare is the departure's price. Gives the order
     * number.
     */
    private static JSONObject order(Server.Params p) {
        String userid = p.get("userid");
        if (Accounts.user(userid) == null) {
            return Server.fail(300, "请先登录");
        }
        Tour tour = TOURS.get(p.get("group_tour_id"));
        if (tour == null) {
            return Server.fail(300, "该线路不存在");
        }
        String fare = null;
        for (int i = 0; i < tour.days.length; i++) {
            if (tour.date(i).equals(p.get("start_date"))) {
                fare = String.valueOf(tour.prices[i]);
            }
        }
        if (fare == null) {
            return Server.fail(300, "该日期不可预订");
        }
        JSONArray contacts;
        try {
            contacts = JSON.parseArray("[" + p.get("array") + "]");
        } catch (RuntimeException e) {
            return Server.fail(300, "出行人信息有误");
        }
        if (contacts.isEmpty()) {
            return Server.fail(300, "至少选择一位出行人");
        }
        String orderNo = "T" + new SimpleDateFormat("yyyyMMdd").format(new Date())
                + String.format("%03d", nextOrder);
        TourOrder order = new TourOrder(String.valueOf(nextOrder++), orderNo, userid, tour,
                p.get("start_date"), fare, contacts);
        ORDERS.put(orderNo, order);
        Profile.message(userid, "旅游订单待支付", "您的订单" + orderNo + "（" + tour.title + "）已提交，请尽快支付。");
        return Server.ok("下单成功", orderNo);
    }

    private static TourOrder byId(String id) {
        for (TourOrder order : ORDERS.values()) {
            if (order.id.equals(id)) {
                return order;
            }
        }
        return null;
    }

    private static JSONObject showOrder(TourOrder order) {
        if (order == null) {
            return Server.fail(300, "订单不存在");
        }
        JSONObject result = new JSONObject(true);
        result.put("info", order.toJson());
        result.put("contact", order.contacts);
        return Server.ok("成功", result);
    }

    /** The user's complete tour orders, or the others (unpaid and paid), newest first. */
    private static JSONObject orders(String userid, boolean complete) {
        if (Accounts.user(userid) == null) {
            return Server.fail(300, "请先登录");
        }
        List<TourOrder> all = new ArrayList<>(ORDERS.values());
        JSONArray orders = new JSONArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            TourOrder order = all.get(i);
            if (order.userid.equals(userid) && COMPLETE.equals(order.status) == complete) {
                orders.add(order.toJson());
            }
        }
        return Server.ok("成功", orders);
    }

    /**
     * The payment request for an unpaid order (pay_id "1" 支付宝, "2" 微信, "3" 银联), for the app to
     * hand to the provider's SDK. It marks nothing paid: only the provider's notice does (see paid).
     */
    private static JSONObject pay(Server.Params p) {
        TourOrder order = ORDERS.get(p.get("order_no"));
        if (order == null) {
            return Server.fail(300, "订单不存在");
        }
        if (!UNPAID.equals(order.status)) {
            return Server.fail(300, "订单已支付");
        }
        String payId = p.get("pay_id");
        if (!payId.matches("[123]")) {
            return Server.fail(300, "请选择支付方式");
        }
        order.payId = payId;
        JSONObject request = new JSONObject(true);
        request.put("appid", "wx-stand-in");
        request.put("partnerid", "1900000109");
        request.put("prepayid", "wx" + order.orderNo);
        request.put("_package", "Sign=WXPay");
        request.put("noncestr", Long.toHexString(RANDOM.nextLong()));
        request.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign is fresh random hex on each call, not derived from the other fields as a
        // payment provider's signature is.
        request.put("sign", Long.toHexString(RANDOM.nextLong()).toUpperCase());
        JSONObject result = new JSONObject();
        result.put("app_request", request);
        return Server.ok("成功", result);
    }

    /**
     * For a test: the payment provider's notice that this unpaid tour order is paid (the app can't
     * report it). False when there is no such unpaid order.
     */
    public static boolean paid(String orderNo) {
        synchronized (Server.class) {
            TourOrder order = ORDERS.get(orderNo);
            if (order == null || !UNPAID.equals(order.status)) {
                return false;
            }
            order.status = PAID;
            Profile.message(order.userid, "旅游订单已支付", "您的订单" + orderNo + "（" + order.tour.title + "）已支付成功。");
            return true;
        }
    }

    /**
     * For a test: the tour of this paid order has taken place, so the order lists as complete.
     * False when there is no such paid order.
     */
    public static boolean complete(String orderNo) {
        synchronized (Server.class) {
            TourOrder order = ORDERS.get(orderNo);
            if (order == null || !PAID.equals(order.status)) {
                return false;
            }
            order.status = COMPLETE;
            Profile.message(order.userid, "旅游行程已完成", "您的订单" + orderNo + "（" + order.tour.title + "）行程已完成。");
            return true;
        }
    }

    /** For a test: the state of this tour order, "0" unpaid, "1" paid, "2" complete; null if none. */
    public static String status(String orderNo) {
        synchronized (Server.class) {
            TourOrder order = ORDERS.get(orderNo);
            return order == null ? null : order.status;
        }
    }
}
