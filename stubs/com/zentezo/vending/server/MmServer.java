package com.zentezo.vending.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the MM billing servers, on a free port of 127.0.0.1 (point NetworkUtil.serverUrl at
 * url()). copyright: answers the asked app's declaration, unsigned, for it has no keys; order:
 * opens an order for password payment; pay: answers unpaid (BILL_INVALID_USER: no billing account
 * here); continue: answers that the order stays unpaid.
 */
public class MmServer implements HttpHandler {

	private final HttpServer server;
	private int orders = 0;

	public MmServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String body = read(exchange.getRequestBody());
		String path = exchange.getRequestURI().getPath();
		String answer;
		if (path.equals("/copyright")) {
			String app = body.replaceAll("(?s).*<appuid>(.*)</appuid>.*", "$1");
			answer = "<MM_Application_Copyright_Declaration><APPID>" + app + "</APPID><contentSignature><APPUID>" + app
					+ "</APPUID><programID>" + app + "</programID><certificate></certificate><signature></signature>"
					+ "<digest></digest></contentSignature><copyrightSignature><signature></signature><digest></digest>"
					+ "</copyrightSignature></MM_Application_Copyright_Declaration>";
		} else if (path.equals("/order") && !"true".equals(form(body).get("multi"))) {
			int order = ++orders;
			answer = "{\"session\":\"S" + order + "\",\"orderSn\":\"N" + order + "\",\"tradeId\":\"T" + order
					+ "\",\"passwordPay\":true,\"codeRequired\":false}";
		} else if (path.equals("/order") || path.equals("/pay")) {
			answer = "{\"result\":\"BILL_INVALID_USER\"}";
		} else if (path.equals("/continue")) {
			answer = "{\"message\":\"订单未支付\"}";
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = answer.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static Map<String, String> form(String body) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		for (String field : body.split("&")) {
			int split = field.indexOf('=');
			if (split > 0) {
				fields.put(URLDecoder.decode(field.substring(0, split), "UTF-8"), URLDecoder.decode(field.substring(split + 1), "UTF-8"));
			}
		}
		return fields;
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toString("UTF-8");
	}
}
