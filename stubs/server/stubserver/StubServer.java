package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's server (photo-api.example) and for WeChat's OAuth API (api.weixin.qq.com), which
 * can't be had here. It keeps its state in memory: articles from stubs/articles.properties, users and tokens,
 * each user's repair count, orders and their pay info, stored photos served back by GET, repair tasks.
 * The photo repair itself is a plain stand-in: the result is a copy of the uploaded photo, ready after
 * REPAIR_MILLIS. WeChat sign-in is a plain stand-in too: each code is good once, for the openid "wx_" + code.
 * Replies of the app's server: {"code":0,"msg":"ok","data":…}, errors with code 1 and a message.
 * Both are served over HTTPS alone.
 * On its own (as root; a hosts file must point both names at this machine, the keystore comes from the build):
 * java -Djavax.net.ssl.keyStore=target/stub.p12 -Djavax.net.ssl.keyStorePassword=changeit stubs/server/stubserver/StubServer.java
 */
public class StubServer {
    public static final String PRICE = "9.90";
    static final String HOST = "https://photo-api.example/";
    static final long REPAIR_MILLIS = 1000;
    private static StubServer instance;

    private final Properties articles = new Properties();
    private final AtomicInteger ids = new AtomicInteger(1);
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** uid → repairs the user has left */
    public final Map<String, Integer> repairNum = new ConcurrentHashMap<>();
    private final Map<String, String> orders = new ConcurrentHashMap<>();
    /** stored photo path → bytes */
    public final Map<String, byte[]> photos = new ConcurrentHashMap<>();
    private final Map<String, String> tasks = new ConcurrentHashMap<>();
    private final Set<String> usedCodes = ConcurrentHashMap.newKeySet();
    private final Map<String, String> wxTokens = new ConcurrentHashMap<>();
    private final ScheduledExecutorService repairs = Executors.newSingleThreadScheduledExecutor();

    public static void main(String[] args) throws Exception {
        start();
    }

    public static synchronized StubServer start() throws IOException, GeneralSecurityException {
        if (instance == null) {
            StubServer server = new StubServer();
            try (InputStreamReader reader = new InputStreamReader(new FileInputStream("stubs/articles.properties"), StandardCharsets.UTF_8)) {
                server.articles.load(reader);
            }
            HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
            https.createContext("/", server::handle);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
            instance = server;
        }
        return instance;
    }

