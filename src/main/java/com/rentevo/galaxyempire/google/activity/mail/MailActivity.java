/*
 * Mail inbox screen with user, system and saved tabs over one shared list. The user and system
 * tabs ask RequestManager for page 1, and the result arrives in onArray, which replaces the list.
 * Scrolling to the end of a full page requests the next page, and that response is appended. The
 * saved tab reads mails from GameDataStore synchronously. Two observers keep the list in step with
 * the content screen: deleteMail removes selectedMail, and markMailRead rebinds readHandler.
 */
package com.rentevo.galaxyempire.google.activity.mail;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.database.GameDataStore;
import com.rentevo.galaxyempire.google.device.MailFolder;
import com.rentevo.galaxyempire.google.model.Mail;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.ArrayIntListener;
import com.rentevo.galaxyempire.google.callback.VoidBIntListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.notification.Notification2;
import com.rentevo.galaxyempire.google.utils.notification.NotificationCenter;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MailActivity extends GEActivity implements AbsListView.OnScrollListener, ArrayIntListener, VoidBIntListener {
	private RadioButton userTab, systemTab, savedTab;
	private ListView mailList;
	private MailListAdapter adapter;
	/**
	 * The adapter holds this same list, so it is only mutated in place (clear, addAll, add,
	 * remove) and then notifyDataSetChanged is called; replacing it would leave the adapter on the
	 * old list.
	 */
	private ArrayList mails;

	/**
	 * Set on every onScroll and read when scrolling goes idle to decide whether the end was
	 * reached.
	 */
	private int lastVisibleIndex;
	/**
	 * loadingMore blocks a second page request while one is pending; refreshing makes the next
	 * onArray append instead of replacing.
	 */
	private boolean loadingMore, refreshing;
	/**
	 * Null until the first selectUserTab, which lets that first call pass its guard.
	 */
	MailFolder mailType;

	private LoadingView loadingView;

	/**
	 * deleteMail removes the list entry whose id equals this mail's id.
	 */
	Mail selectedMail;
	private final int pageSize = 10;
	private Button markAllButton = null;

	private TextView emptyText = null;

	/**
	 * markMailRead calls bind on this, so it must be set before a mark-read notification arrives.
	 */
	MailItemView readHandler;

	AdapterView.OnItemClickListener itemClickListener = new MailItemClickListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mail_main);

		ViewGroup baseLayout = (ViewGroup) findViewById(R.id.base_layout_mail);
		GameHelper.scaleViewGroup(baseLayout);

		mails = new ArrayList();

		userTab = (RadioButton) findViewById(R.id.tabUserMail);
		systemTab = (RadioButton) findViewById(R.id.tabSystemMail);
		savedTab = (RadioButton) findViewById(R.id.tabSavedMail);
		markAllButton = (Button) findViewById(R.id.markAllButton);
		emptyText = (TextView) findViewById(R.id.textNoMail);

		mailList = (ListView) findViewById(R.id.mailList);
		mailList.setOnScrollListener(this);
		mailList.setOnItemClickListener(itemClickListener);
		loadingView = (LoadingView) findViewById(R.id.loadingView);

		// Observers are registered by method name, so deleteMail and markMailRead must stay public
		// with a Notification2 parameter; onDestroy removes them.
		NotificationCenter.getInstance().addObserver(this, "deleteMail",
				"K_NOTIFICATION_DELETE_MAIL", null);

		NotificationCenter.getInstance().addObserver(this, "markMailRead",
				"K_NOTIFICATION_MARK_MAIL", null);

		// The adapter must exist before the first load, because onArray and the saved tab both
		// call getAdapter().
		setupAdapter();
		selectUserTab();
	}

	public void deleteMail(Notification2 notification) {
		// The loop does not stop at the first match, so every entry with the selected id is
		// removed.
		for (int i = 0; i < mails.size(); i++) {
			Mail mail = (Mail) mails.get(i);
			if (mail.getId() == selectedMail.getId()) {
				mails.remove(i);
				((MailListAdapter) mailList.getAdapter()).notifyDataSetChanged();

				updateEmptyText();
			}
		}
	}

	/**
	 * Only changes the local copies; onClickMarkAllBTN sends the server request separately.
	 */
	private void markAllRead() {
		for (int i = 0; i < mails.size(); i++) {
			Mail mail = (Mail) mails.get(i);

			mail.setRead(true);
		}

		((MailListAdapter) mailList.getAdapter()).notifyDataSetChanged();
	}

	public void markMailRead(Notification2 notification) {
		readHandler.bind();
	}

	@Override
	protected void onDestroy() {
		NotificationCenter.getInstance().removeObserver(this);

		super.onDestroy();
	}

	@Override
	public void onResume() {
		updateMarkAllButton();
		// Reloading the saved folder on return makes favorites toggled in the content screen show
		// up.
		if (mailType == MailFolder.MAIL_SAVED) {
			loadMails(mailType);
		}
		super.onResume();
	}

	private void setupAdapter() {
		adapter = new MailListAdapter(this, mails);
		mailList.setAdapter(adapter);
	}

	private void selectUserTab() {
		// Tapping the tab that is already active does nothing and triggers no reload.
		if (mailType == MailFolder.MAIL_USER)
			return;

		mailType = MailFolder.MAIL_USER;

		userTab.setChecked(true);
		userTab.setTextColor(getResources().getColor(R.color.white));
		systemTab.setChecked(false);
		systemTab
				.setTextColor(getResources().getColor(R.color.captionTextAlt));
		savedTab.setChecked(false);
		savedTab.setTextColor(getResources().getColor(R.color.captionTextAlt));
		loadMails(mailType);
	}

	private void selectSystemTab() {
		if (mailType == MailFolder.MAIL_SYSTEM)
			return;

		mailType = MailFolder.MAIL_SYSTEM;

		systemTab.setChecked(true);
		systemTab.setTextColor(getResources().getColor(R.color.white));
		userTab.setChecked(false);
		userTab.setTextColor(getResources().getColor(R.color.captionTextAlt));
		savedTab.setChecked(false);
		savedTab.setTextColor(getResources().getColor(R.color.captionTextAlt));
		loadMails(mailType);
	}

	private void selectSavedTab() {
		if (mailType == MailFolder.MAIL_SAVED)
			return;

		mailType = MailFolder.MAIL_SAVED;

		savedTab.setChecked(true);
		savedTab.setTextColor(getResources().getColor(R.color.white));
		userTab.setChecked(false);
		userTab.setTextColor(getResources().getColor(R.color.captionTextAlt));
		systemTab.setChecked(false);
		systemTab
				.setTextColor(getResources().getColor(R.color.captionTextAlt));
		loadMails(mailType);
	}

	private void loadMails(MailFolder type) {
		// Only hidden here; updateEmptyText can show it again but never hides it.
		emptyText.setVisibility(View.GONE);
		switch (type) {
		case MAIL_USER:
			String accountId = BuildingEffects.getInstance().getGameContext().getUsername();
			// Clearing refreshing makes the coming onArray replace the list rather than append to
			// it.
			setRefreshing(false);
			RequestManager.getInstance().sendFetchMails(accountId, type,
					new Long(1), new Long(pageSize), this);

			// The list stays hidden behind the loading view until onArray shows it.
			mailList.setVisibility(View.GONE);
			loadingView.show();
			break;
		case MAIL_SYSTEM:
			accountId = BuildingEffects.getInstance().getGameContext().getUsername();
			setRefreshing(false);
			RequestManager.getInstance().sendFetchMails(accountId, type,
					new Long(1), new Long(pageSize), this);

			mailList.setVisibility(View.GONE);
			loadingView.show();
			break;
		case MAIL_SAVED:
			mailList.setVisibility(View.VISIBLE);
			loadingView.hide();

			// Saved mails load synchronously, so the list is replaced and shown at once without a
			// request.
			mails.clear();
			mails.addAll(GameDataStore.getInstance().loadMails());

			((MailListAdapter) mailList.getAdapter()).notifyDataSetChanged();

			updateEmptyText();

			// Clears any pending page load left over from the server folders.
			setLoading(false);
			break;
		default:
			break;
		}
	}

	public void topButtonOnClick(View view) {
		switch (view.getId()) {
		case R.id.topBackButton: {
			finish();
			break;
		}
		}
	}

	public void onClickMailTypeBTN(View view) {
		switch (view.getId()) {
		case R.id.tabUserMail: {
			selectUserTab();
			break;
		}
		case R.id.tabSystemMail: {
			selectSystemTab();
			break;
		}
		case R.id.tabSavedMail: {
			selectSavedTab();
			break;
		}
		}
	}

	public void onClickNewMailBTN(View view) {
		Intent sendMailIntent = new Intent(this, MailSendActivity.class);
		// A new mail passes 1 as send_mail_type; the reply path in MailContentActivity passes 3.
		sendMailIntent.putExtra("send_mail_type", 1);
		startActivity(sendMailIntent);
	}

	public void onClickMarkAllBTN(View view) {
		// The local list is marked read right away, without waiting for the server's answer.
		RequestManager.getInstance().sendMarkAllMessagesRead(this);
		markAllRead();
		markAllButton.setEnabled(false);
		// Resets the unread counter only when it is positive.
		long newsCount = BuildingEffects.getInstance().getGameState().getNewMessageCount();
		if (newsCount > 0)
			BuildingEffects.getInstance().getGameState()
					.setNewMessageCount(0);
	}

	@Override
	public void onArray(JSONArray json, MailFolder type) {
		// Responses for a folder that is no longer active are dropped; for example, a user-folder
		// page that arrives after switching to system leaves the list untouched.
		if (type == mailType) {
			// A first-page response clears the list and reveals it; a next-page response keeps the
			// existing mails and appends.
			if (!this.refreshing) {

				if (!mails.isEmpty()) {
					mails.clear();
				}
				mailList.setVisibility(View.VISIBLE);
				loadingView.hide();
			}
			for (int i = 0; i < json.length(); i++) {
				JSONObject mailJson = json.optJSONObject(i);
				Mail mail = new Mail(mailJson);
				mails.add(mail);
			}

			// The empty text is only checked after a first page; an empty next page changes
			// nothing.
			if (!this.refreshing && mails.isEmpty()) {
				updateEmptyText();
			}
			((MailListAdapter) mailList.getAdapter()).notifyDataSetChanged();

			// Clears loadingMore so a further page can be requested.
			setLoading(false);
			updateMarkAllButton();
			return;
		}
	}

	@Override
	public void onIndex(int index) {
		updateMarkAllButton();
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onIndex13(int paramInt) {
		setLoading(false);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, firstVisibleItem 5 with 6 visible items gives lastVisibleIndex 10.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (loadingMore)
			return;

		// Load the next page once the list stops at its last item
		if (scrollState == SCROLL_STATE_IDLE
				&& lastVisibleIndex == adapter.getCount() - 1) {
			Log.d("_________", String.format("既停下来了，又到底了！"));
			// A partial last page means nothing is left to fetch: 23 mails gives 23 % 10 = 3, so
			// it stops; 20 mails requests page 20 / 10 + 1 = 3.
			if (mails.size() % pageSize != 0)
				return;
			setRefreshing(true);
			setLoading(true);

			String accountId = BuildingEffects.getInstance().getGameContext().getUsername();

			int pageId = mails.size() / pageSize + 1;
			RequestManager.getInstance().sendFetchMails(accountId, mailType,
					pageId, 10L, this);

		}

	}

	public void setRefreshing(boolean flag) {
		refreshing = flag;
	}

	public void setLoading(boolean flag) {
		loadingMore = flag;
	}

	private void updateMarkAllButton() {
		// A null or empty list disables the button; any mail enables it, whether read or not.
		if (mails == null || mails.size() == 0)
			markAllButton.setEnabled(false);
		else
			markAllButton.setEnabled(true);
	}

	private void updateEmptyText() {
		if (mails != null && mails.isEmpty()) {
			// The empty-state text comes from MailFolder for the active folder.
			String title = MailFolder.getTitle(mailType);
			emptyText.setVisibility(View.VISIBLE);
			emptyText.setText(title);
		}
	}

}
