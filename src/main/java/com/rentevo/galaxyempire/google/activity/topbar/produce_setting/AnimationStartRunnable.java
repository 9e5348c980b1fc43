/*
 * Starts a resource item's button frame animation once posted, after startAnimation sets the
 * background.
 */
package com.rentevo.galaxyempire.google.activity.topbar.produce_setting;

class AnimationStartRunnable implements Runnable {
	final ProduceSettingResourceItem item;
	AnimationStartRunnable(ProduceSettingResourceItem arg){
		item = arg;
	}
	@Override
	public void run() {
		item.animation.start();
	}
}
