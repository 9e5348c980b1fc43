/*
 * Posted by SmsInfoWaiter once the running request has ended; re-enters the task's execute.
 */
package com.vellazo.sdk.task;

final class SmsInfoPoster implements Runnable {

    final SmsInfoWaiter waiter;

    SmsInfoPoster(SmsInfoWaiter waiter) {
        this.waiter = waiter;
    }

    @Override
    public void run() {
        this.waiter.owner.execute();
    }
}
