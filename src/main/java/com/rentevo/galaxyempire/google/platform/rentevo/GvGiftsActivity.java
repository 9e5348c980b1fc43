/*
 * Gift screen that asks the cpi GiftManager for a gift when the request button is pressed and
 * forwards any gift it returns to the game server. initViews registers this activity as the
 * GiftManager listener, so onSuccess and onFailure come from the library. onSuccess passes the
 * JSON to RequestManager.sendGiftIncome with this activity as the IntLongListener, and
 * onLongValue2 or onIntValue2 then report the server result. onFailure, onLongValue2 and
 * onIntValue2 each restore the request button through showRequestButton. The GiftManager timer
 * runs between onStart and onStop.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.novicetask.GridViewInScrollView;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.IntLongListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.MessageDialog;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

import org.json.JSONObject;

public class GvGiftsActivity extends GEActivity implements
		View.OnClickListener, IntLongListener, com.rentevo.nexus2.cpi.GiftListener {
	private LoadingView loadingView = null;
	private Button requestButton = null;
	private ImageButton giftButton = null;
	private Button retryButton = null;
	private TextView messageText = null;
	private GridViewInScrollView giftGrid = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commongift);
		// Runs once from onCreate to bind the views and register with the
		// cpi library.
		initViews();
	}

	private void initViews() {
		GameHelper.scaleViewGroup((ViewGroup) findViewById(R.id.layoutMainList));

		requestButton = ((Button) findViewById(R.id.btnGetPackage));
		loadingView = (LoadingView) findViewById(R.id.frameLoadingAnimation);
		messageText = (TextView) findViewById(R.id.textGift);
		giftGrid = (GridViewInScrollView) findViewById(R.id.grdvGiftList);
		giftButton = (ImageButton) findViewById(R.id.btnGift);
		giftButton.setVisibility(View.VISIBLE);
		retryButton = ((Button) findViewById(R.id.btnRetry));
		retryButton.setVisibility(View.VISIBLE);
		requestButton.setOnClickListener(this);
		com.rentevo.nexus2.cpi.GiftManager.setDuration(1);
		// The ids are read from the same static licensing GameConfig that GvDrmLicensingActivity
		// fills, so the market id follows the store channel chosen there.
		com.rentevo.nexus2.cpi.GiftManager.init(this, PlatformConfig.getServiceCode(),
				com.rentevo.lib.checker.GameConfig.getGameId(),
				com.rentevo.lib.checker.GameConfig.getCompanyId(),
				com.rentevo.lib.checker.GameConfig.getMarketId());

		com.rentevo.nexus2.cpi.GiftManager.setButton(giftButton);
		com.rentevo.nexus2.cpi.GiftManager.setListener(this);

		// Widths and offsets go through GameHelper.scaleValue so they scale like the layout scaled
		// by scaleViewGroup above.
		messageText.setWidth(GameHelper.scaleValue(360));
		messageText.setText(R.string.No_Gift_Yet);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) loadingView
				.getLayoutParams();
		// Shifts the loading view left by the scaled 75 units and keeps its other margins;
		// setLayoutParams makes the edited params take effect.
		lp.setMargins(lp.leftMargin - GameHelper.scaleValue(75), lp.topMargin,
				lp.rightMargin, lp.bottomMargin);
		loadingView.setLayoutParams(lp);

	}

	public void onClose(View view) {
		int id = view.getId();
		// Only btnClosePopup finishes the activity; any other view id is ignored.
		switch (id) {
		case R.id.btnClosePopup:
			finish();
			break;
		default:
			// Do Nothing.
		}
	}

	@Override
	public void onSuccess(JSONObject result) {
		// A null result sends nothing to the server and leaves the request button hidden.
		if (result != null) {
			RequestManager.getInstance().sendGiftIncome(result.toString(), this);
			// When GiftStorage.enabled is set, the same JSON string is also saved and sent through
			// GiftStorage.
			if (GiftStorage.enabled) {
				GiftStorage.saveGift(result.toString());
				GiftStorage.sendGift(result.toString());
			}
		}
	}

	@Override
	public void onFailure(String message) {
		showRequestButton();
		messageText.setText(R.string.Server_Problem_Gift);
	}

	@Override
	public void onLongValue2(long value) {
		showRequestButton();
		// Only a positive value shows the dialog, with the value as the message argument; for
		// example 500 formats Gift_Coin_Message_2 with 500. Zero or less only restores the button.
		if (value > 0) {
			MessageDialog dialog = MessageDialog.createDialog().showLargeLayout();

			dialog.setTitle(getResources().getString(R.string.Congratulation));
			dialog.setMessage(getResources().getString(
					R.string.Gift_Coin_Message_2, value));
			dialog.show();
		}
	}

	@Override
	public void onIntValue2(int value) {
		showRequestButton();
		// Any int result is shown as a server problem; the value itself is not read.
		messageText.setText(R.string.Server_Problem_Gift);
	}

	private void showRequestButton() {
		loadingView.setVisibility(View.INVISIBLE);
		requestButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.btnGetPackage:
			// Stays hidden until one of the server or failure callbacks calls showRequestButton.
			view.setVisibility(View.INVISIBLE);

			loadingView.show();

			com.rentevo.nexus2.cpi.GiftManager.requestGift();
			break;
		}
	}

	@Override
	protected void onStart() {
		// The timer is started before super.onStart and stopped before super.onStop, so each start
		// is paired with a stop.
		com.rentevo.nexus2.cpi.GiftManager.startTimer();
		super.onStart();
	}

	@Override
	public void onStop() {
		com.rentevo.nexus2.cpi.GiftManager.stopTimer();
		super.onStop();
	}
}
