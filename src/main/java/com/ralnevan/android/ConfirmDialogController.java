package com.ralnevan.android;

import com.ralnevan.android.lang.SDKException;

/**
 * Base class for confirmation dialogs.
 */
public abstract class ConfirmDialogController {
    
    /**
     * Stays null until setInstance supplies an implementation.
     */
    private static ConfirmDialogController sInstance = null;
    
    /**
     * Throws until setInstance has been called with a non-null instance. Passing null later
     * restores this state.
     */
    public static ConfirmDialogController getInstance() throws SDKException
    {
        if (sInstance == null)
        {
            throw new SDKException("ConfirmDialogController is not initialized yet.");
        }
        return sInstance;    
    }
    
    public static void setInstance(ConfirmDialogController instance)
    {
        sInstance = instance;
    }
    
    /**
     * Shows a dialog with one button. The listener's onClick runs when the OK button is pressed.
     */
    public abstract void showConfirmOkDialog(final String title
            , final String message
            , final String okButtonMessage
            , final ConfirmDialogController$ConfirmOnClickListener listener);
    
    /**
     * Shows a dialog with two buttons. The listener gets onClickYes or onClickNo.
     */
    public abstract void showConfirmYesNoDialog(final String title
            , final String message
            , final String yesButtonMessage
            , final String noButtonMessage
            , final ConfirmDialogController$YesNoOnClickListener listener);
    
    /**
     * Shows a confirmation dialog.
     * 
     * @param title
     *            Title of the dialog
     * @param message
     *            Message
     * @param displayMessages
     *            An array of Strings that holds the Button message.
     * @param listener
     *            A Listener that is called when one of the button is pressed.
     */
    public abstract void showConfirmDialog(final String title
            , final String message
            , final String[] displayMessages
            , final ConfirmDialogController$ConfirmDialogListener listener);

    
}
