/*
 * Requests the list of charge types and stores it through AppSettings.saveChargeTypes. It then
 * hands on to the next task, or to the callback at the end of the chain. state is shared by all
 * instances: 0 sends the request, 1 starts a StringArrayWaiter that runs execute again once the
 * request ends, and 2 passes straight on. Failure and success both continue the chain, but only
 * success leaves state at 2.
 */
package com.vellazo.sdk.task;

import android.content.Context;
import android.text.TextUtils;

import com.vellazo.sdk.net.LoginRequester;
import com.vellazo.sdk.net.ResponseListener;
import com.vellazo.sdk.net.StringArrayParser;
import com.vellazo.sdk.ui.AppSettings;
import com.vellazo.sdk.ui.ByteStringConverter;

import org.apache.http.HttpResponse;
import org.json.JSONException;

public class StringArrayTask extends ChainTask implements ResponseListener {

    // 0 = idle, 1 = request running, 2 = finished
    static int state = 0;

    private TaskCallback callback;

    final Integer lock = 0;

    public StringArrayTask(final Context context) {
        super(context);
    }

    public static void resetState() {
        StringArrayTask.state = 0;
    }

    @Override
    public Object parseResponse(int requestCode, HttpResponse response) {
        String[] strings = null;
        String json = ByteStringConverter.readResponse(requestCode,
                response);
        if (!TextUtils.isEmpty(json)) {
            try {
                // A JSON error is swallowed, leaving strings null.
                strings = StringArrayParser.parse(json);
            } catch (JSONException e) {
            }
        }
        return strings;
    }

    @Override
    public void execute() {
        switch (state) {
        case 0:
            state = 1;
            // The answer comes back through onSuccess or onFailure, each of which moves state off
            // 1.
            LoginRequester.requestChargeTypes(this.context, this);
            break;
        case 1:
            new Thread(new StringArrayWaiter(this)).start();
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
        // Back to 0 on failure, so a later execute sends the request again instead of passing on.
        state = 0;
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
        AppSettings.saveChargeTypes(this.context,
                (String[]) response);
        // Set before notifyAll so that woken waiters leave their state == 1 loop.
        state = 2;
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
