/*
 * Stops and then restarts the activity's animatedButtonDrawable, so posting this task replays its
 * animation.
 */
package com.rentevo.galaxyempire.google.activity.store;

class TickerRestartTask implements Runnable {

  final MainStoreActivity activity;

  TickerRestartTask(MainStoreActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {

    activity.animatedButtonDrawable.stop();
    activity.animatedButtonDrawable.start();
  }
}
