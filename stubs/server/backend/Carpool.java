package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The backend stand-in's intercity carpool (城际拼车) part: lines, their points, groups and carpool orders.
 * A group (一起走) is started by one rider and joined by others; each rider has one order in it. Order
 * status: 0 拼车中, 1 待支付, 3 (or 13) 待指派, 5 已指派, 6 行进中, 7 已完成, 9 退款. Forming a group, payment,
 * assigning a driver, departing, finishing and refunds are the operator's, the provider's and the
 * driver's doing: the test hooks below move them.
 */
public class Carpool {

    /** Hours a departure must lie ahead (getCarpoolingTime). */
    private static final String LEAD_HOURS = "4";
    private static final int PAGE_SIZE = 10;
    /** An order in one of these states is unfinished: its rider can neither start nor join a group. */
    private static final List<String> UNFINISHED = Arrays.asList("0", "1", "3", "13", "5", "6");

    static class Point {
        final String type;
        final String place;
        final String site;
        final String longitude;
        final String latitude;
        final String sort;

        Point(String type, String place, String site, String longitude, String latitude, String sort) {
            this.type = type;
            this.place = place;
            this.site = site;
            this.longitude = longitude;
            this.latitude = latitude;
            this.sort = sort;
        }

        JSONObject toJson() {
            JSONObject json = new JSONObject(true);
            json.put("large_place_name", place);
            json.put("site_name", site);
            json.put("longitude", longitude);
            json.put("latitude", latitude);
            json.put("sort", sort);
            return json;
        }
    }

    static class Line {
        final String id;
        final String startsite;
        final String endsite;
        /** Fare per rider, yuan. */
        final int price;
        final List<Point> points = new ArrayList<>();

        Line(String id, String startsite, String endsite, int price) {
            this.id = id;
            this.startsite = startsite;
            this.endsite = endsite;
            this.price = price;
        }

        Line point(String type, String place, String site, String lng, String lat) {
            points.add(new Point(type, place, site, lng, lat, String.valueOf(points.size() + 1)));
            return this;
        }

        JSONObject toJson() {
            JSONObject json = new JSONObject(true);
            json.put("id", id);
            json.put("startsite", startsite);
            json.put("endsite", endsite);
            return json;
        }
    }

    static class Group {
        String id;
        String sn;
        Line line;
        String owner;
        String depart;
        String seats;
        /** 0 待拼车, 1 拼车成功, 2 车已出发, 3 车已到达. */
        String status = "0";
        String aboard;
        String aboardSite;
        String aboardLoc;
        String debus;
        String debusSite;
        String debusLoc;
        final List<Order> orders = new ArrayList<>();

        /** Riders so far (refunded orders no longer count). */
        int riders() {
            int riders = 0;
            for (Order order : orders) {
                if (!"9".equals(order.status)) {
                    riders += order.nums;
                }
            }
            return riders;
        }

        boolean has(String userid) {
            for (Order order : orders) {
                if (order.userid.equals(userid) && !"9".equals(order.status)) {
                    return true;
                }
            }
            return false;
        }

        JSONObject toJson(String userid) {
            JSONObject json = new JSONObject(true);
            json.put("id", id);
            json.put("lineid", line.id);
            json.put("sn", sn);
            json.put("depart", depart);
            json.put("aboard", aboard);
            json.put("debus", debus);
            json.put("aboard_loc", aboardLoc);
            json.put("debus_loc", debusLoc);
            json.put("status", status);
            json.put("seats", seats);
            json.put("starts", line.startsite);
            json.put("enders", line.endsite);
            json.put("toghpeop", String.valueOf(riders()));
            json.put("mytogh", has(userid) ? 1 : 0);
            return json;
        }
    }

    static class Order {
        String id;
        String sn;
        String resn;
        String userid;
        Group group;
        int nums;
        String status = "0";
        String money;
        String paytype = "";
        String contname;
        String contphone;
        String idcard;
        String vote = "0";
        String commit = "";
        String carid = "";
        String driveid = "-";
        String drivephone = "";
        String refund = "0.00";
        String recfees = "0.00";

