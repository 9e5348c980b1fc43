/*
 * A full-screen overlay with a 0x99 black tint that holds one NewsBannerPanel for its
 * NewsAddressView. The panel is created in the constructor, and refresh asks it to update its
 * content.
 */
package com.rentevo.lib.newsbanner;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

class PopupOverlayView extends FrameLayout
{
	final NewsAddressView parent;
	private NewsBannerPanel content;

	public PopupOverlayView(NewsAddressView parent, Context context)
	{
		super(context);		
		this.parent = parent;		
		
		// Frame layout parameter
		FrameLayout.LayoutParams psl = new FrameLayout.LayoutParams
		( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);         
		   
		//Hide the content-area from touches and clicks
		this.setBackgroundColor( 0x99000000 );        
		this.setFocusableInTouchMode(true);           
		this.setLayoutParams(psl);                        
		   
		this.content = new NewsBannerPanel( parent, getContext() );
		this.content.setBackgroundColor( 0x00ffffff );
		
		this.addView( this.content, this.content.getLayoutParams() );
	}

	public void refresh()
	{
		this.content.updateContent();
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event)
    {       
		// Returning true consumes every touch that reaches the overlay itself, so taps outside the
		// panel never fall through to views underneath.
		return true;
    }
}
