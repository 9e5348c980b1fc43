/*
 * Builds signed Apache HttpClient GET and POST requests for the game server, hands each one to
 * HttpManager.send, and afterwards turns the returned status code into log lines or dialogs before
 * it notifies the ResponseListener. Each send method first creates the request, which increments
 * GameHelper.tickCount. It then encrypts that count into the requestIndex header and hashes it,
 * together with the URI or form body, the stored user salt and a device id, into the sig header.
 * The request, response and responseBody fields are shared with HttpManager. handleResponse needs
 * response set, reads responseBody, and always ends by calling listener.onRequestResult.
 */
package com.rentevo.galaxyempire.google.network;

import android.util.Base64;
import android.util.Log;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.device.ServerErrorCode;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.MessageDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

public class ApiRequest
{

    /**
     * Read and written only through getHandled and setHandled; nothing in this class acts on it.
     */
    private boolean handled = false;

    /**
     * Raw response bytes; handleResponse decodes them as UTF-8 for error text or JSON and treats
     * null as an empty message.
     */
    public byte[] responseBody;
    /**
     * Caller-supplied value stored as given; this class never reads it.
     */
    public Object tag;
    /**
     * Gets onRequestResult from handleResponse and onRequestFinished from complete, so it must be
     * non-null before either runs.
     */
    public ResponseListener listener;
    
    /**
     * While this is null, handleResponse skips all status handling but still notifies the
     * listener.
     */
    public HttpResponse response;
    /**
     * The request last built by a send method or by setRequest; each new send overwrites it, and
     * getRequest returns it.
     */
    private HttpUriRequest request;

    /**
     * When true, status codes that ServerErrorCode does not recognise are only logged, with no
     * error dialog.
     */
    private boolean suppressErrorDialog = false;

    public ApiRequest(ResponseListener listener, Object tag)
    {
        this.listener = listener;
        this.tag = tag;
    }

    
    /**
     * HTTP get request
     */
    public void sendGetWithUdid(String uri, String deviceId)
    {
        // A null id is replaced so the Udid header always has a value; the signature below uses
        // getAndroidId, not this id.
        if (deviceId == null) deviceId = "NO_UDID";
        
        // Creating the request increments GameHelper.tickCount, so the count encrypted next is
        // already the new one; swapping these two steps would encrypt the previous count.
        request = createGet(uri);
        String userSalt = GameHelper.getPrefs().getString("k_user_salt", "");
        // requestIndex is the tick count as decimal text, encrypted with encryptAes, then Base64-
        // and URL-encoded; a count of 42, for example, encrypts the bytes of "42".
        String ticks = GameHelper.urlEncode(Base64.encodeToString(GameHelper.encryptAes(String.valueOf(GameHelper.tickCount)
                .getBytes(), "YOUR_REQUEST_KEY".getBytes(), new byte[16]), Base64.DEFAULT));
        // The hash input is URI, salt, trimmed index and Android id joined in that order, and the
        // same trimmed index goes into the header so header and hash carry identical text.
        String sig = GameHelper.md5Hex(String.format("%s%s%s%s", uri, userSalt, ticks.trim(), GameHelper.getAndroidId()));

        request.addHeader("requestIndex", ticks.trim());
        request.addHeader("Udid", deviceId);
        // GET signatures are sent upper-case; sendPost sends its hash as returned.
        request.addHeader("sig", sig.toUpperCase());

        request.addHeader("Appid", "com.example.galaxyempire");
        request.addHeader("clientv", "1.0.6");
        request.addHeader("Locale", GameHelper.activity.getString(R.string.request_locale));
        request.addHeader("Accept-Encoding", "gzip"); 
        request.addHeader("channel", GameConfig.platform.getStatKey());

        HttpManager.send(this);
    }

