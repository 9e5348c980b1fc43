/*
 * Ends the session when TimerService's 30-minute delay elapses, clearing PayTask.sessionActive,
 * sessionData and the running flag. It does this only while the service is still running, so a
 * post left queued after a stop does nothing.
 */
package com.kt.olleh.inapp;

import android.util.Log;

import com.kt.olleh.inapp.common.PayTask;

class TimerExpiryRunnable implements Runnable {

    final TimerService service;

    TimerExpiryRunnable(TimerService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.running)
        {
            Log.d("TimerTask", "TimerEnd");
            PayTask.sessionActive = false;
            service.running = false;
            PayTask.sessionData = "";
        }
    }
}
