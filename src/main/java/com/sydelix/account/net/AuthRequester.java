/*
 * Sends an account check as an HTTPS GET to a server address read from GlobalVAR and returns the
 * parsed result. Each instance owns one RalnevanHttpClient made in the constructor; checkWeakAuth
 * joins the SSL server with the endpoint path, passes the request's query string and an
 * ExtendedInfoParser to doHttpsGet, and casts the returned AccountResponse to SdkCheckInfo.
 */
package com.sydelix.account.net;

import com.sydelix.account.auth.SdkAuthRequest;
import com.sydelix.account.auth.SdkCheckInfo;
import com.sydelix.account.parser.ExtendedInfoParser;
import com.ralnevan.android.cn.GlobalVAR;

/**
 * Builds endpoint URLs from GlobalVAR and sends account checks through its own RalnevanHttpClient.
 */
public class AuthRequester {
    // --------------------------------------------------------------------------------
    // Instance fields
    // --------------------------------------------------------------------------------
    private RalnevanHttpClient httpClient;

    // --------------------------------------------------------------------------------
    // Constructor
    // --------------------------------------------------------------------------------
    public AuthRequester() {
        httpClient = new RalnevanHttpClient();
    }

    // --------------------------------------------------------------------------------
    // Static methods
    // --------------------------------------------------------------------------------
    public final static AuthRequester create() {
        return new AuthRequester();
    }

    // --------------------------------------------------------------------------------
    // Instance methods
    // --------------------------------------------------------------------------------
    public SdkCheckInfo checkWeakAuth(SdkAuthRequest authReq){
        // The cast holds only when ExtendedInfoParser yields an SdkCheckInfo; HTTP and parse
        // failures come out of doHttpsGet unchecked, so they propagate from here without a throws
        // clause.
        return (SdkCheckInfo)httpClient.doHttpsGet(buildSslUrl("/_sdk_weak_chk_and_auth"), new ExtendedInfoParser(),authReq.getQueryString());
    }

    // --------------------------------------------------------------------------------
    // Helpers
    // --------------------------------------------------------------------------------
    private String buildSslUrl(String apiPath) {
        return buildUrl(apiPath, true);
    }

    private String buildUrl(String apiPath, boolean withSsl) {
        // GlobalVAR is read on every call, so a server address changed at runtime applies to the
        // next request.
        String server = withSsl ? GlobalVAR.API_SSL_SERVER : GlobalVAR.API_SERVER;
        return server + apiPath;
    }
}
