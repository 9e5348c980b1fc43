/*
 * Opens the chosen mail when a list row is tapped. It reads the Mail from the tapped MailItemView
 * and passes it and the current folder to MailContentActivity through static fields before
 * starting that activity. It then keeps the tapped row in readHandler.
 */
package com.rentevo.galaxyempire.google.activity.mail;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.rentevo.galaxyempire.google.device.MailFolder;

class MailItemClickListener implements AdapterView.OnItemClickListener{
    final MailActivity mailActivity;

    MailItemClickListener(MailActivity mailActivity) {
        this.mailActivity = mailActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // The cast relies on every row being a MailItemView, which MailListAdapter supplies.
        mailActivity.selectedMail = ((MailItemView) view).getMail();
        MailFolder mailType = mailActivity.mailType;
        
        Intent intent = new Intent(mailActivity, MailContentActivity.class);
        // The intent carries no extras, so the static fields must be set before startActivity for
        // the new screen to find its mail.
        MailContentActivity.currentMail = mailActivity.selectedMail;
        MailContentActivity.currentMailType = mailType;
        mailActivity.startActivity(intent);
        mailActivity.readHandler = (MailItemView) view;
    }
}
