/*
 * Positive-button handler for choice dialogs that removes the managed dialog when the context is
 * an Activity, then calls onResult for any context.
 */
package com.vellazo.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener
{
    final Context  context;
    final int       dialogId;
    final DialogCallback callback;
    
    PositiveClickListener( Context context, int dialogId, DialogCallback callback )
    {
        this.context = context;
        this.dialogId = dialogId;
        this.callback = callback;
    }
    
    @Override
    public void onClick( DialogInterface dialog, int which )
    {
        if (this.context instanceof Activity) {
            Activity activity = (Activity) this.context;
            activity.removeDialog( this.dialogId );
        }
        // If the callback is null, the click only removes the dialog.
        if (callback != null)
            callback.onResult( dialogId );
    }
}
