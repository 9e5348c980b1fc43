package com.rentevo.stub;

import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the publisher's licence (DRM auth) server, which can't be had. It always refuses:
 * every request (terms agreed, push consent, startup check) gets "BLOCK" with the reason.
 */
public class LicenceServer extends StandInServer {
	protected byte[] answer(URI uri, String body) {
		String appId = form(body).get("APP_ID");
		return ("BLOCK|라이선스를 확인할 수 없습니다. (" + appId + ")\nThe licence of this game (" + appId
				+ ") cannot be confirmed.").getBytes(StandardCharsets.UTF_8);
	}
}
