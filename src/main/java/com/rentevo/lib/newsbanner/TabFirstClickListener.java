/*
 * Selects the first tab: it clears all indicators, marks the first one selected and loads
 * banners[0] into the panel's web view.
 */
package com.rentevo.lib.newsbanner;

import android.view.View;

class TabFirstClickListener implements View.OnClickListener
{
    final NewsBannerPanel parent;
    
    TabFirstClickListener( NewsBannerPanel parent )
    {
        this.parent = parent;
    }

    public void onClick(View v)
    {
        parent.deselectIndicators();
        parent.firstIndicator.setSelected( true );
        parent.webView.loadBanner( parent.banners[0] ); 
    }
}
