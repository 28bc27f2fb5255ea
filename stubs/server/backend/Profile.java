package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's profile part: the real-name check, the users' messages, feedback and
 * contacts (乘车人). Reviewing ID photos is a manual check that can't be had here: the stand-in's
 * review passes an upload that has both photos, and says so in its own output.
 */
public class Profile {

    static class Message {
        final String id;
        final String title;
        final String content;
        final String addtime = String.valueOf(System.currentTimeMillis() / 1000);

        Message(String id, String title, String content) {
            this.id = id;
            this.title = title;
            this.content = content;
        }

        JSONObject toJson() {
            JSONObject json = new JSONObject(true);
            json.put("id", id);
            json.put("title", title);
            json.put("content", content);
            json.put("addtime", addtime);
            return json;
        }
    }

    /** A feedback message of a user; reply "0" until an operator replies. */
    static class Feedback {
        final String userid;
        final String message;
        final String addtime = String.valueOf(System.currentTimeMillis() / 1000);
        String reply = "0";
        String admin_reply_time = "";
        String reply_message = "";

        Feedback(String userid, String message) {
            this.userid = userid;
            this.message = message;
        }
    }

    static class Contact {
        final String id;
        final String userid;
        String name;
        String phone;
        String identity_card;

        Contact(String id, String userid) {
            this.id = id;
            this.userid = userid;
        }

        JSONObject toJson() {
            JSONObject json = new JSONObject(true);
            json.put("id", id);
            json.put("name", name);
            json.put("phone", phone);
            json.put("identity_card", identity_card);
            return json;
        }
    }

    /** The real-name status by user id: "0" none (absent), "1"/"3" passed, "2" refused. */
    static final Map<String, String> REAL_NAME = new HashMap<>();
    /** The ID photos' addresses by user id: front, back. */
    static final Map<String, String[]> REAL_PHOTOS = new HashMap<>();
    /** By user id, oldest first. */
    static final Map<String, List<Message>> MESSAGES = new HashMap<>();
    /** Oldest first. */
    static final List<Feedback> FEEDBACK = new ArrayList<>();
    /** Oldest first. */
    static final List<Contact> CONTACTS = new ArrayList<>();
    private static int nextMessage = 1;
    private static int nextContact = 1;
    private static int nextUpload = 1;

    static void register() {
        Server.route("IUser/getUseridByReal_name", Profile::realNameStatus);
        Server.route("MessageDetails", p -> p.file("real_positive") != null || p.file("real_back") != null,
                Profile::upload);
        Server.route("CarPool/checkUserAuth", p -> verified(p.get("uid"))
                ? Server.ok("已实名认证", "") : Server.fail(404, "请先实名认证"));
        Server.route("IUserMessage/getUseridByMessageList", Profile::messages);
        Server.route("MessageDetails", p -> p.has("id") && !p.has("userid"), Profile::showMessage);
        Server.route("MessageDetails", p -> p.has("message"), Profile::addFeedback);
        Server.route("CharteredCarIndex", p -> !p.isGet(), Profile::feedbackList);
        Server.route("IContact/getUseridByContact", Profile::contacts);
        Server.route("MessageDetails", p -> p.has("name"), p -> saveContact(p, null));
        Server.route("IContact/editUserContact", p -> saveContact(p, contact(p.get("id"))));
        Server.route("IContact/delUserContact", Profile::deleteContact);
    }

    /** Writes a message to the user, as the backend does when one of the user's orders changes state. */
    static void message(String userid, String title, String content) {
        MESSAGES.computeIfAbsent(userid, u -> new ArrayList<>())
                .add(new Message(String.valueOf(nextMessage++), title, content));
    }

    /** Whether the user's real name passed the check (status "3"). */
    static boolean verified(String userid) {
        return "3".equals(REAL_NAME.get(userid));
    }

    /** For a test: the user's real name passes, as the review passes an upload with both photos. */
    public static void verify(String userid) {
        synchronized (Server.class) {
            REAL_NAME.put(userid, "3");
        }
    }

    /**
     * For a test: an operator replies to the user's newest feedback that has no reply yet; false
     * when there is none.
     */
    public static boolean reply(String userid, String text) {
        synchronized (Server.class) {
            for (int i = FEEDBACK.size() - 1; i >= 0; i--) {
                Feedback feedback = FEEDBACK.get(i);
                if (feedback.userid.equals(userid) && "0".equals(feedback.reply)) {
                    feedback.reply = "1";
                    feedback.reply_message = text;
                    feedback.admin_reply_time = String.valueOf(System.currentTimeMillis() / 1000);
                    return true;
                }
            }
            return false;
        }
    }

    private static JSONObject realNameStatus(Server.Params p) {
        String userid = p.get("userid");
        if (Accounts.user(userid) == null) {
            return Server.fail(300, "请先登录");
        }
        String[] photos = REAL_PHOTOS.getOrDefault(userid, new String[]{"", ""});
        JSONObject result = new JSONObject(true);
        result.put("status", REAL_NAME.getOrDefault(userid, "0"));
        result.put("real_positive", photos[0]);
        result.put("real_back", photos[1]);
        return Server.ok("成功", result);
    }

