/*
 * Cancel listener for message dialogs that removes the dialog the Activity manages under dialogId
 * and then reports the cancel through onResult, the same method a positive click reaches.
 */
package com.vellazo.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class CancelCallbackListener implements DialogInterface.OnCancelListener
{
    final Context  context;
    final int       dialogId;
    final DialogCallback progressCallback;
    
    CancelCallbackListener( Context context, int dialogId, DialogCallback cancel )
    {
        this.context = context;
        this.dialogId = dialogId;
        this.progressCallback = cancel;
    }
    
    @Override
    public void onCancel( DialogInterface dialog )
    {
        // removeDialog exists only on Activity, so with any other context removal is skipped but
        // the callback is still notified.
        if (this.context instanceof Activity) {
            Activity activity = (Activity) this.context;
            activity.removeDialog( this.dialogId );
        }
        if (progressCallback != null)
            progressCallback.onResult( dialogId );
    }
}
