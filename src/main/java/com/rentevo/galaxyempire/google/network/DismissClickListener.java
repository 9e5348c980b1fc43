/*
 * Dismisses its MessageDialog on click; ApiRequest uses it for the later button of the
 * update-available dialog, whose dismiss listener then finishes the activity.
 */
package com.rentevo.galaxyempire.google.network;

import android.view.View;

import com.rentevo.galaxyempire.google.utils.MessageDialog;

class DismissClickListener implements View.OnClickListener {
   private final MessageDialog dialog;

   final ApiRequest owner;

   DismissClickListener(ApiRequest req, MessageDialog dialog)
   {
      owner = req;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View v)
   {
      dialog.dismiss();
   }

}
