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
            , final ConfirmOnClickListener listener);
    
    /**
     * Shows a dialog with two buttons. The listener gets onClickYes or onClickNo.
     */
    public abstract void showConfirmYesNoDialog(final String title
            , final String message
            , final String yesButtonMessage
            , final String noButtonMessage
            , final YesNoOnClickListener listener);
    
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
            , final ConfirmDialogListener listener);

    

    /**
     * A Listener that handle onClick when OK button is pressed in an confirmation
     * dialog with 1 button option
     */
    public interface ConfirmOnClickListener {
        /**
         * Called when the OK button is pressed
         * 
         */
        public void onClick();
    }

    /**
     * A Listener that handle onClick when either Yes or No button is pressed in an
     * confirmation dialog with 2 button option
     */
    public interface YesNoOnClickListener {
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

    /**
     * A Listener that is called when one of the button is pressed.
     * 
     */
    public interface ConfirmDialogListener {
        /**
         * Called when one of the buttons is pressed.
         * 
         * @param isPositive
         *            whether the positive choice was made
         */
        public void onConfirm(boolean isPositive);
    }
}
