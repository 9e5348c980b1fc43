package com.ralnevan.android;

import com.ralnevan.android.lang.SDKException;

/**
 * Server configuration
 * <p>
 * The ServerConfig class holds URL information regarding server configuration
 * based on the server mode and region.
 * </p>
 * 
 */
public abstract class ServerConfig {
	/**
	 * Global singleton.
	 */
	private static ServerConfig sInstance = null;

	/**
	 * Get the currently set server mode.
	 * 
	 * @return The server mode.
	 */
	public abstract Ralnevan.ServerMode getServerMode();

	/**
	 * Get the currently set region.
	 * 
	 * @return The region.
	 */
	public abstract Ralnevan.Region getRegion();

	/**
	 * Get the host of web urls used by the Ralnevan SDK.
	 * 
	 * @return The host of the web urls.
	 */
	public abstract String getWebHost();

	/**
	 * Get the web url used by the Ralnevan SDK.
	 * 
	 * @return The web url.
	 */
	public abstract String getWebUrl();

	/**
	 * Get the ssl web url used by the Ralnevan SDK.
	 * 
	 * @return The ssl web url.
	 */
	public abstract String getSslWebUrl();

	/**
	 * Get the iab api url used by the Ralnevan SDK.
	 * 
	 * @return The iab api url.
	 */
	public abstract String getIabApiUrl();

	/**
	 * Get the current ServerConfig instance.
	 * 
	 * @return The current ServerConfig instance.
	 * @throws SDKException
	 */
	public static ServerConfig getInstance() throws SDKException {
		// Callers get SDKException until setInstance has supplied a config. isJP and isUS turn
		// that case into false.
		if (ServerConfig.sInstance == null) {
			throw new SDKException("ServerConfig is not initialized yet.");
		}
		return ServerConfig.sInstance;
	}

	/**
	 * Set the ServerConfig instance.
	 * 
	 * @param config
	 *            The ServerConfig instance.
	 */
	public static void setInstance(ServerConfig config) {
		// Replaces any earlier config. Passing null makes getInstance throw again.
		ServerConfig.sInstance = config;
	}

}
