/*
 * Works out email completions for the text typed so far and pushes them into the owning adapter.
 * performFiltering runs on a worker thread, as Filter defines. It loads the domain list from the
 * asset array.xml and builds suggestions from the trimmed input. publishResults then replaces the
 * adapter's contents. lastQuery is kept between calls.
 */
package com.vellazo.sdk.account;

import android.widget.Filter;

import com.vellazo.sdk.net.ResponseParser;
import com.vellazo.sdk.ui.ByteStringConverter;

import java.util.ArrayList;
import java.util.Iterator;

class EmailSuggestFilter extends Filter {

	EmailSuggestFilter(EmailSuggestAdapter emailSuggestAdapter) {
		super();
		adapter = emailSuggestAdapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults results;
		results = new FilterResults();
		// Null or empty input gives an empty result, and publishResults turns that into a cleared,
		// invalidated list.
		if (constraint == null || constraint.length() == 0) {
			ArrayList emptyList = new ArrayList();
			results.values = emptyList;
			results.count = emptyList.size();
			return results;
		}
		ArrayList suggestions;
		try {
			String xml = ByteStringConverter.readAsset("array.xml");
			suggestions = new ArrayList();
			candidates = new ArrayList();
			if (candidates.size() == 0)
				candidates = ResponseParser.parseList(xml);
			String text = constraint.toString();
			if (!text.equals(lastQuery)) {
				String query = text.trim();
				int atIndex = query.indexOf("@");
				// after an '@' only matching domains complete the input, otherwise every domain is appended
				for (Object candidate : candidates) {
					String domain = (String) candidate;
					if (atIndex != -1) {
						if (domain.contains(query.substring(atIndex)))
							suggestions.add(query.substring(0, atIndex) + domain);
						continue;
					}
					suggestions.add(query + domain);
				}

				lastQuery = query;
			}
			results.values = suggestions;
			results.count = suggestions.size();
		} catch (Exception exception) {
			exception.printStackTrace();
			return results;
		}
		return results;
	}

	@Override
	protected void publishResults(CharSequence constraint,
			FilterResults results) {
		adapter.clear();
		if (results.count > 0) {
			String suggestion;
			for (Iterator iterator = ((ArrayList) results.values)
					.iterator(); iterator.hasNext(); adapter.add(suggestion))
				suggestion = (String) iterator.next();

			adapter.notifyDataSetChanged();
			return;
		} else {
			adapter.notifyDataSetInvalidated();
			return;
		}
	}

	final EmailSuggestAdapter adapter;
	private ArrayList candidates;
	private String lastQuery;
}
