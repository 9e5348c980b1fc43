/*
 * Describes one game server parsed from JSON, with setters for filling it in by hand. isNew and
 * isExpired derive flags from the "padding_name" text, using its suffix and its prefix.
 */
package com.rentevo.galaxyempire.google.model;

import android.util.Log;

import com.rentevo.galaxyempire.google.device.SlotState;

import org.json.JSONObject;

public class Server extends BaseResponse {

	private long serverId;
	private String serverName;
	private String rootUrl;
	private SlotState busy;
	/**
	 * Read only by isNew and isExpired; it has no getter.
	 */
	private String paddingName;
	private String language;

	public Server() {
		super();
	}

	public Server(JSONObject json) {
		super(json);
		parse(json);
	}

	@Override
	public void parse(JSONObject json) {
		if (json != null) {
			this.serverId = json.optLong("server_id");
			// A missing "busy" key passes 0 to SlotState.fromCode.
			this.busy = SlotState.fromCode(json.optInt("busy", 0));
			this.serverName = json.optString("server_name");
			this.rootUrl = json.optString("server_root_url");
			this.language = json.optString("language");
			this.paddingName = json.optString("padding_name");
			// Writes the whole received object to the debug log on every parse.
			Log.d("Debug",json.toString());
		}
	}

	public long getServerId() {
		return serverId;
	}

	public void setServerId(long serverId) {
		this.serverId = serverId;
	}

	public void setBusy(SlotState busy) {
		this.busy = busy;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setRootUrl(String rootUrl) {
		this.rootUrl = rootUrl;
	}

	public SlotState getBusy() {
		return busy;
	}

	public String getServerName() {
		return serverName;
	}

	public String getRootUrl() {
		return rootUrl;
	}

	public boolean isNew() {
		// True when the name ends with "new". A missing key gives "", which is non-null but
		// returns false.
		return paddingName != null && paddingName.endsWith("new");
	}

	public boolean isExpired() {
		return paddingName != null && paddingName.startsWith("expired");
	}
}