    public void sendGetWithParams(String uri, Map params, Map header)
    {
        // Parameters are encoded and appended first, so the signature below covers the full URI
        // including its query.
        uri = appendQueryString(uri, params);
        // Caller headers are added before the fixed ones below; a name that repeats is added
        // twice, not replaced.
        request = createRequestWithHeaders(uri, header);
        String userSalt = GameHelper.getPrefs().getString("k_user_salt", "");
        String ticks = GameHelper.urlEncode(Base64.encodeToString(GameHelper.encryptAes(String.valueOf(GameHelper.tickCount)
                .getBytes(), "YOUR_REQUEST_KEY".getBytes(), new byte[16]), Base64.DEFAULT));

        // Unlike sendGetWithUdid, the index is used untrimmed here, and the Udid header carries
        // the Android id.
        String sig = GameHelper.md5Hex(String.format("%s%s%s%s", uri, userSalt, ticks, GameHelper.getAndroidId()));

        request.addHeader("requestIndex", ticks);
        request.addHeader("Udid", GameHelper.getAndroidId());
        request.addHeader("sig", sig.toUpperCase());

        request.addHeader("Appid", "com.example.galaxyempire");
        request.addHeader("clientv", "1.0.6");
        request.addHeader("Locale", GameHelper.activity.getString(R.string.request_locale));
        request.addHeader("Accept-Encoding", "gzip");
        request.addHeader("channel", GameConfig.platform.getStatKey());

        HttpManager.send(this);
    }

    
    /**
     * Sends an unsigned GET with only locale, version, channel and servertag headers; no
     * requestIndex or sig is added.
     */
    public void sendGetWithServerTag(String uri)
    {
        request = createGet(uri);
        request.addHeader("Locale", GameHelper.activity.getString(R.string.request_locale));
        request.addHeader("clientv", "1.0.6");
        request.addHeader("channel", GameConfig.platform.getStatKey());
        request.addHeader("servertag", "03");
        HttpManager.send(this);
    }

    
    /**
     * With forceNewServer true this sends at once through sendGetWithServerTag and returns null;
     * otherwise it returns a new, unsent GET with channel, servertag and locale headers and leaves
     * the request field untouched.
     */
    public HttpUriRequest prepareRequest(HttpUriRequest request, String serverUrl, boolean forceNewServer)
    {
        HttpUriRequest httpRequest;
        if (forceNewServer)
        {
            sendGetWithServerTag(serverUrl);
            httpRequest = null;
        }
        else
        {
            httpRequest = createGet(serverUrl);
            httpRequest.addHeader("channel", GameConfig.platform.getStatKey());
            httpRequest.addHeader("servertag", "03");
            httpRequest.addHeader("Locale", GameHelper.activity.getString(R.string.request_locale));
        }
        return httpRequest;
    }
    

    public void sendPost(String uri, String postParam, String username, String password, String udid)
    {
        String encodedPassword = GameHelper.urlEncode(password);
        String encodedUsername = GameHelper.urlEncode(username);
        String userSalt = GameHelper.getPrefs().getString("k_user_salt", "");
        String androidId = udid;
        // A null udid becomes NO_UDID, which is used both in the Udid header and in the signature.
        if (androidId == null) androidId = "NO_UDID";
        // The request is built before the index, so the incremented tick count is the one that
        // gets encrypted.
        request = createPostRequest(uri, encodedUsername, encodedPassword);
        String ticks = GameHelper.urlEncode(Base64.encodeToString(GameHelper.encryptAes(String.valueOf(GameHelper.tickCount).getBytes(),
                "YOUR_REQUEST_KEY".getBytes(), new byte[16]), Base64.DEFAULT));
        // POST signatures hash the form body instead of the URI, and a null body counts as empty;
        // body "a=1", salt "s", index "X" and id "d" hash the text "a=1sXd".
        String sig = GameHelper.md5Hex(String.format("%s%s%s%s", postParam != null ? postParam : "", userSalt, ticks,
                androidId));

        request.addHeader("Udid", androidId); 
        request.addHeader("sig", sig);
        request.addHeader("requestIndex", ticks); 
        request.addHeader("Appid", "com.example.galaxyempire"); 
        request.addHeader("clientv", "1.0.6"); 
        request.addHeader("Accept-Encoding", "gzip"); 
        // A time-zone ID such as Europe/Berlin.
        request.addHeader("shiqu", TimeZone.getDefault().getID()); // get default timezone id
        request.addHeader("Locale", GameHelper.activity.getString(R.string.request_locale));
        request.addHeader("channel", GameConfig.platform.getStatKey());
        // With a null body the POST is sent with no entity.
        if (postParam != null)
        {
            try
            {
                // The body is sent verbatim as UTF-8 form data, so the caller must already have
                // form-encoded it.
                ByteArrayEntity reqEntity = new ByteArrayEntity(postParam.getBytes("UTF-8"));
                reqEntity.setContentEncoding("UTF-8");
                reqEntity.setContentType("application/x-www-form-urlencoded");
                ((HttpPost) request).setEntity(reqEntity); // send data
            } catch (UnsupportedEncodingException ex)
            {   
                // If encoding fails, the request is still sent, without a body.
                ex.printStackTrace();
            }
        }

        HttpManager.send(this);
    }

