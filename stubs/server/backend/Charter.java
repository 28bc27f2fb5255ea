package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The backend stand-in's charter (包车) part: the banner, trips and their evaluations.
 * A trip is "0" submitted, "1" given a driver, "5" finished; the operator moves it (test hooks).
 */
public class Charter {

    static class Trip {
        final String id;
        final String userid;
        String status = "0";
        String departure_time, number, starting_point_name, destination_name;
        String starting_point_latitude, starting_point_longitude, destination_latitude, destination_longitude;
        String name, phone;
        String total = "0.00";
        String service_charge = "0.00";
        String license_plate, username, tel;
        String is_comment = "0";
        String star, evaluate;

        Trip(String id, String userid) {
            this.id = id;
            this.userid = userid;
        }

        boolean open() {
            return !"5".equals(status);
        }

        JSONObject toJson() {
            JSONObject json = new JSONObject(true);
            json.put("id", id);
            json.put("type", "1");
            json.put("status", status);
            json.put("departure_time", departure_time);
            json.put("starting_point_name", starting_point_name);
            json.put("destination_name", destination_name);
            json.put("starting_point_latitude", starting_point_latitude);
            json.put("starting_point_longitude", starting_point_longitude);
            json.put("destination_latitude", destination_latitude);
            json.put("destination_longitude", destination_longitude);
            json.put("name", name);
            json.put("phone", phone);
            json.put("number", number);
            json.put("pay_id", "");
            json.put("total", total);
            json.put("service_charge", service_charge);
            json.put("is_comment", is_comment);
            // Absent until the operator assigns a driver: the details screen hides the driver then.
            json.put("license_plate", license_plate);
            json.put("username", username);
            json.put("tel", tel);
            return json;
        }
    }

    /** The booking lead time in hours. */
    static String charteredHours = "2";
    /** Every trip, oldest first. */
    static final List<Trip> TRIPS = new ArrayList<>();
    private static int nextId = 21;

    static void register() {
        Server.route("CharteredCarIndex", p -> p.isGet(), Charter::banners);
        Server.route("IParameter/getCharteredTime", p -> {
            JSONObject result = new JSONObject();
            result.put("parameter", charteredHours);
            return Server.ok("成功", result);
        });
        Server.route("IUserTravelRecord/user_trip_check", Charter::check);
        Server.route("IUserTravelRecord/user_trip_add", Charter::add);
        Server.route("IUserTravelRecord/user_trip_list", Charter::list);
        Server.route("IUserTravelRecord/user_trip_show", Charter::show);
        Server.route("IUserTravelRecord/user_trip_evaluate", Charter::evaluate);
        Server.route("MessageList", p -> p.has("id"), Charter::evaluation);
    }

    /** The banner's pictures, served here. */
    private static JSONObject banners(Server.Params p) {
        int[] colours = {0x2D8CF0, 0xF5A623, 0x7ED321};
        JSONArray result = new JSONArray();
        for (int i = 0; i < colours.length; i++) {
            JSONObject banner = new JSONObject();
            banner.put("image", Server.serve("banner" + (i + 1) + ".png", Server.png(colours[i])));
            result.add(banner);
        }
        return Server.ok("成功", result);
    }

    /** The user's trip that is not finished yet, or null. */
    private static Trip openTrip(String userid) {
        for (Trip trip : TRIPS) {
            if (trip.userid.equals(userid) && trip.open()) {
                return trip;
            }
        }
        return null;
    }

    private static Trip trip(String id) {
        for (Trip trip : TRIPS) {
            if (trip.id.equals(id)) {
                return trip;
            }
        }
        return null;
    }

    private static JSONObject check(Server.Params p) {
        if (Accounts.user(p.get("userid")) == null) {
            return Server.fail(300, "请先登录");
        }
        return openTrip(p.get("userid")) != null ? Server.fail(302, "您有一个行程未完成") : Server.ok("可以预约", "");
    }

