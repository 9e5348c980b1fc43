/*
 * Builds OAuth 1.0 HMAC-SHA1 request parameters. setCredentials must run first. completeRequest
 * then percent-encodes the caller's parameters, adds the consumer key, nonce, signature method,
 * timestamp, token and version, signs the set and stores the signature. Finally getQueryStrings
 * joins everything into key=value pairs separated by &. All entries accumulate in one TreeMap
 * owned by the instance, and its key order supplies the sort the base string needs. Entries are
 * never cleared, so one instance serves one request.
 */
package com.ralnevan.android.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public class OAuth {
	
	private static String TAG = "OAuth";

	private TreeMap mParams;

	private Credentials credentials;
	
	public OAuth() {
		mParams = new TreeMap();
	}
	
	public String getQueryStrings() {
		Iterator sortedIt = mParams.keySet().iterator();
		int index = 0;
		String qs = "";
		String k = "";
		while (sortedIt.hasNext()) {
			if (index != 0){
				qs += "&";
			}
			
			k = (String) sortedIt.next();
			qs += k	+ "=" + (String) mParams.get(k);
			index++;
		}
		
		return qs;
	}
	
	public void setCredentials(Credentials credentials) {
		this.credentials = credentials;
		
		MLog.d(TAG, "############setCredentials#################");		

		MLog.d(TAG, "####ConsumerKey:" + this.credentials.getConsumerKey());
		MLog.d(TAG, "####ConsumerSecret:****");
		MLog.d(TAG, "####Token:"+this.credentials.getToken());
		MLog.d(TAG, "####TokenSecret:****");
	}
	
	public void completeRequest(String httpMethod, String url, TreeMap params) {
		
		/* 1. Collect oauth parameters */
		Set<String> s = params.keySet();
		String k = "";
		String v = "";
		try {
			for (Iterator<String> it = s.iterator(); it.hasNext();) {
				k = it.next();
				v = (String) params.get(k);
				// URLEncoder form-encodes, turning spaces into + and leaving * alone. The
				// replacements change these to %20 and %2A, so "a b*" becomes a%20b%2A.
				mParams.put(URLEncoder.encode(k, "UTF-8").replace("+", "%20").replace("*", "%2A"),
						URLEncoder.encode(v, "UTF-8").replace("+", "%20").replace("*", "%2A"));
			}

			mParams.put("oauth_consumer_key", URLEncoder.encode(credentials.getConsumerKey(), "UTF-8"));

			mParams.put("oauth_nonce", URLEncoder.encode(this.getNonce(), "UTF-8"));

			mParams.put("oauth_signature_method", URLEncoder.encode("HMAC-SHA1", "UTF-8"));
			
			// Create the time stamp
			long millisec = new Date().getTime();
			// convert truncates toward seconds, so 5999 ms becomes "5".
			String timestamp = Long.toString(TimeUnit.SECONDS.convert(millisec, TimeUnit.MILLISECONDS));
			mParams.put("oauth_timestamp", URLEncoder.encode(timestamp, "UTF-8"));

			mParams.put("oauth_token", URLEncoder.encode(credentials.getToken(), "UTF-8"));
			
			mParams.put("oauth_version", URLEncoder.encode("1.0", "UTF-8"));
			
			/*
			 * Generate base string, which is later used for
			 * generating a OAuth signature
			 */
			String baseStr = getBaseString(httpMethod, url, mParams);
			String signature = getSignature(baseStr);
			mParams.put("oauth_signature", URLEncoder.encode(signature, "UTF-8"));
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	private String getBaseString(String httpMethod, String url, TreeMap params) {
		/* Collect oauth param string */
		String queryStr = "";
		Iterator sortedIt = params.keySet().iterator();
		int index = 0;
		String k = "";
		while (sortedIt.hasNext()) {
			if (index != 0) {
				queryStr += "&";
			}
			k = (String) sortedIt.next();
			queryStr += k + "=" + (String) params.get(k);
			index++;
		}

		/* Encode the http method, url, oauth param */
		String baseStr = "";
		try {
			baseStr = URLEncoder.encode(httpMethod, "UTF-8") + "&";
			// The values in params are already encoded, so encoding the joined string encodes them
			// a second time, and the & and = separators become %26 and %3D.
			baseStr += URLEncoder.encode(url, "UTF-8") + "&";
			baseStr += URLEncoder.encode(queryStr, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return baseStr;
	}
	
	private String getSignature(String baseString) {
		// The HMAC key is the consumer secret and token secret joined by &, and the base string is
		// the data.
		return Crypt.hmacSHA1(credentials.getConsumerSecret() + "&" + credentials.getTokenSecret() , baseString);
	}
	
	private String getNonce() {
		final String NONCE_STR = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		// Six characters, each chosen by reducing a random int modulo 62; Math.abs is applied
		// after % because % keeps the sign of a negative int.
		StringBuffer sb = new StringBuffer(6);
		Random r = new Random();
		for (int i = 0; i < 6; i++) {
			sb.append(NONCE_STR.charAt(Math.abs(r.nextInt()
					% NONCE_STR.length())));
		}

		return new String(sb);
	}
}
