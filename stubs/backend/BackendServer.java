/*
 * Replacement for the app's backend server (which can't be had): a small JDK HTTP server on
 * loopback that answers every endpoint the app calls from its data file (backend/data.json on the
 * classpath, else stubs/backend/data.json), computing each answer from the request. Installs,
 * connection reports and feedback are recorded in the public lists.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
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
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {

    /** Bodies of the install reports (POST app/v2/user/install). */
    public final List<String> installs = Collections.synchronizedList(new ArrayList<String>());
    /** Bodies of the connection and failure reports (POST app/v3/connect/report, app/v3/connect/error). */
    public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    /** Bodies of the feedback messages (POST app/v3/feedback). */
    public final List<String> feedbacks = Collections.synchronizedList(new ArrayList<String>());

    private final JSONObject data;
    private final HttpServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();

    private BackendServer(int port, JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port (see port()). */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port, loadData());
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer backend = start(port);
        System.out.println("Backend replacement listening on http://127.0.0.1:" + backend.port() + "/");
    }

    private static JSONObject loadData() throws IOException {
        InputStream in = BackendServer.class.getClassLoader().getResourceAsStream("backend/data.json");
        byte[] bytes = in != null ? readAll(in) : Files.readAllBytes(Paths.get("stubs", "backend", "data.json"));
        return JSON.parseObject(new String(bytes, StandardCharsets.UTF_8), Feature.OrderedField);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String method = exchange.getRequestMethod();
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            if (path.startsWith("/geoip/")) {
                geoIp(exchange, path.substring("/geoip/".length()));
            } else if (path.startsWith("/app/v2/ip/get/")) {
                ipInfo(exchange, path.substring("/app/v2/ip/get/".length()));
            } else if (path.equals("/app/v3/accessToken/get") && method.equals("POST")) {
                accessToken(exchange, body);
            } else if (path.equals("/app/v2/user/install") && method.equals("POST")) {
                record(exchange, installs, body, "deviceId");
            } else if (path.equals("/app/v3/appProduct/cfg")) {
                appConfig(exchange, query);
            } else if (path.equals("/app/v3/ad/list")) {
                adList(exchange, query);
            } else if (path.equals("/app/v3/node/list")) {
                nodeList(exchange, query);
            } else if (path.equals("/app/v3/node/config")) {
                nodeConfig(exchange, query);
            } else if ((path.equals("/app/v3/connect/report") || path.equals("/app/v3/connect/error"))
                    && method.equals("POST")) {
                record(exchange, reports, body, "state");
            } else if (path.equals("/app/v3/feedback") && method.equals("POST")) {
                feedback(exchange, body);
            } else {
                send(exchange, 404, envelope(404, null, "no such endpoint: " + method + " " + path));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, envelope(500, null, String.valueOf(e)));
        }
    }

    /** Decrypts and checks the token request (appId and deviceId), then issues a fresh token. */
    private void accessToken(HttpExchange exchange, String body) throws IOException {
        JSONObject request;
        try {
            byte[] plain = crypt(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(body.trim()));
            request = JSON.parseObject(new String(plain, StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 200, envelope(400, null, "body can't be decrypted"));
            return;
        }
        if (request == null || !data.getString("appId").equals(request.getString("appId"))
                || isEmpty(request.getString("deviceId"))) {
            send(exchange, 200, envelope(401, null, "unknown app or device"));
            return;
        }
        byte[] tokenBytes = new byte[16];
        random.nextBytes(tokenBytes);
        StringBuilder token = new StringBuilder();
        for (byte b : tokenBytes) {
            token.append(String.format("%02x", b));
        }
        JSONObject tokenInfo = new JSONObject(true);
        tokenInfo.put("token", token.toString());
        tokenInfo.put("expireTime", System.currentTimeMillis() + data.getLongValue("tokenLifetimeSeconds") * 1000);
        send(exchange, 200, envelope(200, tokenInfo, null));
    }

    private void appConfig(HttpExchange exchange, Map<String, String> query) throws IOException {
        if (!knownApp(exchange, query)) return;
        send(exchange, 200, envelope(200, data.getJSONObject("appConfig"), null));
    }

    /** The app's ad units; adsPlatform -1 (or none) means every platform's units. */
    private void adList(HttpExchange exchange, Map<String, String> query) throws IOException {
        if (!knownApp(exchange, query)) return;
        String platform = query.getOrDefault("adsPlatform", "-1");
        JSONArray ads = new JSONArray();
        for (Object item : data.getJSONArray("ads")) {
            JSONObject ad = (JSONObject) ((JSONObject) item).clone();
            if (!platform.equals("-1") && !platform.equals(ad.getString("sl_adsPlatform"))) continue;
            ad.put("sl_appId", query.get("appId"));
            ads.add(ad);
        }
        JSONObject result = new JSONObject(true);
        result.put("sl_ads", ads);
        send(exchange, 200, envelope(200, result, null));
    }

    private void nodeList(HttpExchange exchange, Map<String, String> query) throws IOException {
        if (!knownApp(exchange, query)) return;
        JSONArray nodes = new JSONArray();
        for (Object item : data.getJSONArray("nodes")) {
            JSONObject node = (JSONObject) item;
            JSONObject entry = new JSONObject(true);
            entry.put("id", node.getLong("id"));
            entry.put("nodeName", node.getString("nodeName"));
            entry.put("nodeIcon", node.getString("nodeIcon"));
            entry.put("nodeIp", node.getString("nodeIp"));
            nodes.add(entry);
        }
        send(exchange, 200, envelope(200, nodes, null));
    }

    /**
     * The OpenVPN config of the asked node (no node or a negative id: the first one) for the asked
     * protocol (2 = tcp; 0 auto and 1 = udp), encrypted with the app's key.
     */
    private void nodeConfig(HttpExchange exchange, Map<String, String> query) throws IOException {
        long nodeId = Long.parseLong(query.getOrDefault("nodeId", "-1"));
        int protocol = Integer.parseInt(query.getOrDefault("protocol", "0"));
        JSONArray nodes = data.getJSONArray("nodes");
        JSONObject node = nodeId < 0 ? nodes.getJSONObject(0) : null;
        for (int i = 0; node == null && i < nodes.size(); i++) {
            if (nodes.getJSONObject(i).getLongValue("id") == nodeId) node = nodes.getJSONObject(i);
        }
        if (node == null) {
            send(exchange, 200, envelope(404, null, "no node " + nodeId));
            return;
        }
        if (protocol != 0 && protocol != 1 && protocol != 2) {
            send(exchange, 200, envelope(400, null, "protocol " + protocol + " is not served"));
            return;
        }
        String config = "client\n"
                + "dev tun\n"
                + "proto " + (protocol == 2 ? "tcp" : "udp") + "\n"
                + "remote " + node.getString("nodeIp") + " " + node.getIntValue("port") + "\n"
                + "resolv-retry infinite\n"
                + "nobind\n"
                + "persist-key\n"
                + "persist-tun\n"
                + "auth-user-pass\n"
                + "remote-cert-tls server\n"
                + "cipher AES-256-GCM\n"
                + "verb 3\n";
        JSONObject result = new JSONObject(true);
        result.put("nodeId", node.getLong("id"));
        result.put("protocol", protocol);
        result.put("config", Base64.getEncoder().encodeToString(
                crypt(Cipher.ENCRYPT_MODE, config.getBytes(StandardCharsets.UTF_8))));
        send(exchange, 200, envelope(200, result, null));
    }

    /** Records a JSON body that carries the named field; anything else is refused. */
    private void record(HttpExchange exchange, List<String> list, String body, String field) throws IOException {
        JSONObject request = parseOrNull(body);
        if (request == null || !request.containsKey(field)) {
            send(exchange, 200, envelope(400, null, "missing " + field));
            return;
        }
        list.add(body);
        JSONObject result = new JSONObject(true);
        result.put("received", list.size());
        send(exchange, 200, envelope(200, result, null));
    }

    private void feedback(HttpExchange exchange, String body) throws IOException {
        JSONObject request = parseOrNull(body);
        if (request == null || isEmpty(request.getString("content"))) {
            send(exchange, 200, envelope(400, null, "empty feedback"));
            return;
        }
        record(exchange, feedbacks, body, "content");
    }

    /** Geo-IP in the public service's form (no envelope); the caller's own address for an empty ip. */
    private void geoIp(HttpExchange exchange, String ip) throws IOException {
        JSONObject info = lookup(exchange, ip);
        if (info == null) {
            JSONObject error = new JSONObject(true);
            error.put("code", 404);
            error.put("message", "address not found: " + ip);
            send(exchange, 404, error);
            return;
        }
        send(exchange, 200, info);
    }

    private void ipInfo(HttpExchange exchange, String ip) throws IOException {
        JSONObject info = lookup(exchange, ip);
        send(exchange, 200, info == null ? envelope(404, null, "address not found: " + ip) : envelope(200, info, null));
    }

    private JSONObject lookup(HttpExchange exchange, String ip) {
        String address = isEmpty(ip) ? exchange.getRemoteAddress().getAddress().getHostAddress() : ip;
        JSONObject row = data.getJSONObject("geoip").getJSONObject(address);
        if (row == null) return null;
        JSONObject info = new JSONObject(true);
        info.put("ip", address);
        info.putAll(row);
        return info;
    }

    private boolean knownApp(HttpExchange exchange, Map<String, String> query) throws IOException {
        if (!data.getString("appId").equals(query.get("appId"))) {
            send(exchange, 200, envelope(404, null, "unknown app " + query.get("appId")));
            return false;
        }
        return true;
    }

    /** AES (ECB, PKCS5 padding) with the app's key, as the app's Crypto does. */
    private byte[] crypt(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(data.getString("cryptoKey").getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject envelope(int status, Object payload, String message) {
        JSONObject envelope = new JSONObject(true);
        envelope.put("sl_status", status);
        if (payload != null) envelope.put("sl_data", payload);
        if (message != null) envelope.put("sl_msg", message);
        return envelope;
    }

    private static JSONObject parseOrNull(String body) {
        try {
            return JSON.parseObject(body);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int code, JSONObject json) throws IOException {
        byte[] bytes = json.toJSONString().getBytes(StandardCharsets.UTF_8);
        SimpleDateFormat date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        date.setTimeZone(TimeZone.getTimeZone("GMT"));
        exchange.getResponseHeaders().set("Date", date.format(new Date()));
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
