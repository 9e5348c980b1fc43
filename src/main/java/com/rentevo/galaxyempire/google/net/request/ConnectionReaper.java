/*
 * Runs as a background thread that, every five seconds, makes the connection manager drop expired
 * connections and any idle for over 15 seconds. The volatile stopped flag is checked between
 * rounds, and an interrupt ends the thread.
 */
package com.rentevo.galaxyempire.google.net.request;

import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ClientConnectionManager;

class ConnectionReaper extends Thread {
	final ServerListLoader owner;
	private final ClientConnectionManager connectionManager;
	private volatile boolean stopped;

	public ConnectionReaper(ServerListLoader owner, ClientConnectionManager connectionManager) {
		this.owner = owner;
		this.connectionManager = connectionManager;
	}

	@Override
	public void run() {
		try {
			while (!stopped) {
				synchronized (this) {
					// The monitor is held while cleaning up, and a notify on this object would
					// wake the thread early.
					this.wait(5000L);
					connectionManager.closeExpiredConnections();
					connectionManager.closeIdleConnections(15L, TimeUnit.SECONDS);
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
