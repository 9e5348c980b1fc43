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
                // Checked under the lock, so a run that ends before this thread gets here is not
                // waited for.
                while (StringArrayTask.state == 1) {
                    this.owner.lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.owner.handler.post(new StringArrayPoster(this));
    }
}
