/*
 * Receives the transition layer itself once its slide action completes.
 */
package com.rentevo.galaxyempire.google.galaxy2;

public interface TransitionListener {
    public void onTransitionFinished(GalaxyTransitionLayer galaxyTransitionLayer);
}
