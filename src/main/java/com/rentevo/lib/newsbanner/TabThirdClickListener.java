/*
 * Selects the third tab: it clears all indicators, marks the third one and loads banners[2]; the
 * panel needs at least three banners.
 */
package com.rentevo.lib.newsbanner;

import android.view.View;

class TabThirdClickListener implements View.OnClickListener
{
    final NewsBannerPanel parent;
    
    TabThirdClickListener( NewsBannerPanel parent )
    {
        this.parent = parent;
    }

    public void onClick(View v)
    {
        parent.deselectIndicators();
        parent.thirdIndicator.setSelected( true );
        parent.webView.loadBanner( parent.banners[2] ); 
    }
}
