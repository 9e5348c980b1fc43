/*
 * Main-thread task that makes the owner view invisible; INVISIBLE keeps its layout space, unlike
 * GONE.
 */
package com.rentevo.lib.newsbanner;

import android.view.View;

class HideRunnable implements Runnable {

    final NewsAddressView owner;
    HideRunnable(NewsAddressView owner) {
        this.owner = owner;
    }
    @Override
    public void run() {

        owner.setVisibility(View.INVISIBLE);

    }
}
