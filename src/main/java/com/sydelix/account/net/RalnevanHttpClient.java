/*
 * Runs HTTPS GET requests for account calls and keeps their cookies in step with the WebView
 * CookieManager. doHttpsGet writes the SDK's fixed cookies into CookieManager through
 * applyCookies, puts the cookie string for COOKIE_DOMAIN into the request header, runs the request
 * through execute, and on a 200 or 302 copies the client's cookie store back with syncCookies
 * before JsonUtils parses the body. The single DefaultHttpClient from createHttpClient uses a
 * thread-safe connection manager, no redirects and ten-second timeouts, and checked exceptions
 * leave the public methods unchecked through sneakyThrow.
 */
package com.sydelix.account.net;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.sydelix.account.auth.AccountResponse;
import com.sydelix.account.parser.SdkInfoParser;
import com.sydelix.account.util.AccountException;
import com.sydelix.account.util.Utility;
import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.utils.MLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class RalnevanHttpClient {
    // --------------------------------------------------------------------------------
    // Instance variables
    // --------------------------------------------------------------------------------
    private final DefaultHttpClient httpClient;

    // --------------------------------------------------------------------------------
    // Constructor
    // --------------------------------------------------------------------------------
    public RalnevanHttpClient() {
        // One client per instance, so the cookie store it fills is shared by every request made
        // through this object.
        this.httpClient = createHttpClient();
    }

    // --------------------------------------------------------------------------------
    // Public methods
    // --------------------------------------------------------------------------------
    public AccountResponse doHttpsGet(String url, SdkInfoParser parser, String parameters){
        try {
            // HttpGet parses this text as a URI, so parameters must already be a valid encoded
            // query; a null value becomes the literal text null.
            HttpGet httpGet = new HttpGet(url + "?" + parameters);
            httpGet.setHeader("User-Agent", GlobalVAR.userAgent);
            try {
                CookieManager cookieManager = CookieManager.getInstance();
                // The SDK cookies have to be written before getCookie is read, otherwise the
                // header would lack them on the first request.
                applyCookies(cookieManager);
                String cookieStr = cookieManager.getCookie(GlobalVAR.COOKIE_DOMAIN);
                MLog.d("RalnevanHttpClient", "wdp--doHttpsGet url: " + url);
                MLog.i("RalnevanHttpClient", "wdp--cookieStr length:" + (cookieStr == null ? 0 : cookieStr.length()));
                // getCookie gives every cookie CookieManager holds for the domain as one header
                // string, including those copied back from earlier responses.
                httpGet.setHeader("Cookie", cookieStr);
                HttpResponse response = execute(httpGet);
                MLog.d("RalnevanHttpClient", "executed HttpsGet for: " + httpGet.getURI().toString());
                int statusCode = response.getStatusLine().getStatusCode();
                // Because the client does not follow redirects, a 302 reaches this switch and its
                // body is parsed just like a 200; any other status discards the body and throws an
                // AccountException carrying the status line.
                switch (statusCode) {
                    case HttpURLConnection.HTTP_OK:
                        // Cookies are synced before the body is read, so server-set cookies reach
                        // CookieManager even when parsing then fails.
                        syncCookies();
                        String content = EntityUtils.toString(response.getEntity());
                        MLog.i("RalnevanHttpClient", "wdp--content length:" + content.length());
                        return JsonUtils.parseResponse(parser, content);
                    case HttpURLConnection.HTTP_MOVED_TEMP:
                        syncCookies();
                        content = EntityUtils.toString(response.getEntity());
                        MLog.i("RalnevanHttpClient", "wdp--content length:" + content.length());
                        return JsonUtils.parseResponse(parser, content);
                    case HttpURLConnection.HTTP_UNAUTHORIZED:
                        MLog.d("RalnevanHttpClient", "wdp--HTTP Code: 401");
                        // Consuming the entity releases the pooled connection before the exception
                        // leaves.
                        response.getEntity().consumeContent();
                        throw new AccountException(response.getStatusLine().toString());

                    case HttpURLConnection.HTTP_NOT_FOUND:
                        MLog.d("RalnevanHttpClient", "wdp--HTTP Code: 404");
                        response.getEntity().consumeContent();
                        throw new AccountException(response.getStatusLine().toString());

                    default:
                        MLog.d("RalnevanHttpClient", "wdp--Default case for status code reached: " + response.getStatusLine().toString());
                        response.getEntity().consumeContent();
                        throw new AccountException(response.getStatusLine().toString());
                }
            } catch (UnsupportedEncodingException exc) {
                throw new IllegalArgumentException("Unable to encode http parameters.");
            } finally {
                // Runs on both return and throw, pruning pooled connections whose keep-alive has
                // ended.
                httpClient.getConnectionManager().closeExpiredConnections();
            }
        } catch (Throwable t) {
            // Rethrowing through sneakyThrow lets AccountException and IOException reach callers
            // unchanged without a throws clause.
            throw sneakyThrow(t);
        }
    }


    // --------------------------------------------------------------------------------
    // Instance methods
    // --------------------------------------------------------------------------------
    private void syncCookies() {
        // Copies every cookie in the client's store, not only those from this response, into
        // CookieManager under COOKIE_DOMAIN and, on API 14 and later, also under API_SSL_SERVER,
        // matching where applyCookies writes.
        List<Cookie> cookies = httpClient.getCookieStore().getCookies();
        CookieManager cookieManager = CookieManager.getInstance();
        if (!cookies.isEmpty()) {
            for (int i = 0; i < cookies.size(); ++i) {
                // format the cookies and use them to sync with the webview
                Cookie cookie = cookies.get(i);
                if (cookie != null) {
                    // Only name and value are copied; path, expiry and other attributes are
                    // dropped.
                    cookieManager.setCookie(GlobalVAR.COOKIE_DOMAIN, cookie.getName() + "="  + cookie.getValue());
                    // Build.VERSION.SDK holds the API level as a string, hence the parse before
                    // comparing with 14.
                    if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        cookieManager.setCookie(GlobalVAR.API_SSL_SERVER, cookie.getName() + "="  + cookie.getValue());
                    }
                }
            }
            MLog.d("RalnevanHttpClient", "wdp--ResponseCookie count: " + cookies.size());
        }
        // Runs even when the store is empty; CookieSyncManager.getInstance throws
        // IllegalStateException unless createInstance was called earlier in the process.
        CookieSyncManager.getInstance().sync();
    }

    private void applyCookies(CookieManager cookieManager) {
        applyCookiesToDomain(cookieManager, GlobalVAR.COOKIE_DOMAIN);
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            applyCookiesToDomain(cookieManager, GlobalVAR.API_SSL_SERVER);
        }
    }

    private void applyCookiesToDomain(CookieManager cookieManager, String domain) {
        // A blank gameId gives SP_SDK_GAME_ID a fixed fallback, while GAME_ID below uses gameId as
        // it stands, so a null there is written as the text null.
        if (Utility.isBlank(GlobalVAR.gameId)) {
            cookieManager.setCookie(domain, "SP_SDK_GAME_ID=12323");
        } else {
            cookieManager.setCookie(domain, "SP_SDK_GAME_ID=" + GlobalVAR.gameId);
        }
        cookieManager.setCookie(domain, "SP_SDK_NATIVE=1");
        cookieManager.setCookie(domain, "AFF_CODE=" + GlobalVAR.affcode + ";");
        cookieManager.setCookie(domain, "VER=" + GlobalVAR.appVersion + ";");
        cookieManager.setCookie(domain, "GAME_ID=" + GlobalVAR.gameId + ";");
        cookieManager.setCookie(domain, "SP_SDK_TYPE=Android;");
        cookieManager.setCookie(domain, "SP_SDK_VERSION=8;");
        cookieManager.setCookie(domain, "SP_AF=" + GlobalVAR.affcode + ";");
    }

    public HttpResponse execute(HttpRequestBase request) {
        MLog.d("RalnevanHttpClient", "executing HttpRequest for: " + request.getURI().toString());
        try {
            // Expired connections are closed before each request here as well as after it in
            // doHttpsGet.
            httpClient.getConnectionManager().closeExpiredConnections();
            return httpClient.execute(request);
        } catch (IOException e) {
            // Aborting releases the connection held by the failed request before the IOException
            // is rethrown unchecked.
            request.abort();
            throw sneakyThrow(e);
        }
    }

    // --------------------------------------------------------------------------------
    // Helpers
    // --------------------------------------------------------------------------------
    public static final DefaultHttpClient createHttpClient() {
        // Plain sockets serve http on port 80 and the default SSL socket factory serves https on
        // 443.
        SchemeRegistry registry = new SchemeRegistry();
        SocketFactory httpSocketFactory =
                PlainSocketFactory.getSocketFactory();
        registry.register(
                new Scheme("http", httpSocketFactory, 80));
        registry.register(
                new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        HttpParams params = createHttpParams();
        // With redirects off, a 302 comes back to doHttpsGet, which parses its body instead of
        // following it.
        HttpClientParams.setRedirecting(params, false);
        // ThreadSafeClientConnManager pools connections so the one client can be used from several
        // threads.
        ClientConnectionManager manager =
                new ThreadSafeClientConnManager(params, registry);

        return new DefaultHttpClient(manager, params);
    }

    private static final HttpParams createHttpParams() {
        final HttpParams params = new BasicHttpParams();

        // Turn off stale checking.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);

        // Connection and socket timeout of 10 seconds.
        HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
        // A read that waits longer than this throws SocketTimeoutException, which doHttpsGet
        // passes on unchecked.
        HttpConnectionParams.setSoTimeout(params, 10 * 1000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);

        return params;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
