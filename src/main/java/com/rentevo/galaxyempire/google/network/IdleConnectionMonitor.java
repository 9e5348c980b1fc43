/*
 * Background thread that every five seconds asks the HttpClient connection manager to close
 * expired connections and those idle beyond a limit, until shutdown is called or the thread is
 * interrupted.
 */
package com.rentevo.galaxyempire.google.network;

import com.rentevo.galaxyempire.google.utils.system.GEApplication;

import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ClientConnectionManager;

class IdleConnectionMonitor extends Thread {
  private final ClientConnectionManager connectionManager;
  private volatile boolean stopped;
  final HttpManager manager;

  public IdleConnectionMonitor(HttpManager httpManager,
      ClientConnectionManager pConnectionManager) {
    this.manager = httpManager;
    connectionManager = pConnectionManager;
  }

  @Override
  public void run() {
    try {
      while (!stopped) {
        synchronized (this) {
          // Waiting on this object's monitor lets shutdown wake the loop at once through
          // notifyAll, instead of after the full five seconds.
          wait(5000);
          // Close expired connections
          connectionManager.closeExpiredConnections();
          // Optionally, close connections
          if (!GEApplication.crashReporting)
            connectionManager.closeIdleConnections(30, TimeUnit.SECONDS);
          else {
            // The flag is used once: this pass applies a 60-second idle limit, and later passes
            // return to 30 seconds.
            GEApplication.crashReporting = false;
            connectionManager.closeIdleConnections(60, TimeUnit.SECONDS);
          }
        }
      }
    } catch (InterruptedException ex) {
      ex.printStackTrace();
    }
  }

  public void shutdown() {
    // Set before notifying, so the woken loop finishes its pass and then exits; volatile makes the
    // write visible to the monitor thread.
    stopped = true;
    synchronized (this) {
      notifyAll();
    }
  }
}
