/*
 * Fetches SMS channel info from the server, passes the parsed selector to
 * ByteStringConverter.setSmsInfo, and stores the JSON and operator id through AppSettings. It then
 * hands on to the next task, or to the callback at the end of the chain. It uses the same
 * class-wide state as the other chain tasks: 0 sends the request, 1 waits through an
 * SmsInfoWaiter, and 2 passes on. On failure, and only when no selector is held yet, it falls back
 * to the stored JSON and then to the bundled SmsInfo.xml asset.
 */
package com.vellazo.sdk.task;

import android.content.Context;
import android.text.TextUtils;

import com.vellazo.sdk.net.LoginRequester;
import com.vellazo.sdk.net.ResponseListener;
import com.vellazo.sdk.net.ResponseParser;
import com.vellazo.sdk.payment.sms.SmsChannelSelector;
import com.vellazo.sdk.ui.AppSettings;
import com.vellazo.sdk.ui.ByteStringConverter;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class SmsInfoTask extends ChainTask implements ResponseListener {

    // 0 = idle, 1 = request running, 2 = finished
    static int state = 0;

    final Integer lock = 0;

    private TaskCallback callback;

    public SmsInfoTask(final Context context) {
        super(context);
    }

    /**
     * Only this constructor sets callback; with the one-argument form, reaching the chain's end
     * calls nothing.
     */
    public SmsInfoTask(final Context context, final TaskCallback callback) {
        super(context);
        this.callback = callback;
    }

    public static void resetState() {
        SmsInfoTask.state = 0;
    }

    @Override
    public Object parseResponse(int requestCode, HttpResponse response) {
        SmsChannelSelector selector = null;
        String json = ByteStringConverter.readResponse(requestCode,
                response);
        if (!TextUtils.isEmpty(json)) {
            try {
                final SmsChannelSelector parsed = ResponseParser.parseSmsInfo(json);
                // The JSON is saved only after it parses, so a body that fails to parse never
                // replaces the stored copy and null is returned.
                AppSettings.saveSmsInfo(this.context, json);
                selector = parsed;
            } catch (Exception e) {
            }
        }
        return selector;
    }

    @Override
    public void execute() {
        switch (state) {
        case 0:
            // Set before the request, so another execute during it waits instead of sending a
            // second one.
            state = 1;
            LoginRequester.requestSmsInfo(this.context, this);
            break;
        case 1:
            new Thread(new SmsInfoWaiter(this)).start();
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
        // Set to 2 up front so the chain moves on without fresh data. If the fallback throws,
        // state goes back to 0 so that a later execute requests again.
        SmsInfoTask.state = 2;
        // Fall back to the stored copy, then to the bundled SmsInfo.xml
        if (ByteStringConverter.getSmsInfo() == null) {
            try {
                String json = AppSettings.getSmsInfo(this.context);
                if (json == null) {
                    json = ByteStringConverter.readAsset("SmsInfo.xml");
                }
                final SmsChannelSelector selector = ResponseParser.parseSmsInfo(json);
                if (json == null) {
                    AppSettings.saveOperatorId(this.context,
                            selector.operatorId);
                }
                ByteStringConverter.setSmsInfo(selector);
            } catch (IOException e) {
                SmsInfoTask.state = 0;
                e.printStackTrace();
            } catch (Exception e) {
                SmsInfoTask.state = 0;
                e.printStackTrace();
            }
        }
        // Reached on every failure path, so waiters are woken and the chain continues whether or
        // not the fallback worked.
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
        SmsInfoTask.state = 2;
        // response is the SmsChannelSelector built by parseResponse.
        AppSettings.saveOperatorId(this.context,
                ((SmsChannelSelector) response).operatorId);
        ByteStringConverter.setSmsInfo(((SmsChannelSelector) response));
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
