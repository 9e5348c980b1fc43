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
                // Checked under the lock, so a run that ends before this thread gets here is not
                // waited for.
                while (TextTask.state == 1) {
                    this.owner.lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.owner.handler.post(new TextPoster(this));
    }
}
