package com.vellazo.sdk.task;

/**
 * Sleeps on the shared lock, then re-runs the owner's execute() on the handler's thread.
 */
final class TextWaiter implements Runnable {

    final TextTask owner;

    TextWaiter(TextTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        synchronized (this.owner.lock) {
            try {
                this.owner.lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.owner.handler.post(new TextPoster(this));
    }
}
