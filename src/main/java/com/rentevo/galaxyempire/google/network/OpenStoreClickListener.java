/*
 * Opens the store_url string resource in a viewing activity and then dismisses its dialog;
 * ApiRequest attaches it to the update-now button of the required-update dialog.
 */
package com.rentevo.galaxyempire.google.network;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.MessageDialog;

class OpenStoreClickListener implements View.OnClickListener {
   private final MessageDialog dialog;

   final ApiRequest owner;

   OpenStoreClickListener(ApiRequest req, MessageDialog dialog)
   {
      owner = req;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View v)
   {
      // The URL string is resolved through the owning ApiRequest, which reads it from
      // GameHelper.activity.
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(owner.getString(R.string.store_url)));
      GameHelper.activity.startActivity(intent);
      dialog.dismiss();
   }

}
