/*
 * Lists accounts as rows showing a username and a server name. The constructor keeps a reversed
 * copy of the given list, so the last account shows first. getView inflates a fresh row on each
 * call and records it in itemViews. applyTextStyle later restyles every recorded row.
 * removeAccount and setAccounts change the list behind the adapter, and the caller decides when to
 * refresh the view.
 */
package com.rentevo.galaxyempire.google.activity.login;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.model.Account;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import java.util.ArrayList;

public class ServerListAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Holds the reversed copy made by the constructor, or the caller's own list after setAccounts.
	 */
	private ArrayList accounts = null;
	/**
	 * Gains one entry per getView call, so it can hold several rows for the same position;
	 * applyTextStyle walks all of them.
	 */
	private ArrayList itemViews = null;

	public ServerListAdapter(Activity activity, ArrayList accounts) {
		this.activity = activity;
		// Reversing here means position 0 is the last account of the caller's list.
		this.accounts = reversedCopy(accounts);
		itemViews = new ArrayList();
	}

	// Copies the list in reverse order
	private ArrayList reversedCopy(ArrayList list) {
		if (list != null) {
			ArrayList copiedList = new ArrayList();
			int iSize = list.size();
			// Counts down from size to 1 and reads index i - 1: [A, B, C] becomes [C, B, A], and
			// an empty list gives an empty copy.
			for (int i = iSize; i > 0; i--) {
				Account account = (Account) list.get(i - 1);
				copiedList.add(account);
			}

			return copiedList;
		} else {
			return null;
		}
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it shifts when an account is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Account account = (Account) accounts.get(position);

		LayoutInflater inflater = activity.getLayoutInflater();

		// convertView is not reused; each call builds a new row.
		convertView = inflater.inflate(R.layout.planet_name, null);

		ViewGroup baseLayout = (ViewGroup) convertView
				.findViewById(R.id.base_layout_planetlist);
		GameHelper.scaleViewGroup(baseLayout);

		TextView accountText = (TextView) convertView
				.findViewById(R.id.planetName);
		accountText.setText(account.getUsername());

		// Accounts without a server show the literal "No Server".
		if (account.getServer() != null)
			((TextView) convertView.findViewById(R.id.serverName))
					.setText(account.getServer().getServerName());
		else
			((TextView) convertView.findViewById(R.id.serverName))
					.setText("No Server");

		itemViews.add(convertView);

		return convertView;
	}

	public void removeAccount(Account account) {

		for (int i = 0; i < accounts.size(); i++) {
			Account countAccount = (Account) accounts.get(i);
			// Matches on user id rather than object identity and removes only the first match;
			// with no match the list is left unchanged.
			if (countAccount.getUserId() == account.getUserId()) {
				accounts.remove(i);
				break;
			}
		}
	}

	public void applyTextStyle() {
		for (View view : (ArrayList<View>) itemViews) {
			// Clears the row's background before the colors and font are reapplied.
			view.setBackgroundDrawable(null);
			TextView accountText = (TextView) view
					.findViewById(R.id.planetName);
			TextView serverText = (TextView) view.findViewById(R.id.serverName);

			int baseWidth = 320;
			// Scales 26 by 320 over screenShortSide, so a screenShortSide of 320 gives a size of 26.
			float font = baseWidth / GameConfig.screenShortSide * 26;

			accountText.setTextColor(activity.getResources().getColor(
					R.color.accountColor));
			accountText.setTextSize(font);

			serverText.setTextColor(activity.getResources().getColor(
					R.color.accountColor));
			serverText.setTextSize(font);
		}

	}

	/**
	 * Unlike the constructor, this keeps the list as given, neither reversed nor copied, so a
	 * later removeAccount changes the caller's list.
	 */
	public void setAccounts(ArrayList list) {
		this.accounts = list;
	}

}
