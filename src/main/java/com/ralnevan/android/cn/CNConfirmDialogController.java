/*
 * Shows confirmation dialogs with Android AlertDialog on the activity returned by ActivityStorage,
 * and turns each button press or cancel into a single boolean for a ConfirmDialogListener.
 * showConfirmDialog picks the one-button or two-button form from the length of the button array
 * and wraps the listener to fit it.
 */
package com.ralnevan.android.cn;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.ConfirmDialogController;
import com.ralnevan.android.ConfirmDialogController.ConfirmDialogListener;
import com.ralnevan.android.ConfirmDialogController.ConfirmOnClickListener;
import com.ralnevan.android.ConfirmDialogController.YesNoOnClickListener;

public class CNConfirmDialogController extends ConfirmDialogController {

    /**
     * Only arrays of one or two labels show a dialog; any other length shows nothing and the
     * listener is never called, and a null array throws when its length is read.
     */
    public void showConfirmDialog(String title, String message, String button[], final ConfirmDialogListener listener) {

        if (button.length == 1){
            showConfirmOkDialog(
                title,
                message,
                button[0],
                new ConfirmOnClickListener() {
                    // With a single button the only possible answer is true.
                    public void onClick() {
                        listener.onConfirm(true);
                    }
                }
            );
        }
        else if (button.length == 2){
            showConfirmYesNoDialog(
                    title,
                    message,
                    button[0],
                    button[1],
                    new YesNoOnClickListener() {
                        public void onClickYes() {
                            listener.onConfirm(true);
                        }
                        public void onClickNo() {
                            listener.onConfirm(false);
                        }
                    }
            );
        }
    }

    /**
     * Both the button and cancelling the dialog, such as with the back key, call the same onClick,
     * so the listener cannot tell the two apart.
     */
    public void showConfirmOkDialog(String title, String message, String button, final ConfirmOnClickListener listener) {
        new AlertDialog.Builder(ActivityStorage.getInstance().getCurrent())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    listener.onClick();
                }
            })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    listener.onClick();
                }
            })
            .show();
    }

    /**
     * Cancelling the dialog is reported as onClickNo, so through showConfirmDialog it reaches the
     * listener as onConfirm(false), the same as pressing the second button.
     */
    public void showConfirmYesNoDialog(String title, String message, String yes, String no, final YesNoOnClickListener listener) {
        new AlertDialog.Builder(ActivityStorage.getInstance().getCurrent())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    listener.onClickYes();
                }
            })
            .setNegativeButton(no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    listener.onClickNo();
                }
            })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        listener.onClickNo();
                    }
                })
                .show();
    }

}
