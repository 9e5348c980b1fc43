package com.rentevo.galaxyempire.google.activity.login;

class SKTDrmCheckRunnable implements Runnable {

    final SKTDrmActivity activity;

    SKTDrmCheckRunnable(SKTDrmActivity activity) {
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