    /** getUserReal: keeps and serves the ID photos, then reviews them. */
    private static JSONObject upload(Server.Params p) {
        String userid = p.get("userid");
        if (Accounts.user(userid) == null) {
            return Server.fail(300, "请先登录");
        }
        byte[] front = p.file("real_positive");
        byte[] back = p.file("real_back");
        // A new name per upload, so that no cached old picture is shown for a new one.
        int upload = nextUpload++;
        String[] photos = REAL_PHOTOS.getOrDefault(userid, new String[]{"", ""});
        if (front != null && front.length > 0) {
            photos[0] = Server.serve("real_" + userid + "_" + upload + "_positive.jpg", front);
        }
        if (back != null && back.length > 0) {
            photos[1] = Server.serve("real_" + userid + "_" + upload + "_back.jpg", back);
        }
        REAL_PHOTOS.put(userid, photos);
        boolean both = front != null && front.length > 0 && back != null && back.length > 0;
        REAL_NAME.put(userid, both ? "3" : "2");
        System.out.println("[Review of user " + userid + "'s ID photos: a manual check that the stand-in"
                + " can't do] " + (both ? "both photos uploaded: passed (status 3)" : "a photo is missing: refused (status 2)"));
        return Server.ok("提交成功", "");
    }

    /** The user's messages, newest first. */
    private static JSONObject messages(Server.Params p) {
        String userid = p.get("userid");
        if (Accounts.user(userid) == null) {
            return Server.fail(300, "请先登录");
        }
        JSONArray result = new JSONArray();
        for (Message message : MESSAGES.getOrDefault(userid, new ArrayList<>())) {
            result.add(0, message.toJson());
        }
        return Server.ok("成功", result);
    }

    private static JSONObject showMessage(Server.Params p) {
        for (List<Message> messages : MESSAGES.values()) {
            for (Message message : messages) {
                if (message.id.equals(p.get("id"))) {
                    return Server.ok("成功", message.toJson());
                }
            }
        }
        return Server.fail(300, "消息不存在");
    }

    private static JSONObject addFeedback(Server.Params p) {
        String userid = p.get("userid");
        if (Accounts.user(userid) == null) {
            return Server.fail(300, "请先登录");
        }
        if (p.get("message").trim().isEmpty()) {
            return Server.fail(300, "内容不能为空");
        }
        FEEDBACK.add(new Feedback(userid, p.get("message")));
        return Server.ok("反馈成功", "");
    }

    /** The user's feedback, newest first, under the user's nickname and picture. */
    private static JSONObject feedbackList(Server.Params p) {
        Accounts.User user = Accounts.user(p.get("userid"));
        if (user == null) {
            return Server.fail(300, "请先登录");
        }
        String headimg = Server.serve("head.png", Server.png(0xA9D1FA));
        JSONArray result = new JSONArray();
        for (Feedback feedback : FEEDBACK) {
            if (feedback.userid.equals(user.userid)) {
                JSONObject json = new JSONObject(true);
                json.put("username", user.username);
                json.put("headimg", headimg);
                json.put("addtime", feedback.addtime);
                json.put("message", feedback.message);
                json.put("reply", feedback.reply);
                json.put("admin_reply_time", feedback.admin_reply_time);
                json.put("reply_message", feedback.reply_message);
                result.add(0, json);
            }
        }
        return Server.ok("成功", result);
    }

    private static Contact contact(String id) {
        for (Contact contact : CONTACTS) {
            if (contact.id.equals(id)) {
                return contact;
            }
        }
        return null;
    }

    private static JSONObject contacts(Server.Params p) {
        String userid = p.get("userid");
        if (Accounts.user(userid) == null) {
            return Server.fail(300, "请先登录");
        }
        JSONArray result = new JSONArray();
        for (Contact contact : CONTACTS) {
            if (contact.userid.equals(userid)) {
                result.add(contact.toJson());
            }
        }
        return Server.ok("成功", result);
    }

    /** addUserContact (contact null: a new one of userid) or editUserContact. */
    private static JSONObject saveContact(Server.Params p, Contact contact) {
        boolean add = !p.has("id");
        if (add && Accounts.user(p.get("userid")) == null) {
            return Server.fail(300, "请先登录");
        }
        if (!add && contact == null) {
            return Server.fail(300, "联系人不存在");
        }
        if (p.get("name").trim().isEmpty()) {
            return Server.fail(300, "请输入姓名");
        }
        if (!p.get("phone").matches("1[3-9]\\d{9}")) {
            return Server.fail(300, "手机号有误");
        }
        if (!p.get("identity_card").matches("\\d{17}[\\dXx]")) {
            return Server.fail(300, "身份证号有误");
        }
        if (add) {
            contact = new Contact(String.valueOf(nextContact++), p.get("userid"));
            CONTACTS.add(contact);
        }
        contact.name = p.get("name").trim();
        contact.phone = p.get("phone");
        contact.identity_card = p.get("identity_card").toUpperCase();
        return Server.ok(add ? "添加成功" : "修改成功", "");
    }

    private static JSONObject deleteContact(Server.Params p) {
        Contact contact = contact(p.get("id"));
        if (contact == null) {
            return Server.fail(300, "联系人不存在");
        }
        CONTACTS.remove(contact);
        return Server.ok("删除成功", "");
    }
}