        JSONObject toJson() {
            JSONObject json = new JSONObject(true);
            json.put("id", id);
            json.put("sn", sn);
            json.put("resn", resn);
            json.put("userid", userid);
            json.put("nums", String.valueOf(nums));
            json.put("status", status);
            json.put("money", money);
            json.put("nowmoney", money);
            json.put("hismoney", money);
            json.put("paytype", paytype);
            json.put("aboard", group.aboard);
            json.put("debus", group.debus);
            json.put("starts", group.line.startsite);
            json.put("enders", group.line.endsite);
            json.put("depart", group.depart);
            json.put("contname", contname);
            json.put("contphone", contphone);
            json.put("vote", vote);
            json.put("commit", commit);
            json.put("carid", carid);
            json.put("driveid", driveid);
            json.put("drivephone", drivephone);
            json.put("aboard_loc", group.aboardLoc);
            json.put("debus_loc", group.debusLoc);
            json.put("refund", refund);
            json.put("recfees", recfees);
            return json;
        }
    }

    static final Map<String, Line> LINES = new LinkedHashMap<>();
    static final Map<String, Group> GROUPS = new LinkedHashMap<>();
    static final Map<String, Order> ORDERS = new LinkedHashMap<>();
    private static int nextGroup = 1;
    private static int nextOrder = 1;

    static void register() {
        seed();
        Server.route("SelectLine", p -> !p.has("uid") && (p.has("page") || p.has("keys")), Carpool::searchRoadLine);
        Server.route("SelectLine", p -> p.has("uid") && (p.has("page") || p.has("keys")), Carpool::toghterLines);
        Server.route("SelectLine", p -> p.has("uid"), Carpool::openGroups);
        Server.route("PickUpPoint", p -> points(p, "1"));
        Server.route("GetOffPoint", p -> points(p, "2"));
        Server.route("IParameter/getCarpoolingTime", Carpool::leadTime);
        Server.route("CarPool/creatNewCarPool", Carpool::createGroup);
        Server.route("CarPool/toghterLineCar", Carpool::joinGroup);
        Server.route("ShuttleTime", p -> p.has("uid"), Carpool::checkMyLines);
        Server.route("IUserPool/olist", Carpool::orderList);
        Server.route("IUserPool/commlist", Carpool::orderList);
        Server.route("IUserPool/commitOrd", Carpool::commitOrd);
        Server.route("CarPool/payCarPoll", Carpool::payCarPoll);
    }

    /** The lines and their points, and two groups other riders have started, leaving in a day or two. */
    private static void seed() {
        line(new Line("1", "遵义", "贵阳", 60)
                .point("1", "汇川区", "香港路口", "106.9341", "27.7060")
                .point("1", "红花岗区", "遵义火车站", "106.9251", "27.6853")
                .point("2", "观山湖区", "金阳客车站", "106.6282", "26.6205")
                .point("2", "云岩区", "贵阳火车站", "106.7093", "26.5652"));
        line(new Line("2", "贵阳", "遵义", 60)
                .point("1", "云岩区", "贵阳火车站", "106.7093", "26.5652")
                .point("1", "观山湖区", "金阳客车站", "106.6282", "26.6205")
                .point("2", "红花岗区", "遵义火车站", "106.9251", "27.6853")
                .point("2", "汇川区", "香港路口", "106.9341", "27.7060"));
        line(new Line("3", "遵义", "仁怀", 35)
                .point("1", "红花岗区", "丁字口", "106.9272", "27.6995")
                .point("2", "仁怀市", "中枢客运站", "106.4013", "27.7921"));
        line(new Line("4", "遵义", "桐梓", 25)
                .point("1", "汇川区", "高桥", "106.9195", "27.7462")
                .point("2", "桐梓县", "娄山关客运站", "106.8258", "28.1336"));
        line(new Line("5", "贵阳", "安顺", 40)
                .point("1", "南明区", "花果园", "106.6895", "26.5646")
                .point("2", "西秀区", "安顺客运东站", "105.9512", "26.2538"));
        long today = System.currentTimeMillis() / 1000;
        Group first = group(LINES.get("1"), "1000", String.valueOf(today + 26 * 3600), "5",
                LINES.get("1").points.get(1), LINES.get("1").points.get(3));
        order(first, "1000", 2, "王先生", "13985000001", "");
        Group second = group(LINES.get("2"), "1000", String.valueOf(today + 50 * 3600), "7",
                LINES.get("2").points.get(0), LINES.get("2").points.get(2));
        order(second, "1000", 1, "王先生", "13985000001", "");
    }

