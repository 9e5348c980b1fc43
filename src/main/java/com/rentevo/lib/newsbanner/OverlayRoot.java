package com.rentevo.lib.newsbanner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 
 * Overlay들의 Root View.
 * <p> Overlay들을 담아 두고 지정된 ViewGroup에 매달아 둡니다.
 */
class OverlayRoot extends FrameLayout
{
	/**
	 * Field manager OverlayManager 의 reference.
	 */
	final OverlayManager manager;
	
	/**
	 * Constructor를 만듭니다.
	 * 
	 * @param manager The OverlayManager
	 * @param context The context
	 */
	public OverlayRoot(OverlayManager manager, Context context)
	{
		super(context);
		this.manager = manager;
		// Layout params are set here so that attachTo can pass root.getLayoutParams() to the host
		// ViewGroup.
		this.setLayoutParams(new FrameLayout.LayoutParams                                    
		(                                                
		        ViewGroup.LayoutParams.FILL_PARENT               		
		        , ViewGroup.LayoutParams.FILL_PARENT             		  
		 )); 
		
		this.setVisibility( View.VISIBLE );
		// Transparent, so the root itself never hides the content beneath the overlays.
		this.setBackgroundColor( 0x00000000 );
	}
}
