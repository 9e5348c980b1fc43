package com.zentezo.vending.server;

import com.rentevo.stub.StandInServer;

import java.io.IOException;
import java.net.URI;

/**
 * Stand-in for the MM billing servers, on a free port of 127.0.0.1 (point NetworkUtil.serverUrl at
 * url()). copyright: answers the asked app's declaration, unsigned, for it has no keys; order:
 * opens an order for password payment; pay: answers unpaid (BILL_INVALID_USER: no billing account
 * here); continue: answers that the order stays unpaid.
 */
public class MmServer extends StandInServer {

	private int orders = 0;

	public MmServer() throws IOException {
		start(0);
	}

	@Override
	protected synchronized byte[] answer(URI uri, String body) throws IOException {
		String path = uri.getPath();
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
			return null;
		}
		return answer.getBytes("UTF-8");
	}
}
