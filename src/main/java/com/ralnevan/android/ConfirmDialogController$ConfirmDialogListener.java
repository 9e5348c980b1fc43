package com.ralnevan.android;

/**
 * A Listener that is called when one of the button is pressed.
 * 
 */
public interface ConfirmDialogController$ConfirmDialogListener {
    /**
     * Called when one of the buttons is pressed.
     * 
     * @param isPositive
     *            whether the positive choice was made
     */
    public void onConfirm(boolean isPositive);
}
