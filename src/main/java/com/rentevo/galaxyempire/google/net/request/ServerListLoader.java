/*
 * Fetches the game's server list and falls back through a fixed sequence of hosts when a fetch
 * fails. Unless the game is offline, the constructor builds its own Apache HttpClient over a
 * pooled thread-safe connection manager and starts a ConnectionReaper on that pool.
 * requestServerList requests servers.json from the current serverUrl through an HttpRequestTask. A
 * reply counts as success only if it contains a non-empty server_list array, and only then is it
 * passed to the outer listener. Any failure moves serverUrl along serverUrls[0] to [3] and
 * requests the list again, and a failure on the last host is reported to the outer listener.
 */
package com.rentevo.galaxyempire.google.net.request;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.rentevo.galaxyempire.google.device.GameSettings;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.ResponseListener;
import com.rentevo.galaxyempire.google.utils.GameConfig;

public class ServerListLoader implements ResponseListener {
    HttpClient httpClient = null;
    /**
     * The lookup starts at the first host, and onRequestResult advances through indexes 1 to 3, so
     * serverUrls must hold at least four entries.
     */
    String serverUrl = GameSettings.serverUrls[0];
    ResponseListener listener;
    Object tag;
    boolean retrying = false;
    boolean cancelled = false;
    private ConnectionReaper connectionMonitor;

    public ServerListLoader(ResponseListener listener, Object tag) {
        this.listener = listener;
        this.tag = tag;
        
        // In offline mode httpClient and connectionMonitor stay null.
        if (!GameConfig.isOfflineMode()) {
            final HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.ISO_8859_1);
            HttpProtocolParams.setUseExpectContinue(params, true);
            ConnManagerParams.setMaxTotalConnections(params, 50);
            ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(20));
            // 3 * 1000 gives a 3000 ms connect timeout, and 20 * 1000 gives a 20000 ms socket read
            // timeout.
            params.setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 3 * 1000);
            params.setIntParameter(HttpConnectionParams.SO_TIMEOUT, 20 * 1000);

            final SchemeRegistry registry = new SchemeRegistry();
            // Only the http scheme on port 80 is registered, so this client can serve only plain
            // http URLs.
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            final ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, registry);
            params.setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BEST_MATCH);
            httpClient = new DefaultHttpClient(manager, params);
            connectionMonitor = new ConnectionReaper(this, manager);
            connectionMonitor.start();
        }
    }
    
    public void requestServerList() {
        String baseUrl = getServerUrl();
        ApiRequest ar = new ApiRequest(this, null);
        ar.setRequest(ar.prepareRequest(null, String.format("%sservers.json", baseUrl), false));
        new HttpRequestTask(this).execute(ar);
    }
    
    /**
     * Status 200 completes the request, and any other status is passed to handleResponse. When no
     * response arrived, handleResponse receives 0. Whenever a response exists, its entity is
     * consumed so the pooled connection can be released.
     */
    final void handleResponseStatus(ApiRequest request) {
        HttpResponse resp = request.response;
        if (resp != null) {
            int statusCode = resp.getStatusLine().getStatusCode();

            if (statusCode == HttpStatus.SC_OK) {
                request.complete();
            } else {
                request.handleResponse(statusCode);
            }

            try {
                HttpEntity entity = resp.getEntity();
                if (entity != null) {
                    entity.consumeContent();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            request.handleResponse(0);
        }
    }
    
    private String getServerUrl() {
        return serverUrl;
    }

    @Override
    public void onRequestFinished(ApiRequest request) {
        String s;
        JSONObject jsonRet;
        try {
            s = new String(request.responseBody, "UTF-8");
            jsonRet = new JSONObject(s);
            // optJSONArray returns null when server_list is missing or is not an array.
            JSONArray jsonArr = jsonRet.optJSONArray("server_list");
            if(jsonArr != null && jsonArr.length() > 0) {
                listener.onRequestFinished(request);
            } else {
                // A missing or empty list counts as failure and so enters the host fallback in
                // onRequestResult.
                onRequestResult(request, -1); 
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            onRequestResult(request, -1);
        } catch (JSONException e) {
            // Malformed JSON takes the same failure path, without printing a stack trace.
            onRequestResult(request, -1);
        }
    }

    @Override
    public void onRequestResult(ApiRequest request, int result) {
        // Without a request or its HttpRequest there is no URL to pick the next host from, so the
        // failure goes straight to the outer listener.
        if (request == null || request.getRequest() == null) {
            listener.onRequestResult(request, result);
            return;
        }
        URI url = request.getRequest().getURI();
        // A missing URL or path ends here, with no retry and no notification to the outer
        // listener.
        if (url == null || url.getPath() == null) {
            return;
        }
        // On failure, retry with the next server host in the list
        if (url.toString().contains(GameSettings.serverUrls[0])) {
            serverUrl = GameSettings.serverUrls[1];
            requestServerList();
        } else if (url.toString().contains(GameSettings.serverUrls[1])) {
            serverUrl = GameSettings.serverUrls[2];
            requestServerList();
        } else if (url.toString().contains(GameSettings.serverUrls[2])) {
            serverUrl = GameSettings.serverUrls[3];
            requestServerList();
        } else {
            listener.onRequestResult(request, result);
        }
    }
}
