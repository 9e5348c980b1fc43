/*
 * Dispatches messages for PlanetActivity on its Looper's thread: scene loading finished, entering
 * the game scene, background checks, first-run hints and popups, bottom-bar button animations and
 * the loading dialog. Each case reads or changes the activity's fields. Any unlisted what code is
 * forwarded to the top bar and then to the base Handler.
 */
package com.rentevo.galaxyempire.google;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.rentevo.galaxyempire.google.activity.store.DarkMatterPurchaseHelper;
import com.rentevo.galaxyempire.google.platform.rentevo.GiftStorage;
import com.rentevo.galaxyempire.google.utils.GameHelper;

class PlanetActivityHandler extends Handler {
	final PlanetActivity activity;
	
	PlanetActivityHandler(PlanetActivity parent) {
		activity = parent;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Scene ready: the loading view is hidden first, then come billing setup, resuming pending
		// purchase polls and resending the saved gift, and finally the planet scene is shown.
		case 4097:{
            activity.sceneReady = true;
            activity.loadingContainer.setVisibility(View.GONE);
            activity.loadingView.stopAnimations();
            
            activity.initBilling();
			DarkMatterPurchaseHelper.resumePendingPolls();
			GiftStorage.resendSavedGift();
            
            activity.showPlanetScene();
		}break;
		
		case 4098:{
            activity.enterGameScene();
        }
            break;

        case 21:
			// Acts only if the app is still in the background when the message is handled.
			if (GameHelper.isAppInBackground()) {
				activity.enterBackground();
			}
            break;

        case 22:
            // The preference defaults to true, so the notices show on the first visit, and the
            // flag is then stored as false.
            if(GameHelper.getPrefs().getBoolean("first_into_systemmap", true)) {
            	activity.showNoticePopups();
            	GameHelper.putBooleanPref("first_into_systemmap", false);
            }
            break;

        case 607:{
            activity.bottomBar.playMainButtonAnimation();
            activity.showTaskPopup();
        }break;

        case 608:
            activity.bottomBar.playSettingsButtonAnimation();
            break;

        case 611:
            activity.bottomBar.playStoreButtonAnimation();
            break;

        case 609:
            if(GameHelper.getPrefs().getBoolean("first_into_planet", true)) {
            	activity.bottomBar.showHintButton();
            	activity.showActionButton();
            	GameHelper.putBooleanPref("first_into_planet", false);
            }
            break;

        case 610:
            activity.hideActionButton();
            break;

        case 2:{
            GameHelper.activity = PlanetActivity.instance;
            if (!activity.inBackground && !activity.paused) {
                // An arg1 above 0 makes the dialog non-cancelable; nothing is shown while the
                // activity is backgrounded or paused.
                if (msg.arg1 > 0) {
                    GameHelper.getLoadingDialog().setCancelable(false);
                }
                else {
                    GameHelper.getLoadingDialog().setCancelable(true);
                }
                GameHelper.getLoadingDialog().show();
                Log.i("Test", "Start to show loading dialog, cancelable: " + ((msg.arg1 > 0) ? true : false));
            }
        }
        break;
		
		default:
			assert activity.topBar != null;
			activity.topBar.handleMessage(msg);
			
			super.handleMessage(msg);
		}
	}
}
