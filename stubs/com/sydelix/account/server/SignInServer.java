package com.sydelix.account.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * Stand-in for the platform's sign-in server (the weak-account check and its pages), on a free port
 * of 127.0.0.1 (point GlobalVAR.API_SERVER and API_SSL_SERVER at url()). It signs no one in: every
 * request is answered 401.
 */
public class SignInServer implements HttpHandler {

	private final HttpServer server;

	public SignInServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		exchange.sendResponseHeaders(401, -1);
		exchange.close();
	}
}
