package com.kt.olleh.inapp.gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the KT in-app purchase gateway, on a free port of 127.0.0.1 (point
 * PayTask.serverUrl at url()). getSymKeyGen issues a key; an action is answered only with a key
 * it issued. getDiDetail names the item; buyDi answers B007 (no purchase allowance here) unless
 * a test has set the item paid with setPaid, then 0000 with a transaction id.
 */
public class GatewayServer implements HttpHandler {

	private final HttpServer server;
	private final Set<String> keys = new HashSet<String>();
	private final Set<String> paid = new HashSet<String>();
	private int transactions = 0;

	public GatewayServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/INAP_GW/inap_gw/", this);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/INAP_GW/inap_gw/";
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void setPaid(String diId) {
		paid.add(diId);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		// action/name/value/name/value.../seq_key/key
		String[] path = exchange.getRequestURI().getPath().substring("/INAP_GW/inap_gw/".length()).split("/", -1);
		String answer = null;
		if (path[0].equals("getSymKeyGen")) {
			answer = UUID.randomUUID().toString().replace("-", "");
			keys.add(answer);
		} else if (path.length > 2 && keys.contains(path[path.length - 1])) {
			String diId = value(path, "di_id");
			if (path[0].equals("getDiDetail")) {
				answer = "{\"result_code\":\"0000\",\"di_name\":\"" + diId + "\"}";
			} else if (path[0].equals("buyDi")) {
				answer = paid.contains(diId) ? "{\"result_code\":\"0000\",\"tr_id\":\"TR" + ++transactions + "\"}"
						: "{\"result_code\":\"B007\",\"error_message\":\"no purchase allowance\"}";
			}
		}
		if (answer == null) {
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

	private static String value(String[] path, String name) {
		for (int i = 1; i + 1 < path.length; i += 2) {
			if (path[i].equals(name)) {
				return path[i + 1];
			}
		}
		return "";
	}
}
