/*
 * Checkbox handler that switches the activity's password field between shown and masked text.
 * Checked sets the visible-password input type and unchecked sets the masked password type, both
 * within the text class.
 */
package com.rentevo.galaxyempire.google.activity.store;

import android.text.InputType;
import android.widget.CompoundButton;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {

	final DcnBuyDarkMaterialActivity activity;

	PasswordVisibilityListener(DcnBuyDarkMaterialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (isChecked) {
			activity.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
			        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			activity.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
			        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}
}
