/*
 * Callbacks from ApiRequest: onRequestResult ends handleResponse, and onRequestFinished comes from
 * complete.
 */
package com.rentevo.galaxyempire.google.network;

public interface ResponseListener
{
    void onRequestResult(ApiRequest request, int statusCode);
    void onRequestFinished(ApiRequest request);
}