    private static JSONObject add(Server.Params p) {
        String userid = p.get("userid");
        if (Accounts.user(userid) == null) {
            return Server.fail(300, "请先登录");
        }
        if (!Profile.verified(userid)) {
            return Server.fail(305, "请先实名认证");
        }
        if (openTrip(userid) != null) {
            return Server.fail(303, "您有一个行程未完成，不能预约新的行程");
        }
        Trip trip = new Trip(String.valueOf(nextId++), userid);
        trip.departure_time = p.get("departure_time");
        // The app sends the count as shown, e.g. "3人".
        trip.number = p.get("number").replaceAll("\\D", "");
        trip.starting_point_name = p.get("starting_point_name");
        trip.destination_name = p.get("destination_name");
        trip.starting_point_latitude = p.get("starting_point_latitude");
        trip.starting_point_longitude = p.get("starting_point_longitude");
        trip.destination_latitude = p.get("destination_latitude");
        trip.destination_longitude = p.get("destination_longitude");
        trip.name = p.get("contact_name");
        trip.phone = p.get("contact_phone");
        TRIPS.add(trip);
        Profile.message(userid, "包车行程已提交", trip.starting_point_name + "－" + trip.destination_name + "的包车行程已提交，请等待核算价格和指派车辆。");
        return Server.ok("发布成功", "");
    }

    /** The user's trips, newest first. */
    private static JSONObject list(Server.Params p) {
        JSONArray result = new JSONArray();
        for (Trip trip : TRIPS) {
            if (trip.userid.equals(p.get("userid"))) {
                result.add(0, trip.toJson());
            }
        }
        return Server.ok("成功", result);
    }

    private static JSONObject show(Server.Params p) {
        Trip trip = trip(p.get("travel_id"));
        return trip == null ? Server.fail(300, "行程不存在") : Server.ok("成功", trip.toJson());
    }

    private static JSONObject evaluate(Server.Params p) {
        Trip trip = trip(p.get("id"));
        if (trip == null || trip.open()) {
            return Server.fail(300, "行程未完成，不能评价");
        }
        if (!"0".equals(trip.is_comment)) {
            return Server.fail(300, "您已评价过该行程");
        }
        // The app sends the stars as "4.0"; they are read back as a whole number.
        trip.star = String.valueOf(Math.round(Float.parseFloat(p.get("star"))));
        trip.evaluate = p.get("evaluate");
        trip.is_comment = "1";
        return Server.ok("评价成功", "");
    }

    private static JSONObject evaluation(Server.Params p) {
        Trip trip = trip(p.get("id"));
        if (trip == null || "0".equals(trip.is_comment)) {
            return Server.fail(300, "暂无评价");
        }
        JSONObject result = trip.toJson();
        result.put("star", trip.star);
        result.put("evaluate", trip.evaluate);
        return Server.ok("成功", result);
    }

    /**
     * For a test: the operator prices the user's unfinished trip and assigns it a driver (status
     * "1"); gives the trip's id, or null when the user has no unfinished trip.
     */
    public static String assignDriver(String userid, String licensePlate, String username, String tel, String total) {
        synchronized (Server.class) {
            Trip trip = openTrip(userid);
            if (trip == null) {
                return null;
            }
            trip.license_plate = licensePlate;
            trip.username = username;
            trip.tel = tel;
            trip.total = total;
            trip.status = "1";
            Profile.message(userid, "包车已派车", "您的包车行程已派车：" + licensePlate + "，司机" + username + "，电话" + tel + "。");
            return trip.id;
        }
    }

    /**
     * For a test: the user's trip that has a driver ends (status "5") and can be rated; gives the
     * trip's id, or null when the user has no such trip.
     */
    public static String finishTrip(String userid) {
        synchronized (Server.class) {
            Trip trip = openTrip(userid);
            if (trip == null || !"1".equals(trip.status)) {
                return null;
            }
            trip.status = "5";
            Profile.message(userid, "包车行程已完成", trip.starting_point_name + "－" + trip.destination_name + "的包车行程已完成，欢迎评价。");
            return trip.id;
        }
    }
}
