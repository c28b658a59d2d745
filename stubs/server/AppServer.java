/*
 * Replacement for the app's server, on the JDK's own HTTP server. It answers what LoginRequest,
 * PersonalCenterRequest and LoginPresent send, from accounts.properties beside it: third login,
 * identity authentication, the AVIC office app id, the user's details by token, and the agreement
 * and privacy pages. A request that lacks a value gets code 1.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AppServer {
    private static final Map<String, String> PAGES = Map.of("/agreement.html", "用户协议", "/privacy.html", "隐私政策");

    private final Properties accounts = new Properties();
    private final Map<String, String> tickets = new ConcurrentHashMap<>(); // ticket -> identity
    private final Map<String, String> tokens = new ConcurrentHashMap<>(); // token -> user id

    public static HttpServer start(int port) throws IOException {
        AppServer app = new AppServer();
        try (Reader in = new InputStreamReader(AppServer.class.getResourceAsStream("accounts.properties"), StandardCharsets.UTF_8)) {
            app.accounts.load(in);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", app::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (PAGES.containsKey(path)) {
            body = ("<html><head><meta charset=\"utf-8\"><title>" + PAGES.get(path) + "</title></head><body><h1>"
                    + PAGES.get(path) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        } else {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] nameValue = pair.split("=", 2);
                form.put(nameValue[0], nameValue.length < 2 ? "" : URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
            body = JSON.toJSONString(answer(path, form)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private Map<String, Object> answer(String path, Map<String, String> form) {
        switch (path) {
            case "/login/third":
                String openId = form.get("openId"), loginType = form.get("loginType");
                if (isEmpty(openId) || isEmpty(loginType)) {
                    break;
                }
                String key = loginType + "." + openId;
                if ("nnia".equals(loginType)) {
                    if (!tickets.containsKey(openId)) {
                        break;
                    }
                    key = "nnia." + tickets.get(openId);
                }
                String userId = accounts.getProperty(key);
                if (userId == null) {
                    return reply(20018, null);
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, userId);
                return reply(0, user(userId, token, false));
            case "/user/nniaAuthenticate":
                String identity = form.get("idCardAuthData");
                if (isEmpty(form.get("bizseq")) || isEmpty(form.get("certPwdData")) || isEmpty(identity)) {
                    break;
                }
                String ticket = UUID.randomUUID().toString();
                tickets.put(ticket, identity);
                return reply(0, Map.of("pid_ticket", ticket, "is_bound_user", accounts.containsKey("nnia." + identity)));
            case "/login/avicOfficeAppId":
                String appId = accounts.getProperty("avic.appId");
                String nonce = UUID.randomUUID().toString().replace("-", "");
                String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                return reply(0, Map.of("appId", appId, "nonce", nonce, "timestamp", timestamp,
                        "sign", sha256(appId + nonce + timestamp + accounts.getProperty("avic.secret"))));
            case "/user/info":
                String userToken = form.get("token");
                if (!isEmpty(userToken) && tokens.containsKey(userToken)) {
                    return reply(0, user(tokens.get(userToken), userToken, true));
                }
                break;
        }
        return reply(1, null);
    }

    private Map<String, Object> user(String userId, String token, boolean details) {
        String[] record = accounts.getProperty("user." + userId).split(",");
        Map<String, Object> user = new HashMap<>(Map.of("userId", userId, "nickname", record[0], "token", token));
        if (details) {
            user.put("mobile", record[1]);
        }
        return user;
    }

    private static Map<String, Object> reply(int code, Object data) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("code", code);
        reply.put("data", data);
        return reply;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
