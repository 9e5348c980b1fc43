/*
 * Background task that has the activity send the push REGISTER or UNREGISTER service intent,
 * chosen by the first argument; any other value does nothing.
 */
package com.rentevo.lib;

import android.os.AsyncTask;

class GvActivityRegisterTask extends AsyncTask<Object, Void, Void> {
    final GvActivity activity;

    GvActivityRegisterTask(GvActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Object... params) {
        if (params[0].equals("REGISTER")) {
            activity.sendC2dmRegisterIntent();
        } else if (params[0].equals("UNREGISTER")) {
            activity.sendC2dmUnregisterIntent();
        }

        return null;
    }
}
