package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The backend stand-in's shuttle bus (通勤班车) part: routes, departures, stations, tickets, bus orders, and the route requests (定制线路).
 * A bus order is 0 unpaid, 1 paid, 2 used, 3 refunded, 4 cancelled unpaid (in no list); the payment
 * provider's notice and the driver's ticket check can't come here (test hooks).
 */
public class Shuttle {

    /** A stop of a route: its fare from the first stop and its minutes after the departure. */
    static class Station {
        final String large_place_name, site_name, type;
        final int sort, minutes, fare;

        Station(int sort, String place, String site, String type, int minutes, int fare) {
            this.sort = sort;
            this.large_place_name = place;
            this.site_name = site;
            this.type = type;
            this.minutes = minutes;
            this.fare = fare;
        }
    }

    static class Route {
        final String travel_id, starting_point_name, destination_name, type;
        final List<Station> stations = new ArrayList<>();

        Route(String travel_id, String start, String destination, String type) {
            this.travel_id = travel_id;
            this.starting_point_name = start;
            this.destination_name = destination;
            this.type = type;
        }

        String fare() {
            return String.valueOf(stations.get(stations.size() - 1).fare);
        }

        Station station(int sort) {
            for (Station station : stations) {
                if (station.sort == sort) {
                    return station;
                }
            }
            return null;
        }
    }

    static class Departure {
        final String id, start_time, license_plate, phone, driver_id;
        final Route route;
        final int seats;

        Departure(String id, Route route, String start_time, int seats, String plate, String phone, String driver_id) {
            this.id = id;
            this.route = route;
            this.start_time = start_time;
            this.seats = seats;
            this.license_plate = plate;
            this.phone = phone;
            this.driver_id = driver_id;
        }

        /** A stop's clock time on this departure. */
        String time(Station station) {
            return LocalTime.parse(start_time).plusMinutes(station.minutes).toString();
        }
    }

    /** The tickets of one departure on one day (start_date: that day's midnight, Unix s). */
    static class Pool {
        final String ticket_id;
        final Departure departure;
        final long start_date;
        int left;

        Pool(String ticket_id, Departure departure, long start_date, int left) {
            this.ticket_id = ticket_id;
            this.departure = departure;
            this.start_date = start_date;
            this.left = left;
        }

        /** When the bus leaves, Unix s. */
        long leaves() {
            return start_date + LocalTime.parse(departure.start_time).toSecondOfDay();
        }
    }

    static class Order {
        final String order_no, userid;
        final Pool pool;
        final int number;
        final String addtime = String.valueOf(now());
        String start_large_place_name, end_large_place_name, start_site_name, end_site_name;
        String start_time, start_site_time, end_site_time, total, pay_id = "";
        String ret_total = "", utime = "";
        int status = 0;

        Order(String order_no, String userid, Pool pool, int number) {
            this.order_no = order_no;
            this.userid = userid;
            this.pool = pool;
            this.number = number;
        }

        String trip() {
            return start_site_name + "－" + end_site_name + "（" + day(pool.start_date) + " " + start_site_time + "）";
        }

        JSONObject toJson() {
            JSONObject json = new JSONObject(true);
            json.put("order_no", order_no);
            json.put("start_large_place_name", start_large_place_name);
            json.put("start_site_name", start_site_name);
            json.put("start_site_time", start_site_time);
            json.put("end_large_place_name", end_large_place_name);
            json.put("end_site_name", end_site_name);
            json.put("end_site_time", end_site_time);
            json.put("start_date", String.valueOf(pool.start_date));
            json.put("start_time", start_time);
            json.put("license_plate", pool.departure.license_plate);
            json.put("phone", pool.departure.phone);
            json.put("driver_id", pool.departure.driver_id);
            json.put("total", total);
            json.put("ret_total", ret_total);
            json.put("utime", utime);
            json.put("status", status);
            json.put("addtime", addtime);
            return json;
        }
    }

    /** A route request (定制线路): the requesters seeded as a count, plus the users who joined. */
    static class Request {
        final String id, userid, starting_point_name, destination_name;
        String starting_point_latitude, starting_point_longitude, destination_latitude, destination_longitude, departure_time;
        final int others;
        final Set<String> users = new HashSet<>();

