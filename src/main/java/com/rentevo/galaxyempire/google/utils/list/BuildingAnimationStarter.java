/*
 * A Runnable that BuildingItemView posts to start the animated background it has just given the
 * confirm button.
 */
package com.rentevo.galaxyempire.google.utils.list;

import android.graphics.drawable.AnimationDrawable;

// Starts the confirm button's background animation
class BuildingAnimationStarter implements Runnable {
    final BuildingItemView buildingView;
    
    BuildingAnimationStarter(BuildingItemView view) {
        buildingView = view;
    }
    
    @Override
    public void run() {
        // The cast holds only because BuildingItemView sets an animation resource as the
        // background right before posting this.
        AnimationDrawable anim = (AnimationDrawable) buildingView.confirmButton.getBackground();
        anim.start();
    }
}
