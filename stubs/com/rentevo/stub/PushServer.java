package com.rentevo.stub;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the publisher's push registration server, which can't be had. It keeps each
 * install's (UUID) push registration id: MODE 3 stores REG_ID, MODE 4 removes it.
 */
public class PushServer extends StandInServer {
	private final Map<String, String> registrations = new ConcurrentHashMap<String, String>();

	protected byte[] answer(URI uri, String body) {
		Map<String, String> fields = form(body);
		String uuid = fields.get("UUID"), id = fields.get("REG_ID");
		String reply;
		if ("3".equals(fields.get("MODE")) && id != null && !id.equals("null")) {
			registrations.put(uuid, id);
			reply = "OK";
		} else if ("4".equals(fields.get("MODE")) && registrations.remove(uuid) != null) {
			reply = "OK";
		} else {
			reply = "FAIL|" + uuid + " has no push registration to change";
		}
		return reply.getBytes(StandardCharsets.UTF_8);
	}
}