        Request(String id, String userid, String start, String destination, int others) {
            this.id = id;
            this.userid = userid;
            this.starting_point_name = start;
            this.destination_name = destination;
            this.others = others;
        }
    }

    /** A refund within this many hours of departure costs this fee (percent of the total). */
    static int cancelHours = 2;
    static int cancelFee = 20;
    static final Map<String, Route> ROUTES = new LinkedHashMap<>();
    static final Map<String, Departure> DEPARTURES = new LinkedHashMap<>();
    /** By departure id + "/" + start_date. */
    static final Map<String, Pool> POOLS = new LinkedHashMap<>();
    /** Oldest first. */
    static final List<Order> ORDERS = new ArrayList<>();
    /** Oldest first. */
    static final List<Request> REQUESTS = new ArrayList<>();
    private static int nextTicket = 1;
    private static int nextOrder = 1;
    private static int nextRequest = 1;

    static void register() {
        seed();
        Server.route("ShuttleIndex", p -> p.isGet(), p -> Server.ok("成功", routes(null, null, false)));
        Server.route("ShuttleTime", p -> p.has("id"), Shuttle::timetable);
        String bus = "IUserTravelRecordBus/";
        Server.route(bus + "getStartBusByKeyword", p -> Server.ok("成功", routes(p.get("starting_point_name"), null, true)));
        Server.route(bus + "getEndBusByKeyword", p -> Server.ok("成功", routes(null, p.get("destination_name"), true)));
        Server.route(bus + "getBusLikeByList", Shuttle::search);
        Server.route(bus + "getBusIdByShow", Shuttle::show);
        Server.route(bus + "getUserIdByBusTravel", p -> Server.ok("成功", booked(p.get("userid"), p.get("date_time")) == null));
        Server.route(bus + "getSiteByFare", Shuttle::fare);
        Server.route(bus + "postPlaceOrder", Shuttle::placeOrder);
        Server.route(bus + "NoCompleteOrderList", p -> orders(p.get("userid"), 0, 1));
        Server.route(bus + "CompleteOrderList", p -> orders(p.get("userid"), 2, 2));
        Server.route(bus + "tuiOrderList", p -> orders(p.get("userid"), 3, 3));
        Server.route(bus + "user_bus_overtime", Shuttle::overtime);
        Server.route(bus + "cancelOrder", Shuttle::cancel);
        Server.route(bus + "getPay_id", Shuttle::payRequest);
        String custom = "IRouteCustomized/";
        Server.route(custom + "route_request_list", Shuttle::requests);
        Server.route(custom + "route_request", p -> join(p, true));
        Server.route(custom + "route_request_cancel", p -> join(p, false));
        Server.route(custom + "add_route_customized", Shuttle::addRequest);
    }

