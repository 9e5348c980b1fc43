/*
 * Submits each .smspayment file in the app's files directory to the server, one at a time, as a
 * step in the task chain. execute acts on the class-wide state: 0 submits the current file, 1
 * starts an SmsFileWaiter that waits on lock until the run ends and then posts execute again, and
 * 2 passes straight on. A success deletes the file and a failure keeps it. Either way index
 * advances and execute runs again, and after the last file endRun wakes waiters and hands on.
 */
package com.vellazo.sdk.task;

import android.content.Context;
import android.text.TextUtils;

import com.vellazo.sdk.net.LoginRequester;
import com.vellazo.sdk.net.ResponseListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.apache.http.HttpResponse;

public class SmsFileLoader extends ChainTask implements ResponseListener {

    // 0 = idle, 1 = request running, 2 = finished
    static int state = 0;

    private TaskCallback callback;

    /**
     * Monitor that waiter threads wait on while state is 1; endRun notifies it.
     */
    final Integer lock = 0;

    private File[] files;
    private int index;

    public SmsFileLoader(final Context context) {
        super(context);
        // Listed once, at construction. listFiles can give null, which execute treats as no files.
        this.files = listSmsFiles(context);
        this.index = 0;
    }

    private String readFile(final File file) throws IOException {
        final BufferedReader br = new BufferedReader(new FileReader(file));
        String line;
        final StringBuilder builder = new StringBuilder();
        while ((line = br.readLine()) != null) {
            builder.append(line);
            // The separator is appended after every line, including the last. So in a file holding
            // a,b,2,c,d,3, field 5 reads back as 3 plus a separator, which is why it is trimmed
            // before parsing.
            builder.append(System.getProperty("line.separator"));
        }
        br.close();
        return builder.toString();
    }

    private static File[] listSmsFiles(final Context context) {
        final File dir = new File(context.getFilesDir().getAbsolutePath()
                + "/");
        dir.mkdir();
        return dir.listFiles(new SmsFileFilter());
    }

    public static void resetState() {
        SmsFileLoader.state = 0;
    }

    @Override
    public Object parseResponse(final int requestCode, final HttpResponse response) {
        // Any HTTP response counts as accepted; the body is not read.
        return Boolean.TRUE;
    }

    @Override
    public void execute() {
        switch (state) {
        case 0:
            state = 1;
            if (this.files != null && this.index < this.files.length) {
                try {
                    final File next = this.files[this.index];
                    final String data = readFile(next);
                    // Expects at least six comma-separated fields. Fewer are handled as a
                    // failure, so the file is kept.
                    String[] params = data.split(",");
                    if (params.length < 6) {
                        onFailure(0, 0);
                        return;
                    }
                    // A non-numeric channel falls back to 1, and a blank or non-numeric situation
                    // to -1.
                    int channel = 1, situation = -1;
                    try {
                        channel = Integer.parseInt(params[2]);
                    } catch (NumberFormatException e) {
                    }
                    try {
                        situation = !TextUtils.isEmpty(params[5].trim()) ? Integer
                                .parseInt(params[5].trim()) : -1;
                    } catch (NumberFormatException e) {
                        situation = -1;
                    }
                    // The answer arrives through onSuccess or onFailure, and both continue the
                    // loop over files.
                    LoginRequester.submitSmsPayment(context, this, params[0],
                            params[1], channel, params[3], params[4],
                            situation);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                endRun(0);
            }
            break;
        case 1:
            // A run is already in flight. A fresh thread waits for it to end, then calls execute
            // again on the handler's thread.
            new Thread(new SmsFileWaiter(this)).start();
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
        if (++this.index < this.files.length) {
            state = 0;
            execute();
        } else {
            endRun(0);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object response) {
        this.files[this.index].delete();
        if (++this.index < this.files.length) {
            state = 0;
            execute();
        } else {
            // State 2 depends only on the last file. If files 0 and 1 fail and file 2 succeeds,
            // the run still ends with 2.
            endRun(2);
        }
    }

    /**
     * Ends this run with the given state, wakes a waiting run, then hands on to the next task, or
     * to the callback at the end of the chain.
     */
    private void endRun(final int endState) {
        // state changes before notifyAll, so woken waiters see it is no longer 1 and leave their
        // loop.
        state = endState;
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
