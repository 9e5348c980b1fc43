/*
 * Notified when the last task of a chain has finished, whatever the outcome.
 */
package com.vellazo.sdk.task;

public interface TaskCallback {

    public void onComplete();

}