    private static void seed() {
        Route r = route("1", "遵义", "贵阳", "1");
        r.stations.add(new Station(1, "遵义", "遵义市汽车客运站", "1", 0, 0));
        r.stations.add(new Station(2, "遵义", "忠庄", "1", 15, 5));
        r.stations.add(new Station(3, "息烽", "息烽客运站", "2", 75, 35));
        r.stations.add(new Station(4, "贵阳", "贵阳北站", "2", 120, 55));
        r.stations.add(new Station(5, "贵阳", "金阳客车站", "2", 140, 60));
        departure("11", r, "07:30", 45, "贵C·B1021", "13885201021", "31");
        departure("12", r, "13:30", 45, "贵C·B1022", "13885201022", "32");
        departure("13", r, "17:30", 45, "贵C·B1023", "13885201023", "33");
        r = route("2", "贵阳", "遵义", "1");
        r.stations.add(new Station(1, "贵阳", "金阳客车站", "1", 0, 0));
        r.stations.add(new Station(2, "贵阳", "贵阳北站", "1", 20, 5));
        r.stations.add(new Station(3, "息烽", "息烽客运站", "2", 65, 25));
        r.stations.add(new Station(4, "遵义", "忠庄", "2", 125, 55));
        r.stations.add(new Station(5, "遵义", "遵义市汽车客运站", "2", 140, 60));
        departure("21", r, "08:00", 45, "贵A·C2031", "13985102031", "41");
        departure("22", r, "18:00", 45, "贵A·C2032", "13985102032", "42");
        r = route("3", "汇川区", "新蒲新区", "0");
        r.stations.add(new Station(1, "汇川区", "汇川区人民政府", "1", 0, 0));
        r.stations.add(new Station(2, "红花岗区", "遵义站", "1", 15, 2));
        r.stations.add(new Station(3, "新蒲新区", "新蒲客运站", "2", 40, 6));
        r.stations.add(new Station(4, "新蒲新区", "遵义师范学院", "2", 50, 8));
        departure("31", r, "07:10", 30, "贵C·D3051", "13608523051", "51");
        departure("32", r, "17:40", 30, "贵C·D3052", "13608523052", "52");
        r = route("4", "花溪区", "观山湖区", "0");
        r.stations.add(new Station(1, "花溪区", "贵州大学", "1", 0, 0));
        r.stations.add(new Station(2, "南明区", "甲秀楼", "1", 30, 4));
        r.stations.add(new Station(3, "观山湖区", "观山湖公园", "2", 65, 10));
        r.stations.add(new Station(4, "观山湖区", "贵阳市人民政府", "2", 75, 12));
        departure("41", r, "07:00", 30, "贵A·E4061", "13708514061", "61");
        Request q = new Request(String.valueOf(nextRequest++), "", "遵义站", "遵义新舟机场", 12);
        REQUESTS.add(q);
        q = new Request(String.valueOf(nextRequest++), "", "播州区人民政府", "遵义医科大学附属医院", 7);
        REQUESTS.add(q);
        q = new Request(String.valueOf(nextRequest++), "", "贵阳北站", "贵阳龙洞堡国际机场", 5);
        REQUESTS.add(q);
    }

    private static Route route(String id, String start, String destination, String hot) {
        Route route = new Route(id, start, destination, hot);
        ROUTES.put(id, route);
        return route;
    }

