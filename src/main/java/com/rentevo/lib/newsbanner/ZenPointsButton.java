/*
 * Builds a 138 x 49 dp image button anchored top-right, 100 dp below the top of a FrameLayout
 * parent, drawn with the registry's "more_zen_points" drawable, created invisible and with no
 * click listener of its own.
 */
package com.rentevo.lib.newsbanner;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.rentevo.lib.push.C2dmRegistry;

public class ZenPointsButton extends ImageButton {
	public ZenPointsButton(Context context) {
		super(context);
		
		// dpToPx works inside the constructor because getResources uses the context already passed
		// to super.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dpToPx(138), dpToPx(49));
		layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
		layoutParams.topMargin = dpToPx(100);
		
		setLayoutParams(layoutParams);
		setBackgroundDrawable(C2dmRegistry.getInstance().getDrawable("more_zen_points"));
		setClickable(true);
		setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Converts dp to pixels with the display density and truncates toward zero; e.g. 49 dp gives
	 * 98 px at density 2.0 and 73 px at density 1.5.
	 */
	public int dpToPx(int dp) {
		Resources r = getResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	}
}
