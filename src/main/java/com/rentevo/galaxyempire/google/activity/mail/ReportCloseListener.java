/*
 * Closes the report detail screen by finishing the activity it was built with, whenever the view
 * it is attached to is clicked.
 */
package com.rentevo.galaxyempire.google.activity.mail;

import android.view.View;

class ReportCloseListener implements View.OnClickListener{
    final MailDetailReportActivity detailActivity;

    ReportCloseListener(MailDetailReportActivity detailActivity) {
        this.detailActivity = detailActivity;
    }
    @Override
    public void onClick(View v) {
        detailActivity.finish();
    }
}
