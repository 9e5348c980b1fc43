/*
 * Toggles the terms checkbox on each tap. Checking it selects the box, enables the real agree
 * button and hides the cover button; unchecking reverses all three, so the cover, which opens the
 * terms dialog, again sits over the agree button.
 */
package com.rentevo.lib.newsbanner;

import android.view.View;
import android.widget.ImageButton;

class CheckToggleListener implements View.OnClickListener
{
	final DrmAuthView owner;
	private final ImageButton checkBox;
	private final ImageButton enabledTarget;
	private final ImageButton hiddenTarget;
	
	CheckToggleListener(DrmAuthView owner,
		                    final ImageButton checkBox,
		                    final ImageButton enabledTarget,
		                    final ImageButton hiddenTarget)
	{
		this.owner = owner;
		this.checkBox = checkBox;
		this.enabledTarget = enabledTarget;
		this.hiddenTarget = hiddenTarget;
	}
	
	public void onClick(View v)
	{
		if( this.checkBox.isSelected() )
		{
			this.checkBox.setSelected( false );
			this.enabledTarget.setEnabled(false);
			hiddenTarget.setVisibility(View.VISIBLE);
		}
		else
		{
			this.checkBox.setSelected( true );
			this.enabledTarget.setEnabled(true);
			hiddenTarget.setVisibility(View.INVISIBLE);
		}
	}
}
