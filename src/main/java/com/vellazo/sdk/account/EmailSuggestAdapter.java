/*
 * Supplies the rows of the email field's drop-down list. getFilter creates one EmailSuggestFilter
 * on first use, and that filter refills this adapter. getView draws each String item as a TextView
 * and reuses the recycled view when one is passed in.
 */
package com.vellazo.sdk.account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

class EmailSuggestAdapter extends ArrayAdapter implements Filterable {

	public EmailSuggestAdapter(RegisterView registerView, Context context) {
		super(context, 0);
		this.registerView = registerView;
		this.context = context;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new EmailSuggestFilter(this);
		}
		return filter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			itemView = new TextView(context);
			itemView.setGravity(16);
			itemView.setTextSize(25F);
			itemView.setPadding(10, 0, 0, 0);
			itemView.setTextColor(-16777216);
			convertView = itemView;
		} else {
			itemView = (TextView) convertView;
		}
		// The filter adds only String items, which is why this cast holds.
		itemView.setText(((String) getItem(position)).toString());
		return convertView;
	}

	final RegisterView registerView;
	private Context context;
	private EmailSuggestFilter filter;
	/**
	 * Holds only the row bound most recently, because each getView call overwrites it.
	 */
	private TextView itemView;
}