    // ////////////////////////////////////////////////////////////
    // ---------------------- build URI ------------------------//
    // ////////////////////////////////////////////////////////////
    /**
     * Build a query string from the given parameters
     */
    public static String buildQueryString(Map params)
    {
        String query = null;
        // Returns null, not an empty string, for a null or empty map; otherwise it joins key=value
        // pairs with & in the map's iteration order, values unencoded, so {a=1, b=2} gives
        // "a=1&b=2".
        if (params == null || params.size() == 0) return null; // no parameter
        query = new String(); // reset query
        Iterator it = params.keySet().iterator();
        String key;
        while (it.hasNext())
        {
            key = (String) it.next();
            if (params.get(key) instanceof byte[])
            {
                if (it.hasNext()) query = query.concat(String.format("%s=%s&", key, params.get(key)));
            }
            else
            {
                // The trailing & is left off only after the last key.
                if (it.hasNext()) query = query.concat(String.format("%s=%s&", key, params.get(key)));
                else query = query.concat(String.format("%s=%s", key, params.get(key)));
            }
        }
        return query;
    }

    public static String appendQueryString(String uri, Map params)
    {
        if (params == null || params.size() == 0) return uri; // no parameter
        String queryString = uri.concat(encodeQueryParams(params));
        return queryString;
    }

    private static String encodeQueryParams(Map params)
    {
        String query = "";
        // Keys go in as given and only values are URL-encoded; a null value throws
        // NullPointerException from toString.
        for (Object key : params.keySet())
        {
            Object value = params.get(key);
            String encoded = "";
            try
            {
                encoded = URLEncoder.encode(value.toString(), "UTF-8");
            } catch (UnsupportedEncodingException ex)
            {
                // If encoding fails, the value stays empty, giving "key=" in the query.
                ex.printStackTrace();
            }
            // The first pair opens with ?, and every later one with &.
            if (query.length() == 0) query = query.concat(String.format("?%s=%s", key, encoded));
            else query = query.concat(String.format("&%s=%s", key, encoded));
        }
        return query;
    }

    // ////////////////////////////////////////////////////////////
    // --------------------- build REQUEST ---------------------//
    // ////////////////////////////////////////////////////////////
    /**
     * Initialize a HTTP get request
     */
    private HttpGet createGet(String uri)
    {
        // Every request built here or in createPost advances the shared tick count, which the send
        // methods then encrypt into requestIndex.
        GameHelper.incrementTickCount();
        HttpGet req = null;
        try
        {
            // A URI that HttpGet rejects is caught here and null is returned; the send methods
            // call addHeader on the result without a null check.
            req = new HttpGet(uri);
            req.addHeader("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_5_5; en-us) AppleWebKit/526.11 (KHTML, like Gecko)");
        } catch (Exception ex)
        {   
            ex.printStackTrace();
        }

        return req;
    }

    /**
     * Initialize a HTTP post request
     */
    private HttpPost createPost(String uri)
    {
        GameHelper.incrementTickCount();
        HttpPost req = null;
        try
        {
            // Same failure rule as createGet: a URI that HttpPost rejects yields null.
            req = new HttpPost(uri);
            req.addHeader("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_5_5; en-us) AppleWebKit/526.11 (KHTML, like Gecko)");
            req.addHeader("Accept-Encoding", "gzip"); 
        } catch (Exception ex)
        {   
            ex.printStackTrace();
        }
        return req;
    }

    private HttpPost createPostRequest(String prePath, String cusStr, String token)
    {
        return createPost(prePath);
    }

    private HttpUriRequest createRequestWithHeaders(String uri, Map headers)
    {
        // Also stores the new GET in the request field, and sendGetWithParams assigns the returned
        // value to that field again.
        request = createGet(uri);
        if (headers != null && headers.size() > 0)
        {
            String key = null;
            String value = null;
            for (Iterator key_iter = headers.keySet().iterator(); key_iter.hasNext();)
            {
                key = (String) key_iter.next();
                // Header values must be Strings; any other type throws ClassCastException.
                value = (String) headers.get(key);
                request.addHeader(key, value);
            }
        }
        return request;
    }

