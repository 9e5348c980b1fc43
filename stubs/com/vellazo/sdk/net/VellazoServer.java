/*
 * Stand-in for the account, charge and payment server that com.vellazo.sdk's LoginRequester calls,
 * which can't be had: a local HTTP server on 127.0.0.1 answering from its own state. Sign-in and
 * registration are refused, phone card and G coin charges and payments answer unpaid, and the
 * balance is always 0. Start it and point LoginRequester.server (or -Dvellazo.server) at start(0).
 */
package com.vellazo.sdk.net;

import com.rentevo.stub.StandInServer;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VellazoServer extends StandInServer {
    private static final String CARD_TYPES = "["
            + "{\"code\":\"cm\",\"name\":\"中国移动充值卡\",\"cardNumberLength\":17,\"passwordLength\":18,"
            + "\"amounts\":\"10,20,30,50,100,300,500\"},"
            + "{\"code\":\"cu\",\"name\":\"中国联通一卡充\",\"cardNumberLength\":15,\"passwordLength\":19,"
            + "\"amounts\":\"20,30,50,100,300,500\"},"
            + "{\"code\":\"ct\",\"name\":\"中国电信充值卡\",\"cardNumberLength\":19,\"passwordLength\":18,"
            + "\"amounts\":\"50,100\"}]";

    private int sessions;
    private final List<Map<String, String>> smsPayments = new ArrayList<Map<String, String>>();

    @Override
    protected byte[] answer(URI uri, String body) {
        String reply = answer(uri.getPath().substring(1), form(body));
        return reply == null ? null : reply.getBytes(StandardCharsets.UTF_8);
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
