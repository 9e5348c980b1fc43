/*
 * Selects the second tab: it clears all indicators, marks the second one and loads banners[1]; the
 * panel needs at least two banners.
 */
package com.rentevo.lib.newsbanner;

import android.view.View;

class TabSecondClickListener implements View.OnClickListener
{
    final NewsBannerPanel parent;
    
    TabSecondClickListener( NewsBannerPanel parent )
    {
        this.parent = parent;
    }

    public void onClick(View v)
    {
        parent.deselectIndicators();
        parent.secondIndicator.setSelected( true );
        parent.webView.loadBanner( parent.banners[1] );
    }
}
