/*
 * Base list row with three panels in one layout, each inflated on first use. The info panel shows
 * an item's costs and confirm button, the processing panel shows progress and speed-up, and the
 * select panel sets a count with a seek bar and a text field. Each show method hides the other
 * two, inflates its panel from a ViewStub on first use and only re-shows it later. The seek bar
 * and text field update each other through guard flags, with itemNum as the chosen count. The
 * loading methods swap a button for a shared spinner and block touches until hideLoading.
 */
package com.rentevo.galaxyempire.google.utils.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.device.GameSettings;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.notification.Notification2;
import com.rentevo.galaxyempire.google.utils.notification.NotificationCenter;

public class ItemActionPanel extends FrameLayout implements
		TextWatcher, SeekBar.OnSeekBarChangeListener {
	protected Button confirmSelectButton;
	protected Button cancelSelectButton;

	protected FrameLayout rootView;
	protected ViewGroup infoPanel;
	protected ImageView itemImage;
	protected TextView itemNameText;
	protected Button cancelButton;
	protected TextView metalText;
	protected TextView crystalText;
	protected TextView deuteriumText;
	protected TextView timeText;
	protected Button confirmButton;
	protected Button techTreeButton;
	protected TextView techLevelText;
	protected TextView fleetCountText;

	protected LoadingView loadingView;

	protected ViewGroup processingPanel;
	protected TextView processingTitleText;
	protected ProgressBar progressBar;
	protected TextView progressText;
	protected TextView restTimeText;
	protected Button speedUpButton;
	protected Button stopButton;

	protected ViewGroup selectPanel;
	protected TextView selectNameText;
	protected SeekBar countSeekBar;
	protected EditText countEditText;
	protected TextView totalTimeText;
	/**
	 * Guide animation on the speed-up button; startLoadingAnim sets it, PanelAnimStarter starts it
	 * and showSpeedLoading stops it.
	 */
	AnimationDrawable animDrawable;

	/**
	 * While true, touches are intercepted and consumed here, so no child receives them; the
	 * loading methods set it and hideLoading clears it.
	 */
	protected boolean interceptTouch = false;

	public ItemActionPanel(Context context) {
		super(context);
		// The inflated layout becomes this frame's only child; the panels inside it are inflated
		// later.
		addView(createRootView());
	}

	private View createRootView() {
		rootView = (FrameLayout) LayoutInflater.from(GameHelper.activity)
				.inflate(R.layout.view_item_action_panel, null);
		ViewGroup rootLayout = (ViewGroup) rootView
				.findViewById(R.id.rootLayout);
		GameHelper.scaleViewGroup(rootLayout);

		// "stopLoading" is looked up by name when the notification fires
		NotificationCenter.getInstance().addObserver(this, "stopLoading",
				"K_NOTIFICATION_STOP_ANIM", null);

		return rootView;
	}

	protected void showItemPanel() {
		hideLoading();

		if (processingPanel != null) {
			processingPanel.setVisibility(View.GONE);
		}

		if (selectPanel != null) {
			selectPanel.setVisibility(View.GONE);
		}

		// A ViewStub can be inflated only once, so the view lookups run on the first show only and
		// later calls just make the panel visible.
		if (infoPanel == null) {
			ViewStub stub = (ViewStub) rootView
					.findViewById(R.id.action_info_panel_stub);
			infoPanel = (ViewGroup) stub.inflate();

			GameHelper.scaleViewGroupChildren(infoPanel, true);
			itemImage = (ImageView) infoPanel.findViewById(R.id.image);
			techLevelText = (TextView) infoPanel
					.findViewById(R.id.techlevelslabel);
			fleetCountText = (TextView) infoPanel
					.findViewById(R.id.fleetcountlabel);
			itemNameText = (TextView) infoPanel.findViewById(R.id.namelabel);

			cancelButton = (Button) infoPanel.findViewById(R.id.cancelbutton);

			metalText = (TextView) infoPanel.findViewById(R.id.metal);
			crystalText = (TextView) infoPanel.findViewById(R.id.crystal);
			deuteriumText = (TextView) infoPanel.findViewById(R.id.deuterium);
			timeText = (TextView) infoPanel.findViewById(R.id.time);

			confirmButton = (Button) infoPanel.findViewById(R.id.confirmbutton);
			techTreeButton = (Button) infoPanel
					.findViewById(R.id.techtreebutton);

		} else {
			infoPanel.setVisibility(View.VISIBLE);
		}
	}

	public void setItemImg(int resId) {
		itemImage.setImageResource(resId);
	}

	public void setItemNameTxt(int resId) {
		itemNameText.setText(resId);
	}

	public void setItemNameTxt(String text) {
		itemNameText.setText(text);
	}

	public void setMetalRequireTxt(long value) {
		metalText.setText(Long.toString(value));
	}

	public void setCrystalRequireTxt(long value) {
		crystalText.setText(Long.toString(value));
	}

	public void setDeuteriumRequireTxt(long value) {
		deuteriumText.setText(Long.toString(value));
	}

	public void setTimeTxt(String value) {
		timeText.setText(value);
	}

	public void updateConfirmState(boolean metal, boolean crystal,
			boolean deuterium, boolean isCanUpgrade) {
		// Confirm needs all three resources and the upgrade check, while the colours reflect only
		// the resources.
		boolean canConfirm = metal && crystal && deuterium && isCanUpgrade;
		setCanConfirm(canConfirm);
		updateRequireColors(metal, crystal, deuterium);
	}

	public void setCanConfirm(boolean canConfirm) {
		if (canConfirm) {
			infoPanel.setBackgroundResource(R.drawable.common_plus_bg);
		} else {
			infoPanel.setBackgroundResource(R.drawable.common_minus_bg);
		}

		confirmButton.setEnabled(canConfirm);
	}

	public void updateRequireColors(boolean metalEnable, boolean crystalEnable,
			boolean deuteriumEnable) {
		metalText.setTextColor(metalEnable ? Color.WHITE : Color.RED);
		crystalText.setTextColor(crystalEnable ? Color.WHITE : Color.RED);
		deuteriumText.setTextColor(deuteriumEnable ? Color.WHITE : Color.RED);
	}

	/**
	 * Needs showItemPanel to have run, because both buttons are found only then; the listener goes
	 * to those two buttons, not to this frame.
	 */
	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		confirmButton.setOnClickListener(onClickListener);
		techTreeButton.setOnClickListener(onClickListener);
	}

	/**
	 * INVISIBLE, unlike GONE, keeps the button's space in the layout.
	 */
	public void setTechTreeBtnVisible(boolean visible) {
		if (visible) {
			techTreeButton.setVisibility(View.VISIBLE);
		} else {
			techTreeButton.setVisibility(View.INVISIBLE);
		}
	}

	public void setTechLevel(long techLevel) {
		techLevelText.setVisibility(View.VISIBLE);
		techLevelText
				.setText(String.format(
						GameHelper.activity.getString(R.string.popup_lvl),
						techLevel));
	}

	public void setFleetCount(long count) {
		fleetCountText.setVisibility(View.VISIBLE);
		fleetCountText.setText(Long.toString(count));
	}

	protected void showProcessingPanel() {
		if (infoPanel != null) {
			infoPanel.setVisibility(View.GONE);
		}

		if (selectPanel != null) {
			selectPanel.setVisibility(View.GONE);
		}

		// The guide checks below sit inside the first-inflation branch, so they run only when this
		// instance's processing panel is first built.
		if (processingPanel == null) {
			ViewStub stub = (ViewStub) rootView
					.findViewById(R.id.action_processingpanel_stub);
			processingPanel = (ViewGroup) stub.inflate();

			GameHelper.scaleViewGroupChildren(processingPanel, true);

			processingTitleText = (TextView) processingPanel
					.findViewById(R.id.titlelabel);
			progressBar = (ProgressBar) processingPanel
					.findViewById(R.id.progress);
			progressText = (TextView) processingPanel
					.findViewById(R.id.progresslabel);

			restTimeText = (TextView) processingPanel
					.findViewById(R.id.researchtime);
			speedUpButton = (Button) processingPanel
					.findViewById(R.id.speedbutton);
			stopButton = (Button) processingPanel.findViewById(R.id.stopbutton);

			// Step 2 of a guide moves on to 3 and highlights the speed-up button
			if (GameSettings.rocketGuideStep == 2) {
				GameSettings.rocketGuideStep = 3;
				startLoadingAnim();
			}

			if (GameSettings.cargoGuideStep == 2) {
				GameSettings.cargoGuideStep = 3;
				startLoadingAnim();
			}

			if (GameSettings.speedUpGuide) {
				startLoadingAnim();
			}
		} else {
			processingPanel.setVisibility(View.VISIBLE);
		}
	}

	public void setProcessingTitle(String title) {
		processingTitleText.setText(title);
	}

	/**
	 * The value is a percent from 0 to 100, used both as the bar's progress and as the argument of
	 * the progress label format.
	 */
	public void setProgress(int progress) {
		progressBar.setProgress(progress);
		progressText.setText(String.format(
				GameHelper.activity.getString(R.string.local_research_progress),
				progress));
	}

	public void setRestTime(String value) {
		restTimeText.setText(value);
	}

	/**
	 * curVolMax is the largest count allowed; the seek bar, confirm state and total time are reset
	 * on every call, not only on first inflation.
	 */
	protected void showSelectPanel(int curVolMax) {
		hideLoading();

		if (infoPanel != null) {
			infoPanel.setVisibility(View.GONE);
		}

		if (processingPanel != null) {
			processingPanel.setVisibility(View.GONE);
		}

		if (selectPanel == null) {
			ViewStub stub = (ViewStub) rootView
					.findViewById(R.id.action_selectpanel_stub);
			selectPanel = (ViewGroup) stub.inflate();

			GameHelper.scaleViewGroupChildren(selectPanel, true);

			selectNameText = (TextView) selectPanel.findViewById(R.id.selectnamelabel);
			countSeekBar = (SeekBar) selectPanel.findViewById(R.id.intputcount);
			countEditText = (EditText) selectPanel.findViewById(R.id.inputtext);
			totalTimeText = (TextView) selectPanel.findViewById(R.id.totaltime);
			confirmSelectButton = (Button) selectPanel
					.findViewById(R.id.positivebutton);
			cancelSelectButton = (Button) selectPanel
					.findViewById(R.id.midbutton);
			countSeekBar.setOnSeekBarChangeListener(this);
			countEditText.addTextChangedListener(this);
		} else {
			selectPanel.setVisibility(View.VISIBLE);
		}

		// Small maximums get finer seek bar steps per item
		if (curVolMax < 100) {
			seekStep = 100;
		} else {
			seekStep = 1;
		}

		// E.g. a maximum of 5 gives a bar of 500, so progress 250 means 2 items; a maximum of 300
		// gives a bar of 300 with one step per item.
		countSeekBar.setMax(curVolMax * seekStep);
		countSeekBar.setProgress(0);
		confirmSelectButton.setEnabled(false);
		setTotalTime(GameHelper.formatDuration(0));
	}

	private int itemNum = 0;

	/**
	 * Set while the text handler moves the seek bar, so the progress callbacks this raises are
	 * ignored.
	 */
	private boolean textUpdating = false;
	/**
	 * Seek bar units per item, chosen in showSelectPanel; item counts are read as progress divided
	 * by it.
	 */
	private int seekStep = 100;

	protected boolean applyItemNum(int num) {
		// Returns true only when the count changes; confirm is enabled for any count above zero.
		if (itemNum != num) {
			itemNum = num;
			this.confirmSelectButton.setEnabled(itemNum > 0);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (!textUpdating) {
			inputUpdating = true;
			// Integer division drops partial steps, e.g. progress 250 with step 100 gives 2;
			// inputUpdating makes the text callback raised here only move the cursor.
			applyItemNum(progress / seekStep);
			setInputNum(progress / seekStep);
			inputUpdating = false;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * Set while the seek bar writes the text field, so onTextChanged only moves the cursor to the
	 * end.
	 */
	private boolean inputUpdating = false;

	@Override
	public void onTextChanged(CharSequence rawS, int start, int before,
			int count) {
		if (inputUpdating) {
			countEditText.setSelection(rawS.length());
		} else {
			// A lone "0" is left as is. A leading zero is stripped; the setText re-enters this
			// method with the shorter text, while this call goes on with the original, which
			// parseInt reads without the zero.
			if (rawS.toString().startsWith("0")) {
				if (rawS.length() == 1) {
					return;
				} else {
					countEditText.setText(rawS.toString().substring(1));
				}
			}

			// Text equal to the current count needs no work. This also ends the re-entrant call
			// raised by setInputNum below, since applyItemNum runs first.
			if (rawS.toString().equals(Integer.toString(itemNum))) {
				return;
			}

			textUpdating = true;

			if (rawS.toString().length() == 0) {
				applyItemNum(0);
				setInputNum(0);
				countSeekBar.setProgress(0);
			} else {
				// A typed count above the bar's limit is clamped; e.g. with limit 5, typing 8 sets
				// the count to 5 and the bar to its maximum.
				int maxCount = Integer.parseInt(rawS.toString());
				if (maxCount <= countSeekBar.getMax() / seekStep) {
					applyItemNum(maxCount);
					setInputNum(maxCount);
					countSeekBar.setProgress(maxCount * seekStep);
				} else {
					maxCount = countSeekBar.getMax() / seekStep;
					applyItemNum(maxCount);
					setInputNum(maxCount);
					countSeekBar.setProgress(countSeekBar.getMax());
				}
			}

			textUpdating = false;
			// The cursor goes after the digits of the applied count.
			countEditText.setSelection(Integer.toString(itemNum).length());
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	public void setSelectName(String text) {
		selectNameText.setText(text);
	}

	protected void setInputNum(int num) {
		countEditText.setText(Integer.toString(num));
	}

	public int getItemNum() {
		return itemNum;
	}

	public void setTotalTime(String text) {
		totalTimeText.setText(text);
	}

	/**
	 * The spinner replaces the select panel's confirm button and the cancel button is hidden;
	 * hideLoading restores both.
	 */
	public void showBuildLoading() {
		setInterceptTouch(true);

		if (loadingView == null) {
			loadingView = LoadingView.getSmallLoadingView();
		}

		confirmSelectButton.setVisibility(View.INVISIBLE);
		cancelSelectButton.setVisibility(View.INVISIBLE);

		loadingView.setTagView(confirmSelectButton).attachToTagView().show();
	}

	public void showTechLoading() {
		setInterceptTouch(true);

		if (loadingView == null) {
			loadingView = LoadingView.getSmallLoadingView();
		}

		confirmButton.setVisibility(View.INVISIBLE);

		loadingView.setTagView(confirmButton);

		loadingView.attachToTagView().show();
	}

	public void showSpeedLoading() {
		setInterceptTouch(true);

		if (loadingView == null) {
			loadingView = LoadingView.getSmallLoadingView();
		}

		// Stops any guide animation and restores the plain background before the button is hidden
		// behind the spinner.
		if (animDrawable != null) {
			speedUpButton.setBackgroundResource(R.drawable.btn_click);
			animDrawable.stop();
			animDrawable = null;
		}

		speedUpButton.setVisibility(View.INVISIBLE);

		loadingView.setTagView(speedUpButton).attachToTagView().show();
	}

	public void startLoadingAnim() {
		speedUpButton.setBackgroundResource(R.anim.green_button_anim);
		animDrawable = (AnimationDrawable) speedUpButton.getBackground();
		// new Handler() binds to the calling thread's looper, and PanelAnimStarter starts
		// animDrawable 50 ms later. speedUpButton must already be found, so the processing panel
		// must be inflated.
		Handler handler = new Handler();
		handler.postDelayed(new PanelAnimStarter(this), 50);
	}

	public void showRestLoading() {
		setInterceptTouch(true);

		if (loadingView == null) {
			loadingView = LoadingView.getSmallLoadingView();
		}

		stopButton.setVisibility(View.INVISIBLE);

		loadingView.setTagView(stopButton);

		loadingView.attachToTagView().show();
	}

	/**
	 * Called through NotificationCenter for the stop-animation notification; the notification
	 * argument is not used.
	 */
	public void stopLoading(Notification2 notification) {
		hideLoading();
	}

	public void hideLoading() {
		setInterceptTouch(false);

		// The spinner is detached and whichever button it covered is shown again; touches are
		// accepted again even when no spinner was ever created.
		if (loadingView != null) {
			loadingView.hide().removeFromParent();
			loadingView.getTagView().setVisibility(View.VISIBLE);
		}

		if (cancelSelectButton != null) {
			cancelSelectButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (interceptTouch) {
			return true;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (interceptTouch) {
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

	public void setInterceptTouch(boolean intercept) {
		this.interceptTouch = intercept;
	}

}
