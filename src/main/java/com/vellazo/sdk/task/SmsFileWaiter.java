package com.vellazo.sdk.task;

/**
 * Blocks until a task notifies the shared lock, then hands execute() back to the owner's handler
 * thread.
 */
final class SmsFileWaiter implements Runnable {

    final SmsFileLoader owner;

    SmsFileWaiter(SmsFileLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        synchronized (this.owner.lock) {
            try {
                // Checked under the lock, so a run that ends before this thread gets here is not
                // waited for.
                while (SmsFileLoader.state == 1) {
                    this.owner.lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.owner.handler.post(new SmsFileExecutor(this));
    }
}
