/*
 * The callback contract for LoginRequester calls; the call's id is passed to every method so that
 * one listener can serve several calls.
 */
package com.vellazo.sdk.net;

import org.apache.http.HttpResponse;

/**
 * Receives the answer of a LoginRequester call. parseResponse runs on the request's worker thread;
 * an Integer it returns is a result code and goes to onFailure, any other result to onSuccess.
 */
public interface ResponseListener {

    /**
     * Receives the raw response only for HTTP 200, and its return value decides which of the two
     * callbacks below runs.
     */
    public Object parseResponse(int id, HttpResponse response);

    /** resultCode is the server's result code, the HTTP status, or -1 when the server can't be reached. */
    public void onFailure(int id, int resultCode);

    public void onSuccess(int id, Object result);
}