    private static void departure(String id, Route route, String time, int seats, String plate, String phone, String driver) {
        DEPARTURES.put(id, new Departure(id, route, time, seats, plate, phone, driver));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Midnight of today + days, Unix s. */
    static long midnight(int days) {
        return LocalDate.now().plusDays(days).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    static String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }

    /** The departure's tickets for the next 14 days, made when first asked for. */
    private static List<Pool> pools(Departure departure) {
        List<Pool> pools = new ArrayList<>();
        for (int d = 0; d < 14; d++) {
            long date = midnight(d);
            String key = departure.id + "/" + date;
            Pool pool = POOLS.get(key);
            if (pool == null) {
                // Some seats already sold to others.
                int sold = (int) ((date / 86400 * 7 + Integer.parseInt(departure.id)) % 13);
                pool = new Pool(String.valueOf(nextTicket++), departure, date, departure.seats - sold);
                POOLS.put(key, pool);
            }
            pools.add(pool);
        }
        return pools;
    }

    private static Pool pool(String ticketId) {
        for (Pool pool : POOLS.values()) {
            if (pool.ticket_id.equals(ticketId)) {
                return pool;
            }
        }
        return null;
    }

    private static JSONObject hotLine(Route route) {
        JSONObject json = new JSONObject(true);
        json.put("travel_id", route.travel_id);
        json.put("starting_point_name", route.starting_point_name);
        json.put("destination_name", route.destination_name);
        json.put("fare", route.fare());
        json.put("type", route.type);
        return json;
    }

    private static JSONObject hotLine(Departure departure) {
        JSONObject json = hotLine(departure.route);
        json.put("id", departure.id);
        json.put("start_time", departure.start_time);
        return json;
    }

    private static boolean like(String name, String key) {
        return key == null || name.contains(key.trim());
    }

    /**
     * The routes whose start and destination contain the keys (null: any), hot ones first; as
     * suggestions (distinct), one per start or destination name.
     */
    private static JSONArray routes(String start, String destination, boolean distinct) {
        JSONArray result = new JSONArray();
        Set<String> names = new HashSet<>();
        for (String hot : new String[]{"1", "0"}) {
            for (Route route : ROUTES.values()) {
                if (route.type.equals(hot) && like(route.starting_point_name, start) && like(route.destination_name, destination)
                        && (!distinct || names.add(start != null ? route.starting_point_name : route.destination_name))) {
                    result.add(hotLine(route));
                }
            }
        }
        return result;
    }

    private static JSONObject search(Server.Params p) {
        JSONArray result = new JSONArray();
        for (Departure departure : DEPARTURES.values()) {
            if (like(departure.route.starting_point_name, p.get("starting_point_name"))
                    && like(departure.route.destination_name, p.get("destination_name"))) {
                result.add(hotLine(departure));
            }
        }
        return Server.ok("成功", result);
    }

    private static JSONObject timetable(Server.Params p) {
        JSONArray result = new JSONArray();
        for (Departure departure : DEPARTURES.values()) {
            if (departure.route.travel_id.equals(p.get("id"))) {
                result.add(hotLine(departure));
            }
        }
        return Server.ok("成功", result);
    }

    /** A departure's stops and, for the days between min_start_date and max_start_date, its tickets left. */
    private static JSONObject show(Server.Params p) {
        Departure departure = DEPARTURES.get(p.get("id"));
        if (departure == null) {
            return Server.fail(300, "班次不存在");
        }
        long min = parseLong(p.get("min_start_date"), 0), max = parseLong(p.get("max_start_date"), Long.MAX_VALUE);
        JSONObject result = new JSONObject(true);
        result.put("res", hotLine(departure));
        JSONArray stations = new JSONArray();
        List<Station> all = departure.route.stations;
        for (Station station : all) {
            JSONObject json = new JSONObject(true);
            json.put("large_place_name", station.large_place_name);
            json.put("site_name", station.site_name);
            json.put("start_time", departure.time(station));
            json.put("is_start", station == all.get(0) ? "1" : "0");
            json.put("is_end", station == all.get(all.size() - 1) ? "1" : "0");
            json.put("type", station.type);
            json.put("sort", String.valueOf(station.sort));
            stations.add(json);
        }
        result.put("res1", stations);
        JSONArray dates = new JSONArray();
        for (Pool pool : pools(departure)) {
            if (pool.start_date >= min && pool.start_date <= max) {
                JSONObject json = new JSONObject(true);
                json.put("ticket_id", pool.ticket_id);
                json.put("start_date", String.valueOf(pool.start_date));
                json.put("start_time", departure.start_time);
                // None on sale once sold out or once the bus has left.
                json.put("ticket", pool.left > 0 && pool.leaves() > now() ? String.valueOf(pool.left) : "");
                json.put("date_time", String.valueOf(pool.leaves()));
                dates.add(json);
            }
        }
        result.put("res2", dates);
        return Server.ok("成功", result);
    }

    private static long parseLong(String text, long otherwise) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The user's order of that day that is not refunded or cancelled, or null. */
    private static Order booked(String userid, String startDate) {
        for (Order order : ORDERS) {
            if (order.userid.equals(userid) && String.valueOf(order.pool.start_date).equals(startDate) && order.status < 3) {
                return order;
            }
        }
        return null;
    }

    private static JSONObject fare(Server.Params p) {
        Route route = ROUTES.get(p.get("travel_id"));
        Station start = route == null ? null : route.station((int) parseLong(p.get("start_sort"), -1));
        Station end = route == null ? null : route.station((int) parseLong(p.get("end_sort"), -1));
        if (start == null || end == null || !"1".equals(start.type) || !"2".equals(end.type) || start.sort >= end.sort) {
            return Server.fail(300, "请选择正确的上下车点");
        }
        return Server.ok("成功", String.valueOf(end.fare - start.fare));
    }

    private static JSONObject placeOrder(Server.Params p) {
        String userid = p.get("userid");
        if (Accounts.user(userid) == null) {
            return Server.fail(300, "请先登录");
        }
        Pool pool = pool(p.get("ticket_id"));
        JSONArray passengers = JSON.parseArray("[" + p.get("array") + "]");
        int number = passengers.size();
        if (pool == null || pool.leaves() <= now()) {
            return Server.fail(300, "该班次已停止售票");
        }
        if (number == 0 || pool.left < number) {
            return Server.fail(300, "余票不足");
        }
        if (booked(userid, String.valueOf(pool.start_date)) != null) {
            return Server.fail(300, "您已预约该日行程，不能重复预约");
        }
        String no = "B" + day(pool.start_date).replace("-", "") + String.format("%03d", nextOrder++);
        Order order = new Order(no, userid, pool, number);
        order.start_large_place_name = p.get("start_large_place_name");
        order.end_large_place_name = p.get("end_large_place_name");
        order.start_site_name = p.get("start_site_name");
        order.end_site_name = p.get("end_site_name");
        order.start_time = p.has("start_time") ? p.get("start_time") : pool.departure.start_time;
        order.start_site_time = p.get("start_site_time");
        order.end_site_time = p.get("end_site_time");
        order.total = p.get("total");
        pool.left -= number;
        ORDERS.add(order);
        Profile.message(userid, "班车订单待支付", "您预订的" + order.trip() + "班车票" + number + "张，订单号" + no + "，请尽快支付。");
        return Server.ok("下单成功", no);
    }

    /** The user's orders whose status is from..to, newest first. */
    private static JSONObject orders(String userid, int from, int to) {
        JSONArray result = new JSONArray();
        for (Order order : ORDERS) {
            if (order.userid.equals(userid) && order.status >= from && order.status <= to) {
                result.add(0, order.toJson());
            }
        }
        return Server.ok("成功", result);
    }

    private static Order order(String orderNo) {
        for (Order order : ORDERS) {
            if (order.order_no.equals(orderNo)) {
                return order;
            }
        }
        return null;
    }

    /** A paid order that leaves within cancelHours pays the fee when refunded. */
    private static boolean late(Order order) {
        return order.status == 1 && order.pool.leaves() - now() < cancelHours * 3600L;
    }

    private static JSONObject overtime(Server.Params p) {
        Order order = order(p.get("travel_id"));
        if (order == null || order.status > 1) {
            return Server.fail(300, "该订单不能取消");
        }
        JSONObject result = new JSONObject(true);
        result.put("is_overtime", late(order) ? "1" : "0");
        result.put("time", String.valueOf(cancelHours));
        result.put("price", String.valueOf(cancelFee));
        return Server.ok("成功", result);
    }

    private static JSONObject cancel(Server.Params p) {
        Order order = order(p.get("order_no"));
        if (order == null || order.status > 1) {
            return Server.fail(300, "该订单不能取消");
        }
        order.pool.left += order.number;
        if (order.status == 0) {
            order.status = 4;
            Profile.message(order.userid, "班车订单已取消", "订单" + order.order_no + "（" + order.trip() + "）已取消。");
            return Server.ok("订单已取消", "");
        }
        double total = Double.parseDouble(order.total);
        double refund = late(order) ? total * (100 - cancelFee) / 100 : total;
        order.ret_total = String.format("%.2f", refund);
        order.utime = String.valueOf(now());
        order.status = 3;
        Profile.message(order.userid, "班车票已退", "订单" + order.order_no + "（" + order.trip() + "）已退票，退款¥" + order.ret_total + "将原路退回。");
        return Server.ok("退票成功，退款¥" + order.ret_total, "");
    }

    /** The payment request for an unpaid order; the provider's notice of payment can't come here. */
    private static JSONObject payRequest(Server.Params p) {
        Order order = order(p.get("order_no"));
        String payId = p.get("pay_id");
        if (order == null || order.status != 0) {
            return Server.fail(300, "订单已支付或已取消");
        }
        if (!payId.matches("[123]")) {
            return Server.fail(300, "请选择支付方式");
        }
        order.pay_id = payId;
        JSONObject request = new JSONObject(true);
        String nonce = Long.toHexString(Double.doubleToLongBits(Math.random()));
        if ("2".equals(payId)) {
            request.put("appid", "YOUR_WX_APP_ID");
            request.put("partnerid", "1500000001");
            request.put("prepayid", "wx" + order.order_no);
            request.put("_package", "Sign=WXPay");
            request.put("noncestr", nonce);
            request.put("timestamp", String.valueOf(now()));
            // The sign here is only a hash of the order number and nonce. A real WeChat Pay app
            // request is signed over its fields with the merchant key, so the WeChat client would
            // reject this one.
            request.put("sign", Integer.toHexString((order.order_no + nonce).hashCode()).toUpperCase());
        } else {
            request.put("out_trade_no", order.order_no);
            request.put("total_amount", order.total);
            request.put("subject", "班车票 " + order.trip());
        }
        JSONObject result = new JSONObject(true);
        result.put("app_request", request);
        return Server.ok("成功", result);
    }

    private static JSONObject requests(Server.Params p) {
        JSONArray result = new JSONArray();
        for (Request request : REQUESTS) {
            JSONObject json = new JSONObject(true);
            json.put("id", request.id);
            json.put("starting_point_name", request.starting_point_name);
            json.put("destination_name", request.destination_name);
            json.put("number", String.valueOf(request.others + request.users.size()));
            json.put("status", request.users.contains(p.get("userid")) ? "1" : "0");
            result.add(0, json);
        }
        return Server.ok("成功", result);
    }

    /** 同求 (join) or its cancel. */
    private static JSONObject join(Server.Params p, boolean join) {
        String userid = p.get("userid");
        Request request = null;
        for (Request r : REQUESTS) {
            if (r.id.equals(p.get("route_id"))) {
                request = r;
            }
        }
        if (Accounts.user(userid) == null) {
            return Server.fail(300, "请先登录");
        }
        if (request == null) {
            return Server.fail(300, "线路不存在");
        }
        if (join ? !request.users.add(userid) : !request.users.remove(userid)) {
            return Server.fail(300, join ? "您已同求该线路" : "您未同求该线路");
        }
        return Server.ok(join ? "同求成功" : "已取消", "");
    }

    private static JSONObject addRequest(Server.Params p) {
        String userid = p.get("userid");
        if (Accounts.user(userid) == null) {
            return Server.fail(300, "请先登录");
        }
        if (p.get("starting_point_name").isEmpty() || p.get("destination_name").isEmpty() || p.get("departure_time").isEmpty()) {
            return Server.fail(300, "请填写出发地、目的地和出发时间");
        }
        Request request = new Request(String.valueOf(nextRequest++), userid, p.get("starting_point_name"), p.get("destination_name"), 0);
        request.starting_point_latitude = p.get("starting_point_latitude");
        request.starting_point_longitude = p.get("starting_point_longitude");
        request.destination_latitude = p.get("destination_latitude");
        request.destination_longitude = p.get("destination_longitude");
        request.departure_time = p.get("departure_time");
        request.users.add(userid);
        REQUESTS.add(request);
        return Server.ok("发布成功", "");
    }

    /** For a test: the user's newest bus order number, or null when the user has none. */
    public static String lastOrder(String userid) {
        synchronized (Server.class) {
            for (int i = ORDERS.size() - 1; i >= 0; i--) {
                if (ORDERS.get(i).userid.equals(userid)) {
                    return ORDERS.get(i).order_no;
                }
            }
            return null;
        }
    }

    /** For a test: the order's status (0 unpaid, 1 paid, 2 used, 3 refunded, 4 cancelled), or -1 when unknown. */
    public static int orderStatus(String orderNo) {
        synchronized (Server.class) {
            Order order = order(orderNo);
            return order == null ? -1 : order.status;
        }
    }

    /**
     * For a test: the payment provider's notice that an unpaid order is paid (status 1); false when
     * the order is unknown or not unpaid.
     */
    public static boolean markPaid(String orderNo) {
        synchronized (Server.class) {
            Order order = order(orderNo);
            if (order == null || order.status != 0) {
                return false;
            }
            order.status = 1;
            Profile.message(order.userid, "班车订单已支付", "订单" + order.order_no + "已支付¥" + order.total + "，请按时乘车：" + order.trip() + "，车牌" + order.pool.departure.license_plate + "。");
            return true;
        }
    }

    /** For a test: the driver checks the tickets of a paid order, which is used now (status 2); false otherwise. */
    public static boolean markUsed(String orderNo) {
        synchronized (Server.class) {
            Order order = order(orderNo);
            if (order == null || order.status != 1) {
                return false;
            }
            order.status = 2;
            Profile.message(order.userid, "班车行程已完成", "订单" + order.order_no + "（" + order.trip() + "）已乘车，感谢您的乘坐。");
            return true;
        }
    }
}
