/*
 * Finishes GameHelper.activity whenever the dialog it watches is dismissed, whichever way;
 * ApiRequest attaches it to the update-available dialog.
 */
package com.rentevo.galaxyempire.google.network;

import android.content.DialogInterface;

import com.rentevo.galaxyempire.google.utils.GameHelper;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {
   final ApiRequest owner;

   FinishOnDismissListener(ApiRequest req)
   {
      owner = req;
   }

   @Override
   public void onDismiss(DialogInterface dialog)
   {
      GameHelper.activity.finish();
   }
}
