/*
 * Opens a download URL in a viewing activity and then dismisses its dialog; ApiRequest uses it for
 * the download button of the update-available dialog, so that dismissal also finishes the
 * activity.
 */
package com.rentevo.galaxyempire.google.network;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.MessageDialog;

class OpenUrlClickListener implements View.OnClickListener {
   private final String url;
   private final MessageDialog dialog;

   final ApiRequest owner;

   OpenUrlClickListener(ApiRequest req, String url, MessageDialog dialog)
   {
      owner = req;
      this.url = url;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View v)
   {
      // A null or empty url, such as a missing download_url in the server JSON, falls back to
      // store_url.
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url == null || url.length() == 0 ? owner
            .getString(R.string.store_url) : url));
      GameHelper.activity.startActivity(intent);
      dialog.dismiss();
   }

}
