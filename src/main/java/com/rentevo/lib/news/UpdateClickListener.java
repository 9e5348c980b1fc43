/*
 * Click handler for the update button. It finishes the interstitial activity first, then passes
 * the activity's targetUrl to DeviceInfo.openUrl using the view's context.
 */
package com.rentevo.lib.news;

import android.view.View;

import com.rentevo.lib.util.DeviceInfo;

class UpdateClickListener implements View.OnClickListener {
    final InterstitialView interstitialView;

    UpdateClickListener(InterstitialView interstitialView){
        this.interstitialView = interstitialView;
    }

    @Override
    public void onClick(View view) {
        interstitialView.activity.finishWithResult();
        
        DeviceInfo.openUrl(interstitialView.getContext(), interstitialView.activity.targetUrl);

    }
}
