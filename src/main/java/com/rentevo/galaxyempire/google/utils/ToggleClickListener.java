/*
 * Wraps a toggle's click handler. If the toggle hint is active, it stops the entry animation,
 * marks the hint shown and sends message 306 to PlanetActivity's uiHandler. It then flips
 * toggle.checked with the matching animation and finally calls the wrapped listener, which
 * therefore sees the new checked value.
 */
package com.rentevo.galaxyempire.google.utils;

import android.view.View;

import com.rentevo.galaxyempire.google.PlanetActivity;
import com.rentevo.galaxyempire.google.device.GameSettings;

class ToggleClickListener implements View.OnClickListener {
	
	private final View.OnClickListener listener;
	final CustomToggleButton toggle;

	ToggleClickListener(CustomToggleButton toggle, View.OnClickListener listener) {
		this.toggle = toggle;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (GameSettings.toggleHintActive) {
			toggle.stopEntryAnimation();
			GameSettings.toggleHintActive = false;
			GameSettings.toggleHintShown = true;
			PlanetActivity.instance.uiHandler.sendEmptyMessage(306);
		}
		if (toggle.checked) {
			toggle.checked = false;
			toggle.animateToUnchecked();
		} else {
			toggle.checked = true;
			toggle.animateToChecked();
		}
		listener.onClick(v);
	}

}
