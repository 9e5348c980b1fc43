/*
 * Shows the one mail handed over in the static currentMail, which must be set before the activity
 * starts. Opening an unread mail marks it read: it sends a server request, posts a notification
 * and decrements the unread count. User and alliance bodies are HTML-escaped plain text, while all
 * other types are loaded as HTML. The buttons reply through a static hand-off to MailSendActivity,
 * toggle the local saved copy, delete and then go back, or open the battle report by mail id.
 */
package com.rentevo.galaxyempire.google.activity.mail;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.database.GameDataStore;
import com.rentevo.galaxyempire.google.device.MailFolder;
import com.rentevo.galaxyempire.google.device.MailType;
import com.rentevo.galaxyempire.google.model.Mail;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.notification.NotificationCenter;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MailContentActivity extends GEActivity {
	/**
	 * onCreate dereferences this without a null check; onBackPressed clears it.
	 */
	public static Mail currentMail;
	private TextView titleText, senderText, timeText;

	private WebView contentView;

	private Button replyButton;
	private ToggleButton favoriteToggle;
	private Button deleteButton, reportButton;

	/**
	 * Only used to disable delete when the mail was opened from the saved folder.
	 */
	public static MailFolder currentMailType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_content);

		ViewGroup baseLayout = (ViewGroup) findViewById(R.id.base_layout_mail);
		GameHelper.scaleViewGroup(baseLayout);

		titleText = (TextView) findViewById(R.id.mailTitle);
		senderText = (TextView) findViewById(R.id.mailSender);
		timeText = (TextView) findViewById(R.id.mailTime);

		titleText.setSelected(true);
		timeText.setSelected(true);

		contentView = (WebView) findViewById(R.id.mailContent);

		// On API 11 and later, switch the web view to a software layer through reflection
		if (GameConfig.sdkInt >= 11) {
			contentView.setBackgroundColor(getResources().getColor(R.color.transparent));
			try {
				// The method is looked up by reflection; if it is missing, NoSuchMethodException
				// is swallowed and the default layer stays.
				Method layerTypeSetter = contentView.getClass().getMethod(
						"setLayerType",
						new Class[] { Integer.TYPE, Paint.class });
				layerTypeSetter.invoke(contentView, new Object[] { View.LAYER_TYPE_SOFTWARE, null });
			} catch (NoSuchMethodException e) {
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} else
			contentView.setBackgroundColor(0);

		contentView.getSettings().setJavaScriptEnabled(true);
		contentView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		contentView.setWebViewClient(new WebViewClient());

		replyButton = (Button) findViewById(R.id.replyButton);
		favoriteToggle = (ToggleButton) findViewById(R.id.favoriteToggle);
		deleteButton = (Button) findViewById(R.id.deleteButton);
		reportButton = (Button) findViewById(R.id.reportButton);

		// Runs once per mail because isRead is set first; MailActivity hears
		// K_NOTIFICATION_MARK_MAIL and rebinds its row.
		if (!currentMail.isRead()) {
			currentMail.setRead(true);
			RequestManager.getInstance().sendMarkMessageRead(currentMail.getId());
			NotificationCenter.getInstance().postNotification("K_NOTIFICATION_MARK_MAIL",
					null);
			long newsCount = BuildingEffects.getInstance().getGameState().getNewMessageCount();
			// The positive check keeps the unread count from going below zero.
			if (newsCount > 0)
				BuildingEffects.getInstance().getGameState().setNewMessageCount(
						newsCount - 1);
		}

		bindMail();
	}

	private void bindMail() {
		// Alliance mails show "sender-alliance" as the title, for example "Kira-Vega".
		if (currentMail.getMessageType() == MailType.MT_ALLIANCE_MAIL)
			titleText.setText(String.format("%s-%s", currentMail.getFrom(),
					currentMail.getFromAllianceName()));
		else
			titleText.setText(currentMail.getFrom());

		// The view held in senderText shows the date, and the one in timeText shows the subject.
		senderText.setText(currentMail.getFormattedDate());
		timeText.setText(currentMail.getSubject());

		// Only player-written bodies are escaped; system and report bodies are rendered as the
		// HTML they contain.
		if (currentMail.getMessageType() == MailType.MT_USER_MAIL
				|| currentMail.getMessageType() == MailType.MT_ALLIANCE_MAIL)
			loadFormattedBody(currentMail.getBody());
		else
			loadHtml(currentMail.getBody());

		updateButtons();
	}

	private void updateButtons() {
		// Reply is enabled only for user and alliance mail; any unlisted type keeps the button
		// state from the layout.
		switch (currentMail.getMessageType()) {
		case MT_REPORT_MAIL:
			replyButton.setEnabled(false);
			break;
		case MT_SYSTEM_MAIL:
			replyButton.setEnabled(false);
			break;
		case MT_USER_MAIL:
			replyButton.setEnabled(true);
			break;
		case MT_ALLIANCE_MAIL:
			replyButton.setEnabled(true);
			break;
		case MT_EXPLORE_COMBAT:
			replyButton.setEnabled(false);
			break;
		default:
			break;
		}

		updateFavorite();
		updateDeleteButton();

		// Only battle-type mails have a detail report to open.
		if (currentMail.getMessageType() == MailType.MT_REPORT_MAIL
				|| currentMail.getMessageType() == MailType.MT_EXPLORE_COMBAT)
			reportButton.setEnabled(true);
		else
			reportButton.setEnabled(false);
	}

	private void updateFavorite() {
		// The toggle mirrors whether the local store holds this mail id, not any server state.
		if (GameDataStore.getInstance().hasMail(currentMail.getId()))
			favoriteToggle.setChecked(true);
		else
			favoriteToggle.setChecked(false);
	}

	private void updateDeleteButton() {
		// A saved copy is local only, so it cannot be deleted on the server from here.
		if (currentMailType == MailFolder.MAIL_SAVED)
			deleteButton.setEnabled(false);
		else
			deleteButton.setEnabled(true);
	}

	private void loadFormattedBody(String content) {
		StringBuilder localeContent = formatBody(content);
		// A null base URL leaves relative links in the body without a base to resolve against.
		contentView.loadDataWithBaseURL(null, localeContent.toString(),
				"text/html", "utf-8", null);
	}

	private void loadHtml(String html) {
		contentView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	private StringBuilder formatBody(String body) {
		// Escaping runs before newlines become <br>, so the inserted tags are not escaped
		// themselves. For example, "a<b\nc" becomes "a&lt;b<br>c".
		body = TextUtils.htmlEncode(body).replaceAll("\n", "<br>");
		StringBuilder buff = new StringBuilder();
		// Wraps the escaped text in a body and a font color; the tag text is fixed, with no user
		// input in it.
		buff.append("<body>").append("<font color=dafefe>")
				.append(String.format("%s", body)).append("</font>")
				.append("</body>");

		return buff;

	}

	@Override
	public void onBackPressed() {
		// Clearing the static mail lets a later open fail fast instead of showing a stale mail.
		currentMail = null;
		super.onBackPressed();
	}

	public void topButtonOnClick(View view) {
		switch (view.getId()) {
		case R.id.topBackButton: {
			onBackPressed();
			break;
		}
		}
	}

	public void onClickFunctionBTNs(View view) {
		switch (view.getId()) {
		case R.id.replyButton: {
			Intent sendMailIntent = new Intent(this, MailSendActivity.class);
			sendMailIntent.putExtra("send_mail_type", 3);
			// The mail being replied to is passed statically and must be set before startActivity.
			MailSendActivity.replyMail = currentMail;
			startActivity(sendMailIntent);
			break;
		}
		case R.id.favoriteToggle: {
			// ToggleButton has already flipped by the time the click arrives, so checked means the
			// user just turned it on.
			if (favoriteToggle.isChecked()) {
				Log.d("%s", "ON");
				GameDataStore.getInstance().insertMail(currentMail);
			} else {
				Log.d("%s", "OFF");
				GameDataStore.getInstance().deleteMail(currentMail.getId());
			}
			break;
		}
		case R.id.deleteButton: {
			// The notification must be posted before onBackPressed, because MailActivity removes
			// its selectedMail in response.
			RequestManager.getInstance().sendDeleteMessage(currentMail.getId());

			NotificationCenter.getInstance().postNotification("K_NOTIFICATION_DELETE_MAIL",
					null);
			onBackPressed();

			break;
		}
		case R.id.reportButton: {
			Intent reportIntent = new Intent(this, MailDetailReportActivity.class);
			// MailDetailReportActivity reads this id back, with 0 if it is missing.
			reportIntent.putExtra("mailid", currentMail.getId());
			startActivity(reportIntent);
			break;
		}
		}
	}
}
