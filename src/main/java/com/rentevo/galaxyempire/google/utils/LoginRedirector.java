/*
 * Returns the player to a login screen. It starts LoginNotSuitableActivity as a new task from the
 * current activity and finishes that activity, then exits and finishes the PlanetActivity
 * instance. Finally it finishes the current LoginRalnevanActivity and clears its static reference.
 * When GameHelper.activity is null, nothing happens at all, including the cleanup.
 */
package com.rentevo.galaxyempire.google.utils;

import android.content.Intent;

import com.rentevo.galaxyempire.google.PlanetActivity;
import com.rentevo.galaxyempire.google.activity.login.LoginNotSuitableActivity;
import com.rentevo.galaxyempire.google.platform.dena.LoginRalnevanActivity;

public class LoginRedirector {
	public static void redirectToLogin() {
		if (GameHelper.activity != null) {
			Intent i = new Intent(GameHelper.activity, LoginNotSuitableActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			GameHelper.activity.startActivity(i); 
			GameHelper.activity.finish();

			if (PlanetActivity.instance!=null) {
				PlanetActivity.instance.exitGame();
				PlanetActivity.instance.finish();
			}

			if (LoginRalnevanActivity.current!=null) {
				LoginRalnevanActivity.current.finish();
				LoginRalnevanActivity.current = null;
			}
		}
	}
}
