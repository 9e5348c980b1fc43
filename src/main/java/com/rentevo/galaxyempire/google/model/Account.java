/*
 * Holds one game account's login data and its empire. The data is read from a server JSON object
 * by parse, which the JSON constructor runs and which can be called again to refresh the same
 * object. The server, saved server id, welcome flag, last-update time and login state are never
 * read from JSON and change only through their setters. Repeated parses keep the same PlayerInfo
 * and re-parse it, so a reference taken from getEmpire stays current.
 */
package com.rentevo.galaxyempire.google.model;

import org.json.JSONObject;

public class Account extends BaseResponse {

	private String username;
	private String password;
	private int accountLevel;
	private long userId;
	private Server server;
	private long serverId;		// the saved account's server_id, for when its server row is gone
	private boolean showWelcome;
	private String language;
	private int gender;
	private long empireId;
	private PlayerInfo empire;
	private long lastUpdate;
	/**
	 * Changed only by setLoggedIn and clearToken; parse leaves it as it was.
	 */
	private boolean loggedIn;

	public Account() {
		super();
	}

	public Account(JSONObject json) {
		super(json);
		parse(json);
	}

	@Override
	public void parse(JSONObject json) {
		if (json != null) {
		    // optString gives "" for a missing key, so a response without "password" leaves the
		    // stored password in place, for example the one set after login.
		    String json_password = json.optString("password");
		    if (json_password.length() > 0) {
			password = json_password;
		    }
			// Unlike password, these fields are overwritten on every parse; missing keys become ""
			// or 0.
			this.username = json.optString("username");
			this.language = json.optString("language");
			this.gender = json.optInt("gender");
			this.accountLevel = json.optInt("account_level");
			this.userId = json.optLong("user_id");
			this.empireId = json.optLong("empire_id");
			// The first parse creates the PlayerInfo and registers this account as its listener.
			// Later parses reuse that object, so the listener is registered only once.
			if (empire == null) {
				empire = new PlayerInfo(json.optJSONObject("empire"));
				empire.setListener(this);
			} else {
				empire.parse(json.optJSONObject("empire"));
			}
		}
	}

	public Server getServer() {
		return server;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public int getAccountLevel() {
		return accountLevel;
	}

	public long getUserId() {
		return userId;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setAccountLevel(int accountLevel) {
		this.accountLevel = accountLevel;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setServer(Server server) {
		this.server = server;
	}

	public long getServerId() {
		return serverId;
	}

	public void setServerId(long serverId) {
		this.serverId = serverId;
	}

	public void setShowWelcome(boolean showWelcome) {
		this.showWelcome = showWelcome;
	}

	public PlayerInfo getEmpire() {
		return empire;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	/**
	 * The session no longer counts as logged in; the account holds no other token.
	 */
	public void clearToken() {
		loggedIn = false;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
}
