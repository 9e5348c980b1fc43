/*
 * Posted by TextWaiter to the handler's thread; calls the task's execute again.
 */
package com.vellazo.sdk.task;

final class TextPoster implements Runnable {

    final TextWaiter waiter;

    TextPoster(TextWaiter waiter) {
        this.waiter = waiter;
    }

    @Override
    public void run() {
        this.waiter.owner.execute();
    }
}