    public String uidOf(String token) {
        return tokens.get(token);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseQuery(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
            } else {
                parseQuery(new String(body, StandardCharsets.ISO_8859_1), params);
            }
            String action = params.containsKey("a") ? params.get("c") + "/" + params.get("a")
                    : path.startsWith("/app.php/") ? path.substring(9) : path;
            String reply;
            if (action.startsWith("/sns/")) {
                reply = json(weixin(action, params));
            } else if (action.startsWith("/")) {
                byte[] photo = photos.get(action.substring(1));
                send(exchange, photo == null ? 404 : 200, photo == null ? new byte[0] : photo, "image/jpeg");
                return;
            } else {
                reply = json(app(action, params, files));
            }
            send(exchange, 200, reply.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, new byte[0], "text/plain");
        }
    }

    private Map<String, Object> app(String action, Map<String, String> params, Map<String, byte[]> files) {
        String uid = tokens.get(String.valueOf(params.get("token")));
        switch (action) {
            case "Article/getArticleMsg": {
                String content = articles.getProperty(String.valueOf(params.get("article_id")));
                return content == null ? error("文章不存在") : ok(map("article_msg", map("content", content)));
            }
            case "User/login": {
                String openid = params.get("openid");
                if (openid == null || openid.isEmpty()) {
                    return error("缺少openid");
                }
                String id = users.computeIfAbsent(params.get("type") + ":" + openid, k -> String.valueOf(ids.getAndIncrement()));
                String token = UUID.randomUUID().toString();
                tokens.put(token, id);
                return ok(map("uid", id, "token", token));
            }
            case "Photo/delImg":
                return photos.remove(String.valueOf(params.get("url"))) == null ? error("图片不存在") : ok(null);
            case "Nwdn/getPhoto": {
                String output = tasks.get(String.valueOf(params.get("taskid")));
                return output == null ? error("任务不存在") : ok(map("output_url", output));
            }
            default:
        }
        if (uid == null) {
            return error("请先登录");
        }
        switch (action) {
            case "Photo/getOssImg":
                return files.containsKey("img") ? ok(store(files.get("img"))) : error("请选择图片");
            case "Xorder/hasRepairNum":
                return ok(map("repair_num", repairNum.getOrDefault(uid, 0), "price", PRICE));
            case "Xorder/subRepairNum":
                return ok(map("repair_num", repairNum.merge(uid, 0, (n, zero) -> Math.max(n - 1, 0))));
            case "Xorder/addOrder": {
                String orderId = String.valueOf(ids.getAndIncrement());
                orders.put(orderId, uid);
                return ok(map("order_id", Integer.valueOf(orderId), "allprice", PRICE));
            }
            case "Xorder/payInfo": {
                String orderId = String.valueOf(params.get("order_id"));
                if (!uid.equals(orders.get(orderId))) {
                    return error("订单不存在");
                }
                return ok("out_trade_no=" + orderId + "&total_amount=" + PRICE + "&pay_type=" + params.get("pay_type"));
            }
            case "Nwdn/repairPhotos": {
                if (!files.containsKey("img")) {
                    return error("请选择图片");
                }
                String taskId = String.valueOf(ids.getAndIncrement());
                tasks.put(taskId, "");
                byte[] photo = files.get("img");
                repairs.schedule(() -> tasks.put(taskId, HOST + store(photo)), REPAIR_MILLIS, TimeUnit.MILLISECONDS);
                return ok(map("taskid", taskId));
            }
            default:
                return error("未知接口");
        }
    }

    private Map<String, Object> weixin(String action, Map<String, String> params) {
        // Only the code is checked; WeChat's endpoint also requires the app id, secret and grant
        // type and fails when they are wrong.
        if (action.equals("/sns/oauth2/access_token")) {
            String code = params.get("code");
            if (code == null || code.isEmpty() || !usedCodes.add(code)) {
                return map("errcode", 40029, "errmsg", "invalid code");
            }
            String token = UUID.randomUUID().toString();
            wxTokens.put(token, "wx_" + code);
            // The reply has no refresh_token, which WeChat's reply includes.
            return map("access_token", token, "expires_in", 7200, "openid", "wx_" + code, "scope", "snsapi_userinfo");
        }
        // Any other /sns/ path, not only the user info one, is answered here as a user info
        // request.
        String openid = wxTokens.get(String.valueOf(params.get("access_token")));
        if (openid == null || !openid.equals(params.get("openid"))) {
            return map("errcode", 40001, "errmsg", "invalid credential");
        }
        // The avatar url is empty, and fields such as sex and region are left out, while WeChat's
        // user info carries them.
        return map("openid", openid, "nickname", "微信用户" + openid.substring(3), "headimgurl", "");
    }

    private String store(byte[] photo) {
        String path = "upload/" + ids.getAndIncrement() + ".jpg";
        photos.put(path, photo);
        return path;
    }

    private static Map<String, Object> ok(Object data) {
        return map("code", 0, "msg", "ok", "data", data);
    }

    private static Map<String, Object> error(String msg) {
        return map("code", 1, "msg", msg, "data", null);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String json(Object value) {
        if (value instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(json(entry.getKey())).append(':').append(json(entry.getValue()));
            }
            return sb.append('}').toString();
        }
        if (value == null || value instanceof Number) {
            return String.valueOf(value);
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : value.toString().toCharArray()) {
            sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return sb.append('"').toString();
    }

    private static void parseQuery(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, delimiter, headerStart);
            if (headerEnd < 0 || next < 0) {
                return;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            int nameStart = headers.indexOf("name=\"") + 6;
            String name = headers.substring(nameStart, headers.indexOf('"', nameStart));
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            if (headers.contains("filename=")) {
                files.put(name, content);
            } else {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
