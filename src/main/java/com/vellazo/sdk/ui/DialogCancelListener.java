/*
 * Cancel listener for choice dialogs that only removes the Activity-managed dialog for dialogId.
 * It notifies no callback, so cancelling a choice dialog reaches neither onResult nor
 * onNegativeResult.
 */
package com.vellazo.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener
{
    final Context  context;
    final int       dialogId;
    
    DialogCancelListener( Context context, int dialogId )
    {
        this.context = context;
        this.dialogId = dialogId;
    }
    
    @Override
    public void onCancel( DialogInterface dialog )
    {
        if (this.context instanceof Activity) {
            Activity activity = (Activity) this.context;
            activity.removeDialog( this.dialogId );
        }
    }
}
