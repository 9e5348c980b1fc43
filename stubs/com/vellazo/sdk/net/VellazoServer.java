/*
 * Stand-in for the account, charge and payment server that com.vellazo.sdk's LoginRequester calls,
 * which can't be had: a local HTTP server on 127.0.0.1 answering from its own state. Sign-in and
 * registration are refused, phone card and G coin charges and payments answer unpaid, and the
 * balance is always 0. Start it and point LoginRequester.server (or -Dvellazo.server) at start().
 */
package com.vellazo.sdk.net;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VellazoServer implements HttpHandler {
    private static final String CARD_TYPES = "["
            + "{\"code\":\"cm\",\"name\":\"中国移动充值卡\",\"cardNumberLength\":17,\"passwordLength\":18,"
            + "\"amounts\":\"10,20,30,50,100,300,500\"},"
            + "{\"code\":\"cu\",\"name\":\"中国联通一卡充\",\"cardNumberLength\":15,\"passwordLength\":19,"
            + "\"amounts\":\"20,30,50,100,300,500\"},"
            + "{\"code\":\"ct\",\"name\":\"中国电信充值卡\",\"cardNumberLength\":19,\"passwordLength\":18,"
            + "\"amounts\":\"50,100\"}]";

    private HttpServer server;
    private int sessions;
    private final List<Map<String, String>> smsPayments = new ArrayList<Map<String, String>>();

    /** Starts on a free port and returns the base URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String reply = answer(exchange.getRequestURI().getPath().substring(1), form);
        byte[] bytes = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private synchronized String answer(String path, Map<String, String> form) {
        String name = form.get("username");
        boolean validName = name != null && name.matches("[\\p{L}\\p{N}_]+");
        switch (path) {
        case "login":
            return code(211);
        case "register":
            return code(validName ? 212 : 213);
        case "check":
            return code(validName ? 200 : 213);
        case "balance":
            return "{\"code\":200,\"balance\":\"0\"}";
        case "text":
            return "{\"code\":200,\"text\":\"本机替代服务：充值和支付都不会成功。\"}";
        case "types":
            return "{\"code\":200,\"data\":[\"phonecard\",\"g\"]}";
        case "smsinfo":
            return "<smsinfo operator=\"0\"/>";
        case "smspayment":
            smsPayments.add(form);
            return code(200);
        case "cardtypes":
            return "{\"code\":200,\"types\":" + CARD_TYPES + "}";
        case "phonecard":
            return "{\"code\":200,\"session\":\"s" + (++sessions) + "\"}";
        case "cardcharge":
            return code(220);
        case "gcoin":
            return code(18);
        case "pay":
            return code(219);
        default:
            return null;
        }
    }

    private static String code(int code) {
        return "{\"code\":" + code + "}";
    }
}
