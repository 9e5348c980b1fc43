package com.ralnevan.android;

/**
 * A Listener that handle onClick when OK button is pressed in an confirmation
 * dialog with 1 button option
 */
public interface ConfirmDialogController$ConfirmOnClickListener {
    /**
     * Called when the OK button is pressed
     * 
     */
    public void onClick();
}
