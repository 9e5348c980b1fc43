package com.vellazo.sdk.task;

/**
 * Blocks on the shared lock, then posts the owner's execute() back to its handler thread.
 */
final class SmsInfoWaiter implements Runnable {

    final SmsInfoTask owner;

    SmsInfoWaiter(SmsInfoTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        synchronized (this.owner.lock) {
            try {
                // Checked under the lock, so a run that ends before this thread gets here is not
                // waited for.
                while (SmsInfoTask.state == 1) {
                    this.owner.lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.owner.handler.post(new SmsInfoPoster(this));
    }
}
