/*
 * A transparent frame that starts invisible and whose height depends on mode: mode 2 gives a
 * full-width strip 160dp high, and any other mode fills the parent in both directions.
 */
package com.rentevo.lib.newsbanner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rentevo.lib.GvActivity;

public class StripView extends FrameLayout
{
	public int mode;
	public boolean expanded;
	
	public StripView (Context context, int mode)
	{
		super( context );
		this.mode = mode;
		
		LayoutParams l = this.mode == 2 ? new FrameLayout.LayoutParams(                                    
		     	ViewGroup.LayoutParams.FILL_PARENT    			    		     				     
		      , dpToPx(160.0f) 		     		                                
			   ) : new FrameLayout.LayoutParams(                                    
		     	ViewGroup.LayoutParams.FILL_PARENT    			    		     				     
		      , ViewGroup.LayoutParams.FILL_PARENT
			   );
		
		this.setLayoutParams( l );
		
		this.setVisibility( View.INVISIBLE );
		// The alpha byte is zero, so despite the red bits this background is fully transparent.
		this.setBackgroundColor(0x00ff0000);
	}
	
    /**
     * Convert dip to Pixel sizes.
     * @param dp
     * @return int
     */
	public int dpToPx(float dp)
    {
    	// Sizes here go through GvActivity.scale, whereas DrmAuthView uses GvDrmActivity.scale.
    	return GvActivity.scale( dp );
    }
}
