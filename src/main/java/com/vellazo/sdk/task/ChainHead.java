package com.vellazo.sdk.task;

import android.content.Context;

public class ChainHead extends ChainTask {

    private ChainTask chain;

    public ChainHead(Context context) {
        super(context);
        // Order matters: StringArrayTask, then TextTask, then SmsInfoTask, then SmsFileLoader. No
        // callback is set, so the end of this chain notifies nobody.
        this.chain = new StringArrayTask(context).setNext(
                new TextTask(context).setNext(
                        new SmsInfoTask(context).setNext(
                                new SmsFileLoader(context))));
    }

    /**
     * Builds the chain without the local file loader; the callback is
     * notified once the last task has finished.
     */
    public ChainHead(Context context, TaskCallback callback) {
        super(context);
        // Only SmsInfoTask gets the callback, because it is the tail of this chain.
        this.chain = new StringArrayTask(context).setNext(
                new TextTask(context).setNext(
                new SmsInfoTask(context, callback)));
    }

    @Override
    public void execute() {
        this.chain.execute();
    }

}
