/*
 * Cancel listener for the HTML dialog that removes the Activity-managed dialog with dialogId and
 * then calls onResult, so backing out and confirming reach the same callback method.
 */
package com.vellazo.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class CancelDismissListener implements DialogInterface.OnCancelListener
{
    final Context  context;
    final int       dialogId;
    final DialogCallback callback;
    
    CancelDismissListener( Context context, int dialogId, DialogCallback callback )
    {
        this.context = context;
        this.dialogId = dialogId;
        this.callback = callback;
    }
    
    @Override
    public void onCancel( DialogInterface dialog )
    {
        if (this.context instanceof Activity) {
            Activity activity = (Activity) this.context;
            activity.removeDialog( this.dialogId );
        }
        // A null callback is allowed; the dialog is still removed when the context is an Activity.
        if (callback != null)
            callback.onResult( dialogId );
    }
}
