/*
 * Click handler for the interstitial's cancel button; it closes the hosting activity through
 * finishWithResult and opens no link.
 */
package com.rentevo.lib.news;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final InterstitialView interstitialView;

    CancelClickListener(InterstitialView interstitialView){
        this.interstitialView = interstitialView;
    }

    @Override
    public void onClick(View view) {
        interstitialView.activity.finishWithResult();
    }
}