    public void complete()
    {
        // Separate from handleResponse, which reports onRequestResult; this reports
        // onRequestFinished.
        listener.onRequestFinished( this );
    }

    
    private void showErrorDialog(String message)
    {   
        MessageDialog dialog = MessageDialog.createDialog().showLargeLayout().setMessage(message);
        dialog.show();
    }

    
    private void showUpdateDialog(String msg, final String url)
    {
        // A null or empty message falls back to the update_available_message string.
        final MessageDialog update = MessageDialog.createDialog().showSmallWithButtons().setMessage(msg == null || msg.length() == 0 ? getString(R.string.update_available_message) : msg);
        // Any dismissal of this dialog, including the dismiss that either button listener
        // performs, finishes the game activity.
        update.setOnDismissListener(new FinishOnDismissListener(this));
        update.setPositiveText(getString(R.string.update_download))
        .setPositiveListener(new OpenUrlClickListener(this, url, update));
        update.setNegativeText(getString(R.string.update_later))
        .setNegativeListener(new DismissClickListener(this, update));
        update.show();
    }

    
    private void showErrorMessage(String message)
    {
        MessageDialog dialog = MessageDialog.createDialog().showLargeLayout().setMessage(message);
        dialog.show();
    }

    
    private void showLatestVersionDialog()
    {
        // No dismiss listener is attached, so closing this dialog leaves the activity running.
        MessageDialog latest = MessageDialog.createDialog().showSmallWithButtons().setMessage(getString(R.string.update_required_message));
        latest.setPositiveText(getString(R.string.update_now)).setPositiveListener(
                new OpenStoreClickListener(this, latest));
        latest.setNegativeText(getString(R.string.update_close)).setNegativeListener(
                new CloseDialogClickListener(this, latest));
        latest.show();
    }

    /**
     * The click listeners resolve their strings through this method via their owner field.
     */
    String getString(int resID)
    {
        return GameHelper.activity.getString(resID);
    }

    
    public void handleResponse(int status)
    {
        String message;
        try
        {
            // Without a response, no dialog or log is produced, yet the listener is still told the
            // status at the end.
            if (response != null)
            {
                // Status-specific logs and dialogs come only when the listener is a
                // RequestResultHandler.
                if (listener instanceof RequestResultHandler)
                {
                    message = "";
                    // A null body becomes an empty message, which most cases below treat as
                    // nothing to show.
                    if (responseBody != null) message = new String(responseBody, "UTF-8");
                    // A status that ServerErrorCode does not recognise yields null here and is
                    // handled in the else branch.
                    ServerErrorCode code = ServerErrorCode.fromValue(status);
                    if (code != null)
                    {
                        switch (code)
                        {
                            case NORMAL_ERROR:
                                if (message.length() != 0)
                                {
                                    Log.e("NetError998: ", message);
                                    this.showErrorDialog(message);
                                }
                                break;
                            case NEW_VERSION_AVAILABLE:
                                showLatestVersionDialog();
                                break;
                            case EXPIRED_LATEST_VERSION:
                                if (message.length() != 0)
                                {
                                    // The body must be JSON; a missing download_url gives an empty
                                    // string, which OpenUrlClickListener replaces with the store
                                    // URL, and malformed JSON is caught below with no dialog
                                    // shown. This local response shadows the HttpResponse field
                                    // inside this block.
                                    JSONObject response = new JSONObject(message);
                                    String url = response.optString("download_url");
                                    showUpdateDialog(null, url);
                                }
                                break;
                            case DISBAND_ALLIANCE:
                                if (message.length() != 0) Log.e("NetError996: ", message);
                                break;
                            case INSUFFICIENT_RESOURCE:
                                if (message.length() != 0) Log.e("NetError999: ", message);
                                break;
                            case OVERRUN_LATEST_VERSION:
                            {
                                showErrorMessage(getString(R.string.version_overrun_message));
                            }
                            break;
                            case SERVER_IS_HANGING:
                                if (message.length() != 0)
                                {
                                    Log.e("NetError888: ", message);
                                    showErrorMessage(message);
                                }
                            default:
                                break;
                        }
                    }
                    else
                    {
                        Log.e("NetError, statusCode: ", "" + status);
                        // A status of 500 that ServerErrorCode does not know, for example, shows
                        // "error code:500".
                        if (!suppressErrorDialog) this.showErrorDialog("error code:" + status);
                    }
                }
            }
        } catch (Exception ex)
        {
            // Exceptions from decoding, JSON parsing or dialogs are only printed, so the listener
            // call below always runs.
            ex.printStackTrace();
        }
        listener.onRequestResult( this, status );
    }

    
    public HttpUriRequest getRequest()
    {
       return request;
    }

    public boolean getHandled()
    {
       return handled;
    }

    public void setHandled(boolean b)
    {
       handled = b;
    }
    
    
    public void setRequest(HttpUriRequest req)
    {
        request = req;
    }
}