    private static void line(Line line) {
        LINES.put(line.id, line);
    }

    private static Group group(Line line, String owner, String depart, String seats, Point aboard, Point debus) {
        Group group = new Group();
        group.id = String.valueOf(nextGroup++);
        group.sn = "G" + day() + String.format("%04d", Integer.parseInt(group.id));
        group.line = line;
        group.owner = owner;
        group.depart = depart;
        group.seats = seats;
        group.aboard = aboard.site;
        group.aboardSite = aboard.place;
        group.aboardLoc = aboard.longitude + "," + aboard.latitude;
        group.debus = debus.site;
        group.debusSite = debus.place;
        group.debusLoc = debus.longitude + "," + debus.latitude;
        GROUPS.put(group.id, group);
        return group;
    }

    private static Order order(Group group, String userid, int nums, String contname, String contphone, String idcard) {
        Order order = new Order();
        order.id = String.valueOf(nextOrder++);
        order.sn = "P" + day() + String.format("%04d", Integer.parseInt(order.id));
        order.resn = "R" + day() + String.format("%04d", Integer.parseInt(order.id));
        order.userid = userid;
        order.group = group;
        order.nums = nums;
        order.money = String.format(Locale.ROOT, "%.2f", (double) group.line.price * nums);
        order.contname = contname;
        order.contphone = contphone;
        order.idcard = idcard;
        group.orders.add(order);
        ORDERS.put(order.id, order);
        return order;
    }

    private static String day() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The user's unfinished carpool order, or null. */
    private static Order unfinished(String userid) {
        for (Order order : ORDERS.values()) {
            if (order.userid.equals(userid) && UNFINISHED.contains(order.status)) {
                return order;
            }
        }
        return null;
    }

