/*
 * Posted by SmsFileWaiter to the handler's thread. It re-enters the loader's execute once its run
 * has ended.
 */
package com.vellazo.sdk.task;

final class SmsFileExecutor implements Runnable {

    final SmsFileWaiter waiter;

    SmsFileExecutor(SmsFileWaiter waiter) {
        this.waiter = waiter;
    }

    @Override
    public void run() {
        this.waiter.owner.execute();
    }
}
