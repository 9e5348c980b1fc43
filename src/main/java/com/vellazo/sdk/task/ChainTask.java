/*
 * Base for a linked chain of tasks, where setNext returns this so constructions nest. The Handler,
 * bound to the creating thread's looper, lets subclasses run execute there again.
 */
package com.vellazo.sdk.task;

import android.content.Context;
import android.os.Handler;

public abstract class ChainTask {

    protected Context context;
    protected Handler handler;
    private ChainTask next;

    public ChainTask(final Context context) {
        this.context = context;
        this.handler = new Handler();
    }

    public ChainTask setNext(final ChainTask next) {
        this.next = next;
        return this;
    }

    public abstract void execute();

    public ChainTask getNext() {
        return this.next;
    }

}
