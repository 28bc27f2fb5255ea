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
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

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
    private static final String FILES = "/Uploads/";
    /** The pictures the stand-in serves, by path. */
    private static final Map<String, byte[]> PICTURES = new HashMap<>();
    /** By name, the endpoints and when each is meant: some calls share a name (see route). */
    private static final Map<String, List<Route>> ROUTES = new HashMap<>();
    private static HttpServer http;

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in on http://127.0.0.1:" + port);
    }

    /** Starts the server once (port 0: a free one) and gives its port. */
    public static synchronized int start(int port) throws IOException {
        if (http == null) {
            Accounts.register();
            Profile.register();
            Shuttle.register();
            Charter.register();
            Tours.register();
            Carpool.register();
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            http.createContext("/", Server::handle);
            http.start();
        }
        return http.getAddress().getPort();
    }

    /** name: "Controller/action" on host A, "Action" on host B. */
    static void route(String name, Endpoint endpoint) {
        route(name, p -> true, endpoint);
    }

    /**
     * An endpoint of a name that other calls share: host B gives several calls one action, told
     * apart only by their method or parameters, which `when` tests.
     */
    static void route(String name, Predicate<Params> when, Endpoint endpoint) {
        ROUTES.computeIfAbsent(name, n -> new ArrayList<>()).add(new Route(when, endpoint));
    }

    private static class Route {
        final Predicate<Params> when;
        final Endpoint endpoint;

        Route(Predicate<Params> when, Endpoint endpoint) {
            this.when = when;
            this.endpoint = endpoint;
        }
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

    /** Serves this file (a picture) and gives its address. */
    static String serve(String name, byte[] content) {
        PICTURES.put(FILES + name, content);
        return "http://127.0.0.1:" + http.getAddress().getPort() + FILES + name;
    }

    /** A placeholder picture: a PNG of one colour (0xRRGGBB), 64 x 48. */
    static byte[] png(int rgb) {
        try {
            ByteArrayOutputStream rows = new ByteArrayOutputStream();
            for (int y = 0; y < 48; y++) {
                rows.write(0);
                for (int x = 0; x < 64; x++) {
                    rows.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(64).putInt(48).put(new byte[]{8, 2, 0, 0, 0}).array());
            ByteArrayOutputStream compressed = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflate = new DeflaterOutputStream(compressed)) {
                deflate.write(rows.toByteArray());
            }
            chunk(out, "IDAT", compressed.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(FILES)) {
            byte[] picture;
            synchronized (Server.class) {
                picture = PICTURES.get(path);
            }
            send(exchange, picture, "image/png");
            return;
        }
        Params params = new Params(exchange);
        String name = path.startsWith(HOST_A) ? path.substring(HOST_A.length())
                : params.get("s").replace(HOST_B, "");
        byte[] body = null;
        synchronized (Server.class) {
            for (Route route : ROUTES.getOrDefault(name, new ArrayList<>())) {
                if (route.when.test(params)) {
                    body = route.endpoint.call(params).toJSONString().getBytes(StandardCharsets.UTF_8);
                    break;
                }
            }
        }
        send(exchange, body, "application/json; charset=utf-8");
    }

    /** Answers with this content, or 404 when there is none. */
    private static void send(HttpExchange exchange, byte[] body, String type) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /**
     * The parameters of a request: its query string and its form or multipart body; a missing one
     * reads "". The files of a multipart body are kept apart.
     */
    public static class Params {
        final String method;
        private final Map<String, String> values = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        Params(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            parse(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
            } else {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        /** Each part: headers, a blank line, its content; a part with a filename is a file. */
        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int blank = part.indexOf("\r\n\r\n");
                int nameAt = part.indexOf("name=\"");
                if (blank < 0 || nameAt < 0 || nameAt > blank) {
                    continue;
                }
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                byte[] content = part.substring(blank + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                if (part.substring(0, blank).contains("filename=")) {
                    files.put(name, content);
                } else {
                    values.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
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

        /** The uploaded file of this name, or null. */
        public byte[] file(String name) {
            return files.get(name);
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
