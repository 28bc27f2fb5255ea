package backend;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The backend stand-in's accounts: users, the SMS codes (as the stand-in for the SMS gateway it
 * writes each code to its own output; the reply to getVerify does not carry it, and each request
 * that takes a code checks it here), register, login, password reset and the profile: nickname,
 * password and phone changes.
 */
public class Accounts {

    static class User {
        final String userid;
        String tel;
        String password;
        String username;

        User(String userid, String tel, String password) {
            this.userid = userid;
            this.tel = tel;
            this.password = password;
            this.username = "用户" + tel.substring(tel.length() - 4);
        }

        JSONObject toJson() {
            JSONObject json = new JSONObject(true);
            json.put("userid", userid);
            json.put("tel", tel);
            json.put("username", username);
            return json;
        }
    }

    /** By user id. */
    static final Map<String, User> USERS = new LinkedHashMap<>();
    private static final Map<String, String> CODES = new HashMap<>();
    /** Phones whose register code was right, waiting for their password. */
    private static final Set<String> VERIFIED = new HashSet<>();
    /** Users whose current phone was checked (checkphone), waiting to bind a new one. */
    private static final Set<String> PHONE_CHECKED = new HashSet<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static int nextId = 1001;

    static void register() {
        Server.route("UserInfo", p -> p.has("mobile"), Accounts::sendCode);
        Server.route("UserInfo", p -> !p.has("old_password") && !p.has("password"), Accounts::show);
        Server.route("ShuttleIndex", p -> !p.isGet(), Accounts::login);
        Server.route("ILogin/register", Accounts::checkRegisterCode);
        Server.route("ILogin/register_password", Accounts::createUser);
        Server.route("ILogin/forgotpassword", Accounts::resetPassword);
        Server.route("UserInfo", p -> p.has("old_password"), Accounts::changePassword);
        Server.route("IUser/editusername", Accounts::changeName);
        Server.route("IUser/checkphone", Accounts::checkPhone);
        Server.route("IUser/editphone", Accounts::changePhone);
    }

    /** The last code sent to this phone, as its owner reads it off the SMS; null if none. */
    public static String smsCode(String mobile) {
        synchronized (Server.class) {
            return CODES.get(mobile);
        }
    }

    /** A user as if registered, for a test; gives the user id. */
    public static String addUser(String tel, String password) {
        synchronized (Server.class) {
            User user = new User(String.valueOf(nextId++), tel, password);
            USERS.put(user.userid, user);
            return user.userid;
        }
    }

    /** The user of this id, or null: "" (logged out) and unknown ids have none. */
    static User user(String userid) {
        return USERS.get(userid);
    }

    static User byTel(String tel) {
        for (User user : USERS.values()) {
            if (user.tel.equals(tel)) {
                return user;
            }
        }
        return null;
    }

    /** Takes the phone's code if it is the one sent; false otherwise. */
    static boolean useCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(CODES.get(mobile))) {
            return false;
        }
        CODES.remove(mobile);
        return true;
    }

    private static JSONObject sendCode(Server.Params p) {
        String mobile = p.get("mobile");
        if (!mobile.matches("1[3-9]\\d{9}")) {
            return Server.fail(300, "手机号有误");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(mobile, code);
        System.out.println("[SMS to " + mobile + "] 验证码 " + code);
        return Server.ok("验证码已发送", "");
    }

    private static JSONObject checkRegisterCode(Server.Params p) {
        String mobile = p.get("mobile");
        if (byTel(mobile) != null) {
            return Server.fail(300, "该手机号已注册");
        }
        if (!useCode(mobile, p.get("code"))) {
            return Server.fail(300, "验证码错误");
        }
        VERIFIED.add(mobile);
        return Server.ok("验证成功", "");
    }

    private static JSONObject createUser(Server.Params p) {
        String mobile = p.get("mobile");
        if (!VERIFIED.contains(mobile)) {
            return Server.fail(300, "请先验证手机号");
        }
        String refused = checkPassword(p);
        if (refused != null) {
            return Server.fail(300, refused);
        }
        VERIFIED.remove(mobile);
        return Server.ok("注册成功", user(addUser(mobile, p.get("password"))).toJson());
    }

    /** Why the new password and its repeat are refused, or null. */
    static String checkPassword(Server.Params p) {
        String password = p.get("password");
        if (!password.equals(p.get("re_password"))) {
            return "两次密码不一致";
        }
        if (password.length() < 6 || password.length() > 18) {
            return "密码长度6-18位";
        }
        return null;
    }

    private static JSONObject login(Server.Params p) {
        User user = byTel(p.get("mobile"));
        if (user == null || !user.password.equals(p.get("password"))) {
            return Server.fail(300, "手机号或密码错误");
        }
        return Server.ok("登录成功", user.toJson());
    }

    private static JSONObject resetPassword(Server.Params p) {
        String mobile = p.get("mobile");
        User user = byTel(mobile);
        if (user == null) {
            return Server.fail(300, "该手机号未注册");
        }
        if (!useCode(mobile, p.get("code"))) {
            return Server.fail(300, "验证码错误");
        }
        String refused = checkPassword(p);
        if (refused != null) {
            return Server.fail(300, refused);
        }
        user.password = p.get("password");
        return Server.ok("密码修改成功", "");
    }

    private static JSONObject show(Server.Params p) {
        User user = user(p.get("userid"));
        return user == null ? Server.fail(300, "用户不存在") : Server.ok("成功", user.toJson());
    }

    /** editpassword: the old password, then the new one twice. */
    private static JSONObject changePassword(Server.Params p) {
        User user = user(p.get("userid"));
        if (user == null) {
            return Server.fail(300, "用户不存在");
        }
        if (!user.password.equals(p.get("old_password"))) {
            return Server.fail(300, "原密码错误");
        }
        String refused = checkPassword(p);
        if (refused != null) {
            return Server.fail(300, refused);
        }
        user.password = p.get("password");
        return Server.ok("密码修改成功", "");
    }

    private static JSONObject changeName(Server.Params p) {
        User user = user(p.get("userid"));
        if (user == null) {
            return Server.fail(300, "用户不存在");
        }
        String username = p.get("username").trim();
        if (username.isEmpty()) {
            return Server.fail(300, "昵称不能为空");
        }
        user.username = username;
        return Server.ok("修改成功", "");
    }

    /** checkphone: the code sent to the user's current phone. */
    private static JSONObject checkPhone(Server.Params p) {
        User user = user(p.get("userid"));
        if (user == null || !user.tel.equals(p.get("phone"))) {
            return Server.fail(300, "手机号与当前账号不符");
        }
        if (!useCode(user.tel, p.get("code"))) {
            return Server.fail(300, "验证码错误");
        }
        PHONE_CHECKED.add(user.userid);
        return Server.ok("验证成功", "");
    }

    /** editphone: after checkphone, the new phone with the code sent to it. */
    private static JSONObject changePhone(Server.Params p) {
        User user = user(p.get("userid"));
        String phone = p.get("phone");
        if (user == null || !PHONE_CHECKED.contains(user.userid)) {
            return Server.fail(300, "请先验证原手机号");
        }
        if (byTel(phone) != null) {
            return Server.fail(300, "该手机号已被绑定");
        }
        if (!useCode(phone, p.get("code"))) {
            return Server.fail(300, "验证码错误");
        }
        PHONE_CHECKED.remove(user.userid);
        user.tel = phone;
        return Server.ok("绑定成功", "");
    }
}
