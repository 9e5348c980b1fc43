/*
 * Plays the intro raw sound on its own thread, unless skipSplash is set or the activity has no
 * sound engine.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import com.rentevo.galaxyempire.google.R;

class SplashSoundThread extends Thread {
	
	final SplashActivity activity;
	
	SplashSoundThread(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		
		if ( (false == activity.skipSplash) && (null != activity.soundEngine) )
			activity.soundEngine.playSound(activity, R.raw.intro, false);
	}

}
