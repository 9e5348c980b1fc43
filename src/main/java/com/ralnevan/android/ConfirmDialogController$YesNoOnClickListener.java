package com.ralnevan.android;

/**
 * A Listener that handle onClick when either Yes or No button is pressed in an
 * confirmation dialog with 2 button option
 */
public interface ConfirmDialogController$YesNoOnClickListener {
    /**
     * Called when the positive(yes) button is pressed
     * 
     */
    public void onClickYes();

    /**
     * Called when the negative(no) button is pressed
     * 
     */
    public void onClickNo();
}
