/*
 * Passes all three ImageView constructors straight to the superclass and leaves placement,
 * fetching and drawing to subclasses. initialize is called first with the bounds, and update then
 * refreshes the balance.
 */
package com.ralnevan.android.social;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A view showing the user's balance of platform currency; each region draws its own.
 */
public abstract class BalanceButton extends ImageView {

	public BalanceButton(Context context) {
		super(context);
	}

	public BalanceButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BalanceButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Places the button at rect and starts fetching the balance. */
	public abstract void initialize(Rect rect);

	/** Fetches the balance again and redraws. */
	public abstract void update();

	/**
	 * Returns the bitmap the subclass has drawn for the balance.
	 */
	public abstract Bitmap getImage();
}
