package com.vellazo.sdk.task;

/**
 * Waits on the shared lock off the main thread, then posts a re-run of the owner's execute() to
 * its handler.
 */
final class StringArrayWaiter implements Runnable {

    final StringArrayTask owner;

    StringArrayWaiter(StringArrayTask owner) {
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
        this.owner.handler.post(new StringArrayPoster(this));
    }
}
