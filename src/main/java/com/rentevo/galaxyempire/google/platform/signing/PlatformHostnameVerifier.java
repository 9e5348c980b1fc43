/*
 * Verifies hostnames by sending every verify call to HttpsURLConnection's default verifier, so it
 * accepts exactly the hosts that verifier accepts, and it holds the PlatformClient it was built
 * with.
 */
package com.rentevo.galaxyempire.google.platform.signing;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class PlatformHostnameVerifier implements HostnameVerifier {

    final PlatformClient client;

    PlatformHostnameVerifier(PlatformClient client) {
        this.client = client;
    }

    @Override
    public boolean verify(String s, SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
    }

}
