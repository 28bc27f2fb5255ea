package backend;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend, which can't be had: one HTTP server on a loopback port that
 * answers both URL styles of util/Urls (host A: /service/index.php/Home/Controller/action; host B:
 * /index.php?s=/Api/Tourism/Action) with the app's envelope {code, msg, result}. Its state lives
 * in memory. Run it alone with `java backend.Server [port]`; the app reaches it with
 * -Durls.host=http://127.0.0.1:PORT. Each area's endpoints are in a class of their own.
 */
public class Server {

    /** One endpoint: reads the request's parameters and gives the answer. */
    public interface Endpoint {
        JSONObject call(Params params);
    }

    private static final String HOST_A = "/service/index.php/Home/";
    private static final String HOST_B = "/Api/Tourism/";
    private static final Map<String, Endpoint> ROUTES = new HashMap<>();
    private static HttpServer http;

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in on http://127.0.0.1:" + port);
    }

    /** Starts the server once (port 0: a free one) and gives its port. */
    public static synchronized int start(int port) throws IOException {
        if (http == null) {
            Accounts.register();
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            http.createContext("/", Server::handle);
            http.start();
        }
        return http.getAddress().getPort();
    }

    /** name: "Controller/action" on host A, "Action" on host B. */
    static void route(String name, Endpoint endpoint) {
        ROUTES.put(name, endpoint);
    }

    static JSONObject ok(String msg, Object result) {
        JSONObject answer = new JSONObject(true);
        answer.put("code", 200);
        answer.put("msg", msg);
        answer.put("result", result);
        return answer;
    }

    static JSONObject fail(int code, String msg) {
        JSONObject answer = new JSONObject(true);
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("result", "");
        return answer;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Params params = new Params(exchange);
        String path = exchange.getRequestURI().getPath();
        String name = path.startsWith(HOST_A) ? path.substring(HOST_A.length())
                : params.get("s").replace(HOST_B, "");
        Endpoint endpoint = ROUTES.get(name);
        byte[] body;
        synchronized (Server.class) {
            body = endpoint == null ? null : endpoint.call(params).toJSONString().getBytes(StandardCharsets.UTF_8);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** The parameters of a request: its query string and its form body; a missing one reads "". */
    public static class Params {
        final String method;
        private final Map<String, String> values = new HashMap<>();

        Params(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            parse(exchange.getRequestURI().getRawQuery());
            parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        }

        private void parse(String form) throws IOException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                values.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        public String get(String key) {
            String value = values.get(key);
            return value == null ? "" : value;
        }

        public boolean has(String key) {
            return values.containsKey(key);
        }

        public boolean isGet() {
            return "GET".equals(method);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
