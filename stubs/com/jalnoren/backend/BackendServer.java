package com.jalnoren.backend;

import com.google.gson.Gson;
import com.jalnoren.plugin.parentcenter.config.ServerConfig;
import com.jalnoren.utils.SpUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's back end, which can't be had here: one small HTTP server (JDK
 * com.sun.net.httpserver) on 127.0.0.1 and a free port, serving only the endpoints that the app's
 * jobs call. It keeps what it is sent and answers from it. start() points the app's server
 * setting (ServerConfig) at it.
 */
public class BackendServer {

    private final HttpServer server;

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/Verify/payTitle", this::payTitle);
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

    static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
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
