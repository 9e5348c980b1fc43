/*
 * Requests a text from the server, stores it through AppSettings.saveText, then hands on to the
 * next task or to the callback at the chain's end. The class-wide state drives execute: 0 sends
 * the request, 1 starts a TextWaiter that runs execute again once the request ends, and 2 passes
 * straight on. Both outcomes continue the chain, and only success leaves state at 2.
 */
package com.vellazo.sdk.task;

import android.content.Context;
import android.text.TextUtils;

import com.vellazo.sdk.net.LoginRequester;
import com.vellazo.sdk.net.ResponseListener;
import com.vellazo.sdk.net.ResponseParser;
import com.vellazo.sdk.ui.AppSettings;
import com.vellazo.sdk.ui.ByteStringConverter;

import org.apache.http.HttpResponse;

public class TextTask extends ChainTask implements ResponseListener {

    // 0 = idle, 1 = request running, 2 = finished
    static int state = 0;

    private TaskCallback callback;

    final Integer lock = 0;

    public TextTask(final Context context) {
        super(context);
    }

    public static void resetState() {
        TextTask.state = 0;
    }

    @Override
    public Object parseResponse(int requestCode, HttpResponse response) {
        String text = null;
        String json = ByteStringConverter.readResponse(requestCode,
                response);
        if (!TextUtils.isEmpty(json)) {
            try {
                // Any parse exception is swallowed, leaving text null.
                text = ResponseParser.parseText(json);
            } catch (Exception e) {
            }
        }
        return text;
    }

    @Override
    public void execute() {
        switch (state) {
        case 0:
            // Marked as running before the request, so another execute meanwhile waits rather than
            // sending again.
            state = 1;
            LoginRequester.requestText(this.context, this);
            break;
        case 1:
            new Thread(new TextWaiter(this)).start();
            break;
        case 2:
            if (getNext() == null) {
                if (this.callback != null) {
                    this.callback.onComplete();
                }
            } else {
                getNext().execute();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onFailure(int requestCode, int errorCode) {
        // Reset to 0 so that a later execute retries rather than skipping the request.
        TextTask.state = 0;
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
        if (getNext() == null) {
            if (this.callback != null) {
                this.callback.onComplete();
            }
        } else {
            getNext().execute();
        }
    }

    @Override
    public void onSuccess(int requestCode, Object response) {
        // response is the String returned by parseResponse.
        AppSettings.saveText(this.context,
                (String) response);
        // Changed before notifyAll so woken waiters see state is no longer 1.
        TextTask.state = 2;
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
        if (getNext() == null) {
            if (this.callback != null) {
                this.callback.onComplete();
            }
        } else {
            getNext().execute();
        }
    }

}
