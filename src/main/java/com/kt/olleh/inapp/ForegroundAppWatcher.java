/*
 * Background task started by TimerService that checks once a second whether the app's own package
 * is still among the device's running tasks. It reads and clears the service's running flag and
 * the static PayTask.sessionActive, so the session that TimerService opened ends as soon as the
 * app leaves the task list. The loop stops when running is false at the start of an iteration, or
 * when a check fails.
 */
package com.kt.olleh.inapp;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.kt.olleh.inapp.common.PayTask;

import java.util.List;

class ForegroundAppWatcher extends AsyncTask<Void, Void, Void> {

    final TimerService service;

    ForegroundAppWatcher(TimerService service) {
        super();

        this.service = service;
    }

    protected void onPostExecute(Void backgroundTaskResult) {
        Log.d("TimerTask", "TimerStop");
        super.onPostExecute(backgroundTaskResult);
    }
    
    protected Void monitorForegroundApp(Void... params) {
        Log.d("TimerTask", "TimerStart");
        do {
            if (!service.running) {
                break;
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ActivityManager actMgr = (ActivityManager) service.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            // Only the 10 most recent tasks are checked; if the package is further down the list,
            // it counts as not in the foreground and the session ends.
            List<ActivityManager.RunningTaskInfo> taskLists = actMgr.getRunningTasks(10);
            boolean isOnForegroundInAppSale = false;
            for (Object element : taskLists) {
                ActivityManager.RunningTaskInfo task = (ActivityManager.RunningTaskInfo) element;
                String topPackageName = task.baseActivity.getPackageName();
                // An empty base package ends the session and stops polling, but does not clear
                // service.running.
                if (topPackageName == null || "".equals(topPackageName))
                {
                    PayTask.sessionActive = false;
                    return null;
                }

                if (service.packageName.equals(topPackageName))
                {
                    isOnForegroundInAppSale = true;
                    break;
                }
            }

            if (isOnForegroundInAppSale == false)
            {
                PayTask.sessionActive = false;
                service.running = false;
                return null;
            }

        } while(true);

        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return monitorForegroundApp(params);
    }
}
