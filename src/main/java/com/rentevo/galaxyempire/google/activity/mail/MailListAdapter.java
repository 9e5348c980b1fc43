/*
 * Supplies the mail list with MailItemView rows. Each row is built once and then reused when the
 * list recycles it. Every getView call rebinds the row through setMail.
 */
package com.rentevo.galaxyempire.google.activity.mail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentevo.galaxyempire.google.model.Mail;

import java.util.ArrayList;

public class MailListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList mails;
    
    public MailListAdapter(Context context, ArrayList list) {
        this.context = context;
        this.mails = list;
    }
    
    @Override
    public int getCount() {
        return mails.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the Mail; callers get the mail through
        // MailItemView.getMail instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        MailItemView view;
        // A recycled view is cast directly, so this adapter's list must only ever hand back
        // MailItemView rows.
        if(v==null) {
            view = new MailItemView(context);
        } else {
            view = (MailItemView) v;
        }
        view.setMail((Mail) mails.get(position));
        return view;
    }

}
