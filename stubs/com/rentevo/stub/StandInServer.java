package com.rentevo.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the publisher's servers (licence, push registration, anti-cheat list, news, gift
 * wall), which can't be had: the common part of the small HTTP servers in this package, each on
 * 127.0.0.1, and of the store gateways' stand-ins (MmServer, GatewayServer). startAll starts all five on free ports with the data in stubs/com/rentevo/stub/data
 * and points the library's server settings at them; main does the same for a run and prints them.
 */
public abstract class StandInServer implements HttpHandler {
	private HttpServer server;

	/** Port 0 takes a free one. */
	public String start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
		return url();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** The answer to one request, or null for 404. */
	protected abstract byte[] answer(URI uri, String body) throws Exception;

	protected String contentType(URI uri) {
		return "text/plain; charset=utf-8";
	}

	public void handle(HttpExchange exchange) throws IOException {
		byte[] reply;
		try {
			reply = answer(exchange.getRequestURI(), new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			reply = null;
		}
		exchange.getResponseHeaders().set("Content-Type", contentType(exchange.getRequestURI()));
		exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : reply.length);
		if (reply != null) {
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
		}
		exchange.close();
	}

	/** Fields of a query string or form body. */
	protected static Map<String, String> form(String text) {
		Map<String, String> fields = new HashMap<String, String>();
		if (text != null)
			for (String pair : text.split("&"))
				if (pair.contains("="))
					fields.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
		return fields;
	}

	public static void startAll(String dataDir) throws IOException {
		System.setProperty("rentevo.lib.licence.url", new LicenceServer().start(0));
		System.setProperty("rentevo.lib.push.url", new PushServer().start(0));
		System.setProperty("rentevo.lib.checker.url", new CheckerServer(dataDir + "/checker-blocked.txt").start(0));
		System.setProperty("rentevo.lib.news.url", new NewsServer(dataDir).start(0));
		System.setProperty("rentevo.nexus2.url", new GiftServer(dataDir + "/gifts.json").start(0));
	}

	public static void main(String[] args) throws Exception {
		startAll(args.length > 0 ? args[0] : "stubs/com/rentevo/stub/data");
		for (String key : new String[] { "rentevo.lib.licence.url", "rentevo.lib.push.url", "rentevo.lib.checker.url",
				"rentevo.lib.news.url", "rentevo.nexus2.url" })
			System.out.println("-D" + key + "=" + System.getProperty(key));
		Thread.currentThread().join();
	}
}
