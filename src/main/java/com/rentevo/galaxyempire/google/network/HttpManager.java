/*
 * Holds one process-wide HTTP client and dispatches each ApiRequest on its own background task.
 * The client is built lazily on first use by a RequestTask, together with a pooled, thread-safe
 * connection manager and an IdleConnectionMonitor thread that watches the pool. RequestTask flips
 * the loading and idle flags and calls showError for network failures. shutdown tears everything
 * down, so the next getInstance call starts from scratch.
 */
package com.rentevo.galaxyempire.google.network;

import com.rentevo.galaxyempire.google.utils.MessageDialog;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpManager {
private static HttpManager instance;
  
  /**
   * Set true by RequestTask before a request runs and false after its result is delivered; idle is
   * always set as the opposite.
   */
  boolean loading = false;
  
  boolean idle = true;
  
  private HttpClient client;
  
  private IdleConnectionMonitor reaper;
  
  /**
   * Double-checked locking: the synchronized block runs only while no instance exists yet.
   */
  public static HttpManager getInstance() {
    if (instance == null) {
      synchronized (HttpManager.class) {
        if (instance == null) {
          instance = new HttpManager();
        }
      }
    }
    return instance;
  }
  
  public static void send(ApiRequest req) {
    HttpManager.getInstance().executeAsync(req);
  }

  private void executeAsync(ApiRequest request) {
    // A new task is created per call, because an AsyncTask instance can run only once.
    new RequestTask(this).execute(request); 
  }
  
  /**
   * Called from RequestTask's background work, so the first request pays the setup cost and later
   * calls return the same client.
   */
  final HttpClient getClient() {
    if(client == null) {
      
      HttpParams params = new BasicHttpParams();

    	HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
    	HttpProtocolParams.setContentCharset(params, HTTP.ISO_8859_1);
    	HttpProtocolParams.setUseExpectContinue(params, true);
      
      // The pool allows up to 50 open connections overall and 20 to any single route.
      ConnManagerParams.setMaxTotalConnections(params, 50);
      ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(20));
      
      // Set the timeout in milliseconds until a connection is established.
      // The default value is zero, that means the timeout is not used. 
      int timeoutConnection = 10000;
      params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeoutConnection);
      // Set the default socket timeout (SO_TIMEOUT) 
      // in milliseconds which is the timeout for waiting for data.
      int timeoutSocket = 20000;
      params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, timeoutSocket);
      
      // Use the best-match cookie policy
      params.setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BEST_MATCH);
      
      SchemeRegistry schemeRegistry = new SchemeRegistry();
      
      // Register the "http" protocol scheme, it is required
      // by the default operator to look up socket factories.
      schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
     
      // The thread-safe manager lets several RequestTasks share this one client at the same time.
      ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

      client = new DefaultHttpClient(cm, params);
        
      // The monitor receives both this manager and the pool so it can act on idle connections
      // until shutdown stops it.
      reaper = new IdleConnectionMonitor(this, cm);
      reaper.start();
    }
    return client;
  }

  final void showError(String title, String msg, boolean handled) {
    // Requests that handle their own errors suppress the dialog.
    if(!handled) {
      MessageDialog.createDialog().showLargeLayout().setTitle(title).setMessage(msg).show();
    }
  }

  public static void shutdown() {
    if(instance != null) {
      if(instance.reaper != null) {
        instance.reaper.shutdown();
        instance.reaper = null;
      }
      // Shutting down the connection manager releases the pooled sockets; clearing instance forces
      // a fresh client on the next use.
      if(instance.client != null && instance.client.getConnectionManager() != null) {
        instance.client.getConnectionManager().shutdown();
        instance.client = null;
      }
      instance = null;
    }
  }
}
