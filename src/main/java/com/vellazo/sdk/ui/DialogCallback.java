package com.vellazo.sdk.ui;

public interface DialogCallback {
    /**
     * ok button on dialog is clicked, or the dialog is cancelled.
     * 
     * @param dialogId dialog id hold by dialog
     */
    public void onResult( int dialogId );
    
    public void onNegativeResult(int dialogId);
}
