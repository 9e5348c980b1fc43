package com.rentevo.galaxyempire.google.activity.login;

class LGUDrmCheckRunnable implements Runnable {

    final LGUDrmActivity activity;

    LGUDrmCheckRunnable(LGUDrmActivity activity) {
        this.activity = activity;
    }

    /**
     * Starts the licence check on the activity whenever this runnable is run.
     */
    @Override
    public void run() {
        activity.runArmService();
    }

}
