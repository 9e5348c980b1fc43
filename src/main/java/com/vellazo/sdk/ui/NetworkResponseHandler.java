/*
 * ResponseListener that accepts any response and, on success, clears the stored session and user
 * data for its context. Failures are ignored.
 */
package com.vellazo.sdk.ui;

import android.content.Context;

import org.apache.http.HttpResponse;

import com.vellazo.sdk.net.ResponseListener;

final class NetworkResponseHandler implements ResponseListener {
    final Context context;

    NetworkResponseHandler( Context context )
    {
        super();
        this.context = context;
    }

    @Override
    public Object parseResponse( int id, HttpResponse httpResponse )
    {
        // The response is never read; every id parses to true.
        return true;
    }

    @Override
    public void onFailure( int id, int resultCode )
    {
    }

    @Override
    public void onSuccess( int id, Object data )
    {
        AppSettings.clearSession(context);
        AppSettings.clearUserData(context);
    }
}
