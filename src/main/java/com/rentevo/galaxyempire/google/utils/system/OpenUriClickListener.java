package com.rentevo.galaxyempire.google.utils.system;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Starts an implicit view intent for the URI provided in the constructor. */
class OpenUriClickListener implements View.OnClickListener {
    final GEActivity activity;
    private final Uri uri;

    OpenUriClickListener(final GEActivity activity, final Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void onClick(final View v) {
        // The intent is started from the activity given in the constructor, so the viewer opens on
        // top of that activity.
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }
}
