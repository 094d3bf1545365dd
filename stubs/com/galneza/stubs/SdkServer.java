/*
 * Stand-in for the SDK's server, which can't be had here: a plain loopback server on the JDK's HttpServer for the
 * init and login paths that UrlManager gives. It checks the sign with the game's key and, for a login, the accounts
 * it was started with, and answers JSON (code 1 for success, msg; for a login a fresh token and the notice URL).
 */
package com.galneza.stubs;

import com.galneza.http.client.sign.SignUtils;
import com.galneza.utils.crypto.PasswordEncrypter;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SdkServer {
    private final HttpServer server;
    private final String signKey;
    // user name -> {password, notice URL}
    private final Map<String, String[]> accounts = new HashMap<>();

    /** port 0 takes any free port. */
    public SdkServer(String signKey, int port) throws IOException {
        this.signKey = signKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/V9/Basic/Init", exchange -> answer(exchange, false));
        server.createContext("/V9/Accounts/LogOn", exchange -> answer(exchange, true));
        server.start();
    }

    public SdkServer addAccount(String userName, String password, String noticeUrl) {
        accounts.put(userName, new String[]{password, noticeUrl});
        return this;
    }

    /** The host as the SDK's base_url setting holds it. */
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, boolean login) throws IOException {
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String signed = String.valueOf(form.get("sign"));
        int at = signed.lastIndexOf("&sign=");
        Map<String, Object> reply = new HashMap<>();
        reply.put("code", 0);
        if (at < 0 || !SignUtils.md5(signed.substring(0, at) + form.get("nonce") + signKey).equals(signed.substring(at + 6))) {
            reply.put("msg", "签名错误");
        } else if (!login) {
            reply.put("code", 1);
            reply.put("msg", "初始化成功");
        } else {
            Map<String, String> params = parse(signed.substring(0, at));
            String userName = String.valueOf(params.get("username"));
            String[] account = accounts.get(userName);
            if (account == null || !encrypt(account[0], userName).equals(params.get("password"))) {
                reply.put("msg", "账号或密码错误");
            } else {
                reply.put("code", 1);
                reply.put("msg", account[1] == null ? "登录成功" : "新活动公告");
                reply.put("token", UUID.randomUUID().toString());
                reply.put("url", account[1]);
            }
        }
        byte[] body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String encrypt(String password, String userName) throws IOException {
        try {
            return PasswordEncrypter.encrypt(password, userName);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }
}
