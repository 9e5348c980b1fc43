/*
 * Click handler for the interstitial's single OK button; it only closes the activity through
 * finishWithResult.
 */
package com.rentevo.lib.news;

import android.view.View;

class OkClickListener implements View.OnClickListener {
    final InterstitialView interstitialView;

    OkClickListener(InterstitialView interstitialView){
        this.interstitialView = interstitialView;
    }

    @Override
    public void onClick(View view) {
        interstitialView.activity.finishWithResult();
    }
}
