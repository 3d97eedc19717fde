package com.jalnoren.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnoren.plugin.parentcenter.config.ServerConfig;
import com.jalnoren.utils.SpUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's back end, which can't be had here: one small HTTP server (JDK
 * com.sun.net.httpserver) on 127.0.0.1 and a free port, serving only the endpoints that the app's
 * jobs call. It keeps what it is sent and answers from it. start() points the app's server
 * setting (ServerConfig) at it.
 */
public class BackendServer {

    private final HttpServer server;

    // Parent centre accounts: user info by phone, as last sent by User/updateUser, and the devices
    // (ident) that confirmed the account with User/checkUser until they log out.
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> devices = new ConcurrentHashMap<>();

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/Verify/payTitle", this::payTitle);
        server.createContext("/User/updateUser/flag/1", this::updateUser);
        server.createContext("/User/checkUser/flag/1", this::checkUser);
        server.createContext("/User/logout/flag/1", this::logout);
        server.start();
    }

    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        SpUtil.putString(ServerConfig.BASE_URL_KEY, backend.url());
        return backend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * User/updateUser: userinfo is a JSON array of users; each is kept by its phone as sent, unpaid.
     */
    private void updateUser(HttpExchange exchange) throws IOException {
        JsonArray sent = JsonParser.parseString(form(exchange).get("userinfo")).getAsJsonArray();
        JsonArray kept = new JsonArray();
        for (JsonElement user : sent) {
            String phone = user.getAsJsonObject().get("phone").getAsString();
            // No purchase goes through this stand-in: it never holds a paid account.
            user.getAsJsonObject().addProperty("is_pay", "0");
            users.put(phone, user.getAsJsonObject());
            kept.add(user);
        }
        reply(exchange, loginInfo(kept, new JsonArray()));
    }

    /**
     * User/checkUser: the stored user of the phone and its devices; the asking device (ident,
     * when sent) is counted among them. An unknown phone has no user (status 0).
     */
    private void checkUser(HttpExchange exchange) throws IOException {
        Map<String, String> fields = form(exchange);
        JsonObject user = users.get(fields.get("phone"));
        if (user == null) {
            reply(exchange, "{\"status\":0,\"msg\":\"no user\",\"data\":[]}");
            return;
        }
        Set<String> online = devices.computeIfAbsent(fields.get("phone"), k -> ConcurrentHashMap.newKeySet());
        if (fields.get("ident") != null) {
            online.add(fields.get("ident"));
        }
        JsonArray userinfo = new JsonArray();
        userinfo.add(user);
        JsonArray devicelist = new JsonArray();
        for (String ident : online) {
            JsonObject device = new JsonObject();
            device.addProperty("ident", ident);
            devicelist.add(device);
        }
        reply(exchange, loginInfo(userinfo, devicelist));
    }

    /**
     * User/logout: the device leaves the phone's devices.
     */
    private void logout(HttpExchange exchange) throws IOException {
        Map<String, String> fields = form(exchange);
        Set<String> online = devices.get(fields.get("phone"));
        if (online != null && fields.get("ident") != null) {
            online.remove(fields.get("ident"));
        }
        reply(exchange, "{\"status\":1,\"msg\":\"\",\"data\":[]}");
    }

    private static String loginInfo(JsonArray userinfo, JsonArray devicelist) {
        JsonObject info = new JsonObject();
        info.add("userinfo", userinfo);
        info.add("devicelist", devicelist);
        info.add("ucenter", new JsonArray());
        JsonArray data = new JsonArray();
        data.add(info);
        JsonObject resp = new JsonObject();
        resp.addProperty("status", 1);
        resp.addProperty("msg", "");
        resp.add("data", data);
        return resp.toString();
    }

    static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * The fields of a form-encoded request body.
     */
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body(exchange).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    // Verify: the pay-unlock title (status and title) this back end holds, served as the
    // verify dialog's banner title.

    private volatile String payTitleStatus = "1";
    private volatile String payTitle = "";

    public void setPayTitle(String status, String title) {
        payTitleStatus = status;
        payTitle = title;
    }

    private void payTitle(HttpExchange exchange) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", payTitleStatus);
        answer.put("data", Collections.singletonList(Collections.singletonMap("payDeblocking",
                Collections.singletonMap("title", payTitle))));
        reply(exchange, new Gson().toJson(answer));
    }
}
