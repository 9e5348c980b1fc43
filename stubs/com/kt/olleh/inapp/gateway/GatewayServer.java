package com.kt.olleh.inapp.gateway;

import com.rentevo.stub.StandInServer;

import java.io.IOException;
import java.net.URI;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the KT in-app purchase gateway, on a free port of 127.0.0.1 (point
 * PayTask.serverUrl at url()). getSymKeyGen issues a key; an action is answered only with a key
 * it issued. getDiDetail names the item; buyDi answers B007 (no purchase allowance here) unless
 * a test has set the item paid with setPaid, then 0000 with a transaction id.
 */
public class GatewayServer extends StandInServer {

	private static final String ROOT = "INAP_GW/inap_gw/";
	private final Set<String> keys = new HashSet<String>();
	private final Set<String> paid = new HashSet<String>();
	private int transactions = 0;

	public GatewayServer() throws IOException {
		start(0);
	}

	@Override
	public String url() {
		return super.url() + ROOT;
	}

	public synchronized void setPaid(String diId) {
		paid.add(diId);
	}

	@Override
	protected synchronized byte[] answer(URI uri, String body) throws IOException {
		if (!uri.getPath().startsWith("/" + ROOT)) {
			return null;
		}
		// action/name/value/name/value.../seq_key/key
		String[] path = uri.getPath().substring(ROOT.length() + 1).split("/", -1);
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
		return answer == null ? null : answer.getBytes("UTF-8");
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
