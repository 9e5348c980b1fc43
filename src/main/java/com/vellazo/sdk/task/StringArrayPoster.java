/*
 * Posted by StringArrayWaiter to the handler's thread after the running request ends; re-enters
 * execute.
 */
package com.vellazo.sdk.task;

final class StringArrayPoster implements Runnable {

    final StringArrayWaiter waiter;

    StringArrayPoster(StringArrayWaiter waiter) {
        this.waiter = waiter;
    }

    @Override
    public void run() {
        this.waiter.owner.execute();
    }
}