    /** searchRoadLine: the lines a page at a time, or those whose names hold the keys. */
    private static JSONObject searchRoadLine(Server.Params p) {
        List<Line> lines = new ArrayList<>(LINES.values());
        JSONArray result = new JSONArray();
        if (p.has("keys")) {
            String keys = p.get("keys");
            for (Line line : lines) {
                if ((line.startsite + " — " + line.endsite).contains(keys)) {
                    result.add(line.toJson());
                }
            }
        } else {
            int page = Math.max(number(p.get("page")), 1);
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, lines.size()); i++) {
                result.add(lines.get(i).toJson());
            }
        }
        return Server.ok("成功", result);
    }

    /** The groups still taking riders, soonest first. */
    private static List<Group> open() {
        List<Group> open = new ArrayList<>();
        for (Group group : GROUPS.values()) {
            if ("0".equals(group.status) && Long.parseLong(group.depart) > now()) {
                open.add(group);
            }
        }
        open.sort((a, b) -> Long.compare(Long.parseLong(a.depart), Long.parseLong(b.depart)));
        return open;
    }

    /** CarPool_Lines: the open groups, for the tab. */
    private static JSONObject openGroups(Server.Params p) {
        JSONArray result = new JSONArray();
        for (Group group : open()) {
            result.add(group.toJson(p.get("uid")));
        }
        return Server.ok("成功", result);
    }

    /** CarPoolToghterLins: the open groups a page at a time, or those whose places hold the keys. */
    private static JSONObject toghterLines(Server.Params p) {
        List<Group> open = open();
        JSONArray result = new JSONArray();
        if (p.has("keys")) {
            String keys = p.get("keys");
            for (Group group : open) {
                if ((group.line.startsite + group.line.endsite + group.aboard + group.aboardSite
                        + group.debus + group.debusSite).contains(keys)) {
                    result.add(group.toJson(p.get("uid")));
                }
            }
        } else {
            int page = Math.max(number(p.get("page")), 1);
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, open.size()); i++) {
                result.add(open.get(i).toJson(p.get("uid")));
            }
        }
        return Server.ok("成功", result);
    }

    /** PickUpPoint (type 1) / GetOffPoint (type 2) of the line lid. */
    private static JSONObject points(Server.Params p, String type) {
        JSONArray result = new JSONArray();
        Line line = LINES.get(p.get("lid"));
        if (line != null) {
            for (Point point : line.points) {
                if (point.type.equals(type)) {
                    result.add(point.toJson());
                }
            }
        }
        return Server.ok("成功", result);
    }

    private static JSONObject leadTime(Server.Params p) {
        JSONObject result = new JSONObject(true);
        result.put("parameter", LEAD_HOURS);
        return Server.ok("成功", result);
    }

    /** Why this user may not book a carpool now, as an answer, or null. */
    private static JSONObject refuse(String userid) {
        if (Accounts.user(userid) == null) {
            return Server.fail(300, "请先登录");
        }
        if (!Profile.verified(userid)) {
            return Server.fail(305, "请先完成实名认证");
        }
        if (unfinished(userid) != null) {
            return Server.fail(303, "您有一个行程未完成，不能预约新的行程");
        }
        return null;
    }

    /** creatNewCarPool: a new group on a line, with its starter's order. */
    private static JSONObject createGroup(Server.Params p) {
        String uid = p.get("uid");
        JSONObject refused = refuse(uid);
        if (refused != null) {
            return refused;
        }
        Line line = LINES.get(p.get("lid"));
        if (line == null) {
            return Server.fail(300, "请选择线路");
        }
        String seats = p.get("seats");
        int nums = number(p.get("nums"));
        if (!"5".equals(seats) && !"7".equals(seats)) {
            return Server.fail(300, "请选择车型");
        }
        if (nums < 1 || nums > Integer.parseInt(seats) - 1) {
            return Server.fail(300, "乘车人数有误");
        }
        long depart;
        try {
            depart = Long.parseLong(p.get("depart"));
        } catch (NumberFormatException e) {
            return Server.fail(300, "请选择出发时间");
        }
        if (depart <= now()) {
            return Server.fail(300, "出发时间已过");
        }
        Point aboard = new Point("1", p.get("aboard_site"), p.get("aboard"), "", "", p.get("aboard_sort"));
        Point debus = new Point("2", p.get("debus_site"), p.get("debus"), "", "", p.get("debus_sort"));
        Group group = group(line, uid, String.valueOf(depart), seats, aboard, debus);
        group.aboardLoc = p.get("aboard_loc");
        group.debusLoc = p.get("debus_loc");
        Order order = order(group, uid, nums, p.get("contname"), p.get("contphone"), p.get("idcard"));
        Profile.message(uid, "拼车订单", "您发起的" + line.startsite + "—" + line.endsite + "拼车（订单号" + order.sn + "）已发布，正在等待拼友加入");
        return Server.ok("发布成功", "");
    }

    /** toghterLineCar: the user joins the open group lid. */
    private static JSONObject joinGroup(Server.Params p) {
        String uid = p.get("uid");
        JSONObject refused = refuse(uid);
        if (refused != null) {
            return refused;
        }
        Group group = GROUPS.get(p.get("lid"));
        if (group == null || !open().contains(group)) {
            return Server.fail(300, "该拼车已结束");
        }
        int nums = number(p.get("nums"));
        if (nums < 1) {
            return Server.fail(300, "请选择乘车人数");
        }
        if (group.riders() + nums > Integer.parseInt(group.seats) - 1) {
            return Server.fail(300, "拼车人数已满");
        }
        Order order = order(group, uid, nums, p.get("contname"), p.get("contphone"), p.get("idcard"));
        String route = group.line.startsite + "—" + group.line.endsite;
        Profile.message(uid, "拼车订单", "您已加入" + route + "拼车（订单号" + order.sn + "），正在等待拼友加入");
        Profile.message(group.owner, "拼车订单", "有" + nums + "位拼友加入了您发起的" + route + "拼车");
        return Server.ok("加入成功", "");
    }

    /** checkMyLines: the user's unfinished order, or {} (always 200). */
    private static JSONObject checkMyLines(Server.Params p) {
        Order order = unfinished(p.get("uid"));
        return Server.ok("成功", order == null ? new JSONObject() : order.toJson());
    }

    /** olist / commlist: the user's orders of one status, newest first ("3" also lists 13). */
    private static JSONObject orderList(Server.Params p) {
        String uid = p.get("uid");
        String status = p.get("status");
        JSONArray result = new JSONArray();
        List<Order> orders = new ArrayList<>(ORDERS.values());
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order order = orders.get(i);
            if (order.userid.equals(uid) && (order.status.equals(status)
                    || "3".equals(status) && "13".equals(order.status))) {
                result.add(order.toJson());
            }
        }
        return Server.ok("成功", result);
    }

    /** commitOrd: the rider rates a finished order once. */
    private static JSONObject commitOrd(Server.Params p) {
        Order order = ORDERS.get(p.get("cid"));
        if (order == null || !order.userid.equals(p.get("uid"))) {
            return Server.fail(300, "订单不存在");
        }
        if (!"7".equals(order.status)) {
            return Server.fail(300, "行程未完成，暂不能评价");
        }
        if (!"0".equals(order.vote)) {
            return Server.fail(300, "您已经评价过");
        }
        int star;
        try {
            star = (int) Float.parseFloat(p.get("star"));
        } catch (NumberFormatException e) {
            star = 0;
        }
        if (star < 1 || star > 5) {
            return Server.fail(300, "请先打分");
        }
        if (p.get("commit").trim().isEmpty()) {
            return Server.fail(300, "请输入评价内容");
        }
        order.vote = String.valueOf(star);
        order.commit = p.get("commit");
        return Server.ok("评价成功", "");
    }

    /**
     * payCarPoll (§9): the payment request for an order awaiting payment (type 1 微信, 2 支付宝, 3 银联).
     * It only asks the provider: the order is paid when the provider says so (markPaid).
     */
    private static JSONObject payCarPoll(Server.Params p) {
        Order order = null;
        for (Order candidate : ORDERS.values()) {
            if (candidate.resn.equals(p.get("resn")) && candidate.userid.equals(p.get("uid"))) {
                order = candidate;
            }
        }
        if (order == null) {
            return Server.fail(300, "订单不存在");
        }
        if (!"1".equals(order.status)) {
            return Server.fail(300, "该订单不需支付");
        }
        String type = p.get("type");
        if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) {
            return Server.fail(300, "请选择支付方式");
        }
        JSONObject request = new JSONObject(true);
        // The appid and partnerid are fixed here. WeChat Pay needs the app id and merchant number
        // that the merchant registered with WeChat.
        request.put("appid", "wx_stand_in");
        request.put("partnerid", "1900000109");
        // The prepay id is built here from the order's resn. In WeChat Pay, WeChat issues it
        // through its unified-order call, which this stub never makes.
        request.put("prepayid", "wx" + order.resn);
        request.put("_package", "Sign=WXPay");
        request.put("noncestr", Long.toHexString(System.nanoTime()));
        request.put("timestamp", String.valueOf(now()));
        // The sign is only the Java hash code of resn plus money. A WeChat Pay sign is computed
        // over the request's fields with the merchant's API key, so WeChat would not accept this
        // one.
        request.put("sign", Integer.toHexString((order.resn + order.money).hashCode()));
        request.put("out_trade_no", order.resn);
        request.put("total_amount", order.money);
        JSONObject result = new JSONObject(true);
        result.put("app_request", request);
        return Server.ok("成功", result);
    }

    /** Moves the orders of this order's group from one status to another, telling each rider. */
    private static void move(String orderId, List<String> from, String to, String news) {
        Order order = ORDERS.get(orderId);
        if (order == null) {
            return;
        }
        for (Order rider : order.group.orders) {
            if (from.contains(rider.status)) {
                rider.status = to;
                Profile.message(rider.userid, "拼车订单", "您的拼车订单" + rider.sn + news);
            }
        }
    }

    /** For a test: the id of the user's latest carpool order, or null. */
    public static String lastOrder(String userid) {
        synchronized (Server.class) {
            String last = null;
            for (Order order : ORDERS.values()) {
                if (order.userid.equals(userid)) {
                    last = order.id;
                }
            }
            return last;
        }
    }

    /** For a test: the status of this order, or null. */
    public static String orderStatus(String orderId) {
        synchronized (Server.class) {
            Order order = ORDERS.get(orderId);
            return order == null ? null : order.status;
        }
    }

    /** For a test: the operator closes this order's group: its riders' orders go 拼车中 (0) → 待支付 (1). */
    public static void formGroup(String orderId) {
        synchronized (Server.class) {
            Order order = ORDERS.get(orderId);
            if (order != null && "0".equals(order.group.status)) {
                order.group.status = "1";
                move(orderId, Arrays.asList("0"), "1", "拼车成功，请尽快支付");
            }
        }
    }

    /** For a test: the payment provider reports this order paid (paytype 1 微信, 2 支付宝, 3 银联): 待支付 (1) → 待指派 (3). */
    public static void markPaid(String orderId, String paytype) {
        synchronized (Server.class) {
            Order order = ORDERS.get(orderId);
            if (order != null && "1".equals(order.status)) {
                order.status = "3";
                order.paytype = paytype;
                Profile.message(order.userid, "拼车订单", "您的拼车订单" + order.sn + "已支付，正在为您指派车辆");
            }
        }
    }

    /** For a test: the operator assigns a car and driver to this order's group: its paid orders 待指派 (3/13) → 已指派 (5). */
    public static void assignDriver(String orderId, String carid, String driveid, String drivephone) {
        synchronized (Server.class) {
            Order order = ORDERS.get(orderId);
            if (order == null) {
                return;
            }
            for (Order rider : order.group.orders) {
                if ("3".equals(rider.status) || "13".equals(rider.status)) {
                    rider.carid = carid;
                    rider.driveid = driveid;
                    rider.drivephone = drivephone;
                }
            }
            move(orderId, Arrays.asList("3", "13"), "5", "已指派车辆" + carid + "，司机电话" + drivephone);
        }
    }

    /** For a test: the driver sets off with this order's group: 已指派 (5) → 行进中 (6). */
    public static void depart(String orderId) {
        synchronized (Server.class) {
            Order order = ORDERS.get(orderId);
            if (order != null) {
                order.group.status = "2";
                move(orderId, Arrays.asList("5"), "6", "车辆已出发");
            }
        }
    }

    /** For a test: the driver arrives with this order's group: 行进中 (6) → 已完成 (7). */
    public static void finish(String orderId) {
        synchronized (Server.class) {
            Order order = ORDERS.get(orderId);
            if (order != null) {
                order.group.status = "3";
                move(orderId, Arrays.asList("6"), "7", "行程已完成，欢迎评价");
            }
        }
    }

    /** For a test: the operator refunds this paid order, keeping the fee recfees (yuan): → 退款 (9). */
    public static void refund(String orderId, String recfees) {
        synchronized (Server.class) {
            Order order = ORDERS.get(orderId);
            if (order != null && !"9".equals(order.status)) {
                order.status = "9";
                order.recfees = String.format(Locale.ROOT, "%.2f", Double.parseDouble(recfees));
                order.refund = String.format(Locale.ROOT, "%.2f", Double.parseDouble(order.money) - Double.parseDouble(recfees));
                Profile.message(order.userid, "拼车订单", "您的拼车订单" + order.sn + "已退款" + order.refund + "元");
            }
        }
    }
}
