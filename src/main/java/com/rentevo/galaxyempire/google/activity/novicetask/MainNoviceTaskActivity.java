/*
 * Runs the novice quest panel as a state machine on stepState: a greeting, a wait while the
 * current quest is fetched, the quest description, its targets and rewards, and a completion
 * screen. Each show method builds or inflates one view, adds it to the container with fresh
 * margins and sets stepState. onStepBtnClick removes the view it finds and calls the show method
 * for the next state. showWaiting sends a fetch request with this activity as the PairListener,
 * and onPair stores the returned current and next quest and lets refreshTaskState choose the
 * screen. Showing rewards also runs triggerTaskEvents, which by quest number may point the planet
 * scene arrow at a building, set GameSettings guide flags, change PlanetActivity's request code or
 * post uiHandler messages.
 */
package com.rentevo.galaxyempire.google.activity.novicetask;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.PlanetActivity;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.BuildingType;
import com.rentevo.galaxyempire.google.device.GameSettings;
import com.rentevo.galaxyempire.google.device.StoreChannel;
import com.rentevo.galaxyempire.google.galaxymap.PlanetScene;
import com.rentevo.galaxyempire.google.model.Quest;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.PairListener;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.dispatch.MethodInvoker;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

import java.util.ArrayList;

public class MainNoviceTaskActivity extends GEActivity implements PairListener {

	/**
	 * Static, so it outlives a finished activity instance. It stays true until refreshTaskState
	 * first shows a quest, and showGreeting sets it true again. initViews reads it to show either
	 * the primary button alone or the secondary and close buttons.
	 */
	private static boolean isFirstStep = true;
	/**
	 * Static counter that lets quest 7 in triggerTaskEvents point at the robotics factory only
	 * once; showCompletion resets it to 0.
	 */
	private static int guideCounter = 0;

	private Button primaryButton = null;
	private Button secondaryButton = null;

	private LoadingView loadingView = null;
	private ImageView guideImage = null;

	private Quest currentTask = null;
	private Quest nextTask = null;

	RelativeLayout container = null;
	RelativeLayout.LayoutParams layoutParams = null;

	private TextView waitingText = null;
	private TextView greetingText = null;

	private View descriptionView = null;
	private View rewardsView = null;
	private View completionView = null;

	private Button closeButton = null;

	/**
	 * Panel on screen, which decides what the step buttons do: 1 greeting, 2 description, 3
	 * targets and rewards, 4 completion, 5 last completion whose primary tap finishes the
	 * activity. 0 means no panel takes button input, as during a fetch.
	 */
	private int stepState = -1;
	/**
	 * When true, onKeyDown withholds the back key from the superclass; the greeting and
	 * description panels set it, and the rewards and completion panels clear it.
	 */
	private boolean hasOverlay = false;

	boolean isWelcome = false;

	private Animation firstAnimation = null;
	Animation secondAnimation = null;
	Animation thirdAnimation = null;
	Animation fourthAnimation = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_novice_task_cover);

		BuildingEffects.getInstance().getSoundEngine()
				.preloadEffect(this, R.raw.quest_complete);

		Intent intent = getIntent();

		// The extra defaults to false when the intent does not carry it.
		boolean welcome = intent.getBooleanExtra("welcome", false);

		if (welcome)
			isWelcome = true;

		stepState = 0;
		hasOverlay = false;
		initViews();
	}

	private void initViews() {
		GameHelper.scaleViewGroup((ViewGroup) findViewById(R.id.main_layout));

		guideImage = (ImageView) findViewById(R.id.guide_character_frame);
		closeButton = (Button) findViewById(R.id.btn_novice_task_close_panel);

		primaryButton = (Button) findViewById(R.id.novice_task_step_button_primary);
		secondaryButton = (Button) findViewById(R.id.novice_task_step_button_secondary);

		if (isFirstStep) {
			primaryButton.setVisibility(View.VISIBLE);
			secondaryButton.setVisibility(View.GONE);
			closeButton.setVisibility(View.GONE);
		} else {
			primaryButton.setVisibility(View.GONE);
			secondaryButton.setVisibility(View.VISIBLE);
			closeButton.setVisibility(View.VISIBLE);
		}

		loadingView = (LoadingView) findViewById(R.id.loading_overlay);
		container = (RelativeLayout) findViewById(R.id.view_container);

		startAnimations();
	}

	private void startAnimations() {
		firstAnimation = AnimationUtils.loadAnimation(
				MainNoviceTaskActivity.this, R.anim.novice_task_panel_show);
		secondAnimation = AnimationUtils.loadAnimation(
				MainNoviceTaskActivity.this, R.anim.character_float_in);
		thirdAnimation = AnimationUtils.loadAnimation(
				MainNoviceTaskActivity.this, R.anim.character_float_out);
		fourthAnimation = AnimationUtils.loadAnimation(
				MainNoviceTaskActivity.this, R.anim.character_move_out);

		// Each animation gets its own listener holding this activity; only firstAnimation is
		// started here, on guideImage.
		firstAnimation
				.setAnimationListener(new ShowPanelAnimationListener(this));
		secondAnimation.setAnimationListener(new ChainAnimationListener(this));
		thirdAnimation.setAnimationListener(new ThirdAnimationListener(this));
		fourthAnimation.setAnimationListener(new FourthAnimationListener(this));

		guideImage.setVisibility(View.VISIBLE);
		guideImage.startAnimation(firstAnimation);
	}

	/**
	 * Finishes, then posts message 609 to PlanetActivity's uiHandler; the back key without an
	 * overlay posts the same message.
	 */
	public void onClose(View v) {
		switch (v.getId()) {
		case R.id.btn_novice_task_close_panel:
			finish();
			PlanetActivity.instance.uiHandler.sendEmptyMessage(609);
			break;
		}
	}

	/**
	 * Every branch first removes the panel it finds and sets stepState to 0 before calling the
	 * next show method, which sets the new state. Example: primary at 2 goes to rewards (3),
	 * secondary at 3 goes back to the description (2). While a fetch is pending the state stays 0
	 * and taps do nothing.
	 */
	public void onStepBtnClick(View v) {
		switch (v.getId()) {
		case R.id.novice_task_step_button_primary: {

			if (MainNoviceTaskActivity.this.stepState != 0) {
				if (MainNoviceTaskActivity.this.stepState == 2) {

					container.removeView(descriptionView);
					stepState = 0;

					// Disabled as well as hidden while rewards show; the secondary-button branch
					// enables it again when going back to the description.
					primaryButton.setEnabled(false);
					primaryButton.setVisibility(View.GONE);
					secondaryButton.setVisibility(View.VISIBLE);
					closeButton.setVisibility(View.VISIBLE);

					showRewards(currentTask);

				} else if (MainNoviceTaskActivity.this.stepState == 3) {
					// Completion follows only when the quest reports isQuestState; otherwise the
					// tap leaves the rewards panel in place.
					if (currentTask.isQuestState()) {
						container.removeView(rewardsView);
						stepState = 0;
						// stepState 5 is set before showCompletion, which keeps 5 instead of
						// writing 4, so the next primary tap finishes the activity.
						if (currentTask.isLast()) {
							primaryButton
									.setText(getString(R.string.common_go_back_to_office));
							stepState = 5;
						}
						closeButton.setVisibility(View.GONE);
						showCompletion(currentTask);
					}

				} else if (MainNoviceTaskActivity.this.stepState == 4) {
					container.removeView(completionView);
					stepState = 0;
					// If the next quest already reports isQuestState, the server is asked again
					// through showWaiting. Otherwise the next quest becomes current and its
					// description is shown without a fetch.
					if (nextTask.isQuestState()) {
						closeButton.setVisibility(View.GONE);
						showWaiting();
					} else {
						currentTask = nextTask;
						nextTask = null;
						BuildingEffects.getInstance().setCurrentQuest(currentTask);
						showDescription(currentTask);
					}
				} else if (MainNoviceTaskActivity.this.stepState == 1) {
					container.removeView(greetingText);
					stepState = 0;

					showWaiting();
				} else if (stepState == 5) {
					// The PlanetScene method is passed by name as a string, so it must match that
					// method's name.
					finish();
					MethodInvoker.invokeOnGlThread(PlanetScene.getInstance(),
							"updateTaskButton");
				}

			}

			break;
		}
		// The secondary button acts only on the rewards panel, going back to the description.
		case R.id.novice_task_step_button_secondary: {
			if (MainNoviceTaskActivity.this.stepState != 0) {
				if (MainNoviceTaskActivity.this.stepState == 3) {
					container.removeView(rewardsView);
					stepState = 0;

					secondaryButton.setVisibility(View.GONE);
					primaryButton.setVisibility(View.VISIBLE);
					closeButton.setVisibility(View.GONE);

					primaryButton.setEnabled(true);

					showDescription(currentTask);

				}

			}

			break;
		}

		}

	}

	public void showGreeting() {
		layoutParams = null;

		// Every panel gets a new LayoutParams object with its own margins, since each added view
		// holds on to its params.
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		layoutParams.setMargins(GameHelper.scaleValue(50),
				GameHelper.scaleValue(60), GameHelper.scaleValue(40), 0);

		greetingText = createTextView(String.format(
				this.getString(R.string.novicetask_start_text), 
				BuildingEffects.getInstance().getGameContext().getUsername()), 
				true, 21, 
				R.color.novice_task_item_text_yellow);
		
		// On API 16 and up, with a density not within 1e-6 of 1.0, the size is computed again as
		// createTextView does. Example: 21 at density 1.5 gives (int) 14.0 = 14 before scaleValue.
		if(GameConfig.sdkInt >= 16) {
			float scaleFactor = GameHelper.activity.getResources().getDisplayMetrics().density;
			
			// only rescale when the density differs from the baseline
	    	if(Math.abs(scaleFactor - 1.0f) >= 1e-6) {
			    int fontSize = (int)(21/scaleFactor);
			    int textSize = GameHelper.scaleValue(fontSize);
			    
			    greetingText.setTextSize(textSize);
	    	}
		}

		container.addView(greetingText, layoutParams);
		// On the Amazon channel GameHelper.scaleTextSize is applied after the view is added.
		if (StoreChannel.Amazon == GameConfig.platform) {
			GameHelper.scaleTextSize(greetingText);
		}
		stepState = 1;
		secondaryButton.setVisibility(View.GONE);
		primaryButton.setVisibility(View.VISIBLE);
		closeButton.setVisibility(View.GONE);
		hasOverlay = true;
		// Marks the next quest shown as a first step, so refreshTaskState opens it at its
		// description or rewards.
		isFirstStep = true;
		resetFlags();
	}
	
	/**
	 * Clears the one-shot flags that keep quests 2, 3 and 7 in triggerTaskEvents from pointing at
	 * the same building again.
	 */
	private void resetFlags() {
		GameSettings.metalMineSelected = false;
		GameSettings.solarPlantSelected = false;
		GameSettings.shipyardSelected = false;
	}

	/**
	 * The size is divided by screen density, truncated, then passed through GameHelper.scaleValue.
	 * Example: 21 at density 2.0 gives (int) 10.5 = 10, at 1.5 gives 14, and at 1.0 stays 21.
	 */
	private TextView createTextView(String content, boolean bold, float size,
			int color) {
		TextView tv = new TextView(this);
		tv.setText(content);

		if (StoreChannel.Amazon == GameConfig.platform) {
			tv.setTextSize(size);
		}
		
    	// A density within 1e-6 of 1.0 is snapped to exactly 1.0, so a value such as 1.0000001
    	// does not truncate 21 to 20.
    	float scaleFactor = GameHelper.activity.getResources().getDisplayMetrics().density;
    	if(Math.abs(scaleFactor - 1.0f) < 1e-6)
    		scaleFactor = 1.0f;
    	
	    int fontSize = (int)(size/scaleFactor);
	    
	    tv.setTextSize(GameHelper.scaleValue(fontSize));
		// Bold is faked on the paint, so any typeface the view has is kept.
		tv.getPaint().setFakeBoldText(bold);
		tv.setTextColor(getResources().getColor(color));

		return tv;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with an overlay returns false without calling the superclass, so default back
		// handling is skipped while the greeting or description is up. Otherwise 609 is posted
		// before falling through to the default case.
		boolean handled = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			if (hasOverlay) {
				handled = false;
				break;
			}
			PlanetActivity.instance.uiHandler.sendEmptyMessage(609);
			// no break: the back key still gets the default handling
		}
		default: {
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		}

		return handled;
	}

	/**
	 * Callback for the fetch started in showWaiting. Buttons tagged "gone" are restored: the
	 * primary button was visible and is shown again, and the close button was hidden and is hidden
	 * again. A null quest leaves only an empty container with stepState 0.
	 */
	@Override
	public void onPair(Quest quest, Quest next) {

		loadingView.hide();

		// restore the buttons hidden or shown while waiting for the quest
		if (this.primaryButton.getTag() != null
				&& this.primaryButton.getTag().toString().equals("gone")) {
			this.primaryButton.setVisibility(View.VISIBLE);
			this.primaryButton.setTag(null);
		}

		if (this.closeButton.getTag() != null
				&& this.closeButton.getTag().toString().equals("gone")) {
			this.closeButton.setVisibility(View.GONE);
			this.closeButton.setTag(null);
		}

		container.removeView(waitingText);

		if (quest != null) {

			currentTask = null;
			nextTask = null;

			currentTask = quest;
			nextTask = next;

			// Shares the current quest with BuildingEffects before any panel is built from it.
			BuildingEffects.getInstance().setCurrentQuest(currentTask);

			refreshTaskState();
		}
	}

	final void showWaiting() {

		// remember which buttons were toggled so onPair can restore them
		if (this.primaryButton.getVisibility() == View.VISIBLE) {
			this.primaryButton.setTag("gone");
			this.primaryButton.setVisibility(View.GONE);
		}

		if (View.GONE == this.closeButton.getVisibility()) {

			this.closeButton.setTag("gone");
			this.closeButton.setVisibility(View.VISIBLE);

		}

		// Kept at 0 while the request is pending, so step buttons do nothing until onPair picks a
		// panel.
		stepState = 0;

		layoutParams = null;

		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		layoutParams.setMargins(GameHelper.scaleValue(45),
				GameHelper.scaleValue(100), GameHelper.scaleValue(20), 0);
		waitingText = createTextView(
				this.getString(R.string.novicetask_loading_quest), true, 21,
				R.color.novice_task_label_color);
		container.addView(waitingText, layoutParams);

		this.loadingView.show();

		if (StoreChannel.Amazon == GameConfig.platform) {
			GameHelper.scaleTextSize(waitingText);
		}

		// The result comes back through onPair, since this activity is passed as the PairListener.
		RequestManager.getInstance().sendFetchQuestEvents(
				BuildingEffects.getInstance().getServer(),
				BuildingEffects.getInstance().getGameContext().getUserId(),
				this);
	}

	/**
	 * First step without quest state shows the description, and first step with quest state shows
	 * rewards. Later, without quest state it shows rewards; with quest state it makes primary and
	 * close visible and shows completion. isFirstStep drops to false on the first pass. A null
	 * currentTask shows nothing.
	 */
	private void refreshTaskState() {

		if (this.currentTask != null) {

			if (!currentTask.isQuestState()) {
				if (isFirstStep) {
					isFirstStep = false;
					showDescription(this.currentTask);
				} else {
					showRewards(this.currentTask);
				}
			} else {
				if (isFirstStep) {
					isFirstStep = false;
					showRewards(this.currentTask);
				} else {
					primaryButton.setVisibility(View.VISIBLE);
					secondaryButton.setVisibility(View.GONE);
					closeButton.setVisibility(View.VISIBLE);
					showCompletion(this.currentTask);
				}
			}
		}
	}

	private void showDescription(Quest task) {

		// Title has the form label, space, index, colon, title; index 3 with title "Mine" gives
		// the label followed by " 3: Mine".
		String title = new StringBuilder(getString(R.string.novicetask_quest))
				.append(" ").append(task.getQuestIndex()).append(": ")
				.append(task.getQuestTitle()).toString();

		layoutParams = null;

		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		layoutParams.setMargins(GameHelper.scaleValue(30),
				GameHelper.scaleValue(35), GameHelper.scaleValue(20), 0);

		descriptionView = null;
		descriptionView = getLayoutInflater().inflate(
				R.layout.novicetask_description, null);
		// The inflated layout is scaled before its texts are set and it is added.
		GameHelper
				.scaleViewGroup((ViewGroup) descriptionView
						.findViewById(R.id.main_layout));
		
		TextView descView = (TextView)descriptionView.findViewById(R.id.novice_task_description);
		descView.setText(task.getQuestDescription());
		
		TextView titleView = (TextView)descriptionView.findViewById(R.id.novice_task_desc_quest_name);
		titleView.setText(title);
		
		container.addView(descriptionView, layoutParams);

		stepState = 2;
		hasOverlay = true;
	}

	/**
	 * triggerTaskEvents runs first, so the in-game guidance for the quest starts when its targets
	 * appear. The target list and reward grid each get their own adapter. hasOverlay is cleared,
	 * so the back key reaches the superclass.
	 */
	private void showRewards(Quest task) {

		triggerTaskEvents(task);

		layoutParams = null;
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		layoutParams.setMargins(GameHelper.scaleValue(20),
				GameHelper.scaleValue(38), GameHelper.scaleValue(10), 0);

		rewardsView = null;
		rewardsView = getLayoutInflater().inflate(
				R.layout.novicetask_prize, null);
		GameHelper.scaleViewGroup((ViewGroup) rewardsView
				.findViewById(R.id.main_layout));

		((TextView) rewardsView.findViewById(R.id.novice_task_desc_quest_name))
				.setText(task.getQuestTitle());

		ListViewInScrollView targetList = (ListViewInScrollView) rewardsView
				.findViewById(R.id.novice_task_item_list);
		TaskItemAdapter adapter = new TaskItemAdapter(this,
				task.getQuestTargets());
		targetList.setAdapter(adapter);

		GridViewInScrollView itemList = (GridViewInScrollView) rewardsView
				.findViewById(R.id.novice_task_item_grid);
		TaskRewardAdapter gridAdapter = new TaskRewardAdapter(this,
				task.getQuestRewards());
		itemList.setAdapter(gridAdapter);

		container.addView(rewardsView, layoutParams);
		stepState = 3;
		hasOverlay = false;
	}

	/**
	 * Does nothing unless the quest reports isQuestState. Request code 305 is what quests 1 and 3
	 * in triggerTaskEvents check before pointing an arrow. guideCounter is reset so quest 7 can
	 * point again.
	 */
	private void showCompletion(Quest task) {
		if (task.isQuestState()) {
			
			PlanetActivity.instance.setRequestCode(305);
			
			guideCounter = 0;
			
			com.umeng.a.a_2.a(this,
					"task_guide_"+currentTask.getQuest(), "score:" +
					BuildingEffects.getInstance().getGameState().getScore());

			layoutParams = null;
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			layoutParams.setMargins(GameHelper.scaleValue(20),
					GameHelper.scaleValue(40), GameHelper.scaleValue(15), 0);

			completionView = null;
			completionView = getLayoutInflater().inflate(
					R.layout.task_completion_frame, null);
			GameHelper.scaleViewGroup((ViewGroup) completionView
					.findViewById(R.id.main_layout));

			String easyName = new StringBuilder(
					getString(R.string.novicetask_quest)).append(" ")
					.append(task.getQuestIndex()).append(" ")
					.append(task.getQuestTitle()).append(" ")
					.append(getString(R.string.novicetask_completed))
					.append("!").toString();

			((TextView) completionView.findViewById(R.id.novice_task_quest_name))
					.setText(easyName);

			((TextView) completionView.findViewById(R.id.novice_task_completion_text))
					.setText(task.getCongratsText());

			TextView hintText = (TextView) completionView
					.findViewById(R.id.novice_task_helper_text);
			TextView hintLabel = (TextView) completionView
					.findViewById(R.id.novice_task_helper_label);

			// Each hint gets a bullet, a space and two newlines; ["A", "B"] gives "• A\n\n•
			// B\n\n". With no hints, text and label are both hidden.
			String hintString = "";
			ArrayList<String> hints = task.getHints();
			if (hints != null && hints.size() > 0) {
				for (int i = 0; i < hints.size(); i++) {
					hintString = hintString + "\u2022" + " " + hints.get(i)
							+ "\n" + "\n";
				}
				hintText.setText(hintString);
				hintText.setVisibility(View.VISIBLE);
				hintLabel.setVisibility(View.VISIBLE);
			} else {
				hintText.setVisibility(View.GONE);
				hintLabel.setVisibility(View.GONE);
			}

			GridViewInScrollView itemList = (GridViewInScrollView) completionView
					.findViewById(R.id.novice_task_item_grid);
			TaskRewardAdapter gridAdapter = new TaskRewardAdapter(this,
					task.getQuestRewards());
			itemList.setAdapter(gridAdapter);

			if (BuildingEffects.getInstance().getSoundEngine().isSoundOn())
				BuildingEffects.getInstance().getSoundEngine()
						.playEffect(this, R.raw.quest_complete);

			container.addView(completionView, layoutParams);
			// A 5 set by the primary-button branch is kept. Whatever the state, it becomes 5 when
			// the empire reports all quests complete, making the next primary tap finish the
			// activity.
			if (stepState != 5)
				stepState = 4;
			closeButton.setVisibility(View.GONE);
			if (BuildingEffects.getInstance().getGameContext().getEmpire()
					.isQuestsComplete())
				stepState = 5;
			hasOverlay = false;
		}
	}

	/**
	 * For each unfinished target of the quest, depending on its index, this may point the arrow at
	 * a building, set a guide flag, change PlanetActivity's request code or post a uiHandler
	 * message. Quest numbers without a case, such as 10, do nothing. Some cases read
	 * targets.get(1) or, for quest 13, up to get(3) directly, so those quests need that many
	 * targets.
	 */
	private void triggerTaskEvents(Quest task) {

		if (task != null) {
			BuildingType type = null;
			TaskTarget target = null;

			ArrayList<TaskTarget> targets = task.getQuestTargets();

			switch ((int) task.getQuest()) {

			// Example: code 305 with both targets unfinished points at the metal mine and sets
			// 307; at i = 1 target 0 is still unfinished, so nothing more happens. With target 0
			// finished, the crystal mine arrow and 306 follow, again only when the code was 305.
			case 1: {
				for (int i = 0; i < targets.size(); i++) {
					if (targets.get(i).isFinished())
						continue;

					if (i == 0) {
						type = BuildingType.BT_METAL_MINE;
						int reqCode = PlanetActivity.instance.getRequestCode();

						if (reqCode == 305) {
							selectBuilding(type);

							if (!targets.get(1).isFinished()) {
								PlanetActivity.instance.setRequestCode(307);

							} else {

								PlanetActivity.instance.setRequestCode(306);
							}
						}

					} else if (i == 1) {
						if (targets.get(0).isFinished()) {
							type = BuildingType.BT_CRYSTAL_MINE;
							int reqCode = PlanetActivity.instance
									.getRequestCode();

							if (reqCode == 305) {
								selectBuilding(type);
								PlanetActivity.instance.setRequestCode(306);
							}
						}
					}
				}
				break;
			}

			case 2: {
				for (int i = 0; i < targets.size(); i++) {
					if (!targets.get(i).isFinished()) {
						type = BuildingType.BT_METAL_MINE;
					
						// metalMineSelected limits this to one focus until showGreeting resets it.
						if (type != null && !GameSettings.metalMineSelected) {

							Log.d("Debug", "unit = units.get(i);---->"
									+ PlanetActivity.instance.getRequestCode());

							selectBuilding(type);
							PlanetActivity.instance.setRequestCode(306);
							GameSettings.metalMineSelected = true;
						}
					}
				}

				break;
			}

			// Target 0 unfinished always sets 602, even when no arrow is shown. Target 1 points at
			// the solar plant once, until resetFlags clears solarPlantSelected.
			case 3: {
				for (int i = 0; i < targets.size(); i++) {
					if (targets.get(i).isFinished())
						continue;

					if (i == 0) {

						type = BuildingType.BT_SOLAR_PLANT;

						if (PlanetActivity.instance.getRequestCode() == 305) {
							selectBuilding(type);
						}
						PlanetActivity.instance.setRequestCode(602);

					} else if (i == 1) {
						if (targets.get(0).isFinished()) {
							type = BuildingType.BT_SOLAR_PLANT;
							
							if (!GameSettings.solarPlantSelected) {
								selectBuilding(type);
								GameSettings.solarPlantSelected = true;
							}
							PlanetActivity.instance.setRequestCode(306);
						}
					}
				}

				break;
			}

			// type is declared outside the loop, so once target 0 sets it, later unfinished
			// targets reuse it. Example: two unfinished targets select the deuterium mine and set
			// 306 at i = 0; at i = 1 the code is already 306, so no second select. With target 0
			// finished, type stays null and nothing happens.
			case 4: {
				for (int i = 0; i < targets.size(); i++) {
					if (targets.get(i).isFinished())
						continue;

					if (i == 0) {
						type = BuildingType.BT_DEUTERIUM_MINE;
					}
					if (type != null) {
						if (PlanetActivity.instance.getRequestCode() != 306) {
							selectBuilding(type);
						}
						PlanetActivity.instance.setRequestCode(306);
					}
				}
				break;
			}

			case 5: {
				for (int i = 0; i < targets.size(); i++) {
					if (targets.get(i).isFinished())
						continue;

					blinkProduceButton();
				}
				break;
			}

			// Acts only while target 1 is unfinished. Target 0 unfinished points at the radar
			// center, unless the code is already 603. Target 0 finished sets secondTargetGuide and
			// posts 306 at i = 1.
			case 6: {
				boolean isFirstFinished = false;

				for (int i = 0; i < targets.size(); i++) {

					target = targets.get(i);

					if (!targets.get(1).isFinished()) {
						if (i == 0) {

							if (target.isFinished()) {
								isFirstFinished = true;
								continue;
							}

							type = BuildingType.BT_RADAR_CENTER;

							if (PlanetActivity.instance.getRequestCode() != 603) {
								selectBuilding(type);
							}
							PlanetActivity.instance.setRequestCode(603);
						}

						if (i == 1) {

							if (!target.isFinished()) {
								if (isFirstFinished) {
									GameSettings.secondTargetGuide = true;
									blinkProduceButton();
								}
							}
						}

					}

				}
				break;
			}

			case 7: {
				for (int i = 0; i < targets.size(); i++) {
					if (targets.get(i).isFinished())
						continue;

					if (i == 0) {
						// guideCounter reaches 1 after one pass and is reset only in
						// showCompletion, so this arrow is shown once per completion cycle.
						if (guideCounter < 1) {
							++guideCounter;
							type = BuildingType.BT_ROBOTICS_FACTORY;

							if (PlanetActivity.instance.getRequestCode() != 604) {
								selectBuilding(type);
								PlanetActivity.instance.setRequestCode(604);
							}
						}
					}

					if (i == 1) {
						if (targets.get(0).isFinished()
								&& !GameSettings.shipyardSelected) {
							type = BuildingType.BT_SHIPYARD;
							selectBuilding(type);
							GameSettings.shipyardSelected = true;
							PlanetActivity.instance.setRequestCode(605);
						}
					}

					// rocketGuideStep becomes 1 when the third target is open and the first two
					// are finished.
					if (i == 2) {
						if (targets.get(0).isFinished()
								&& targets.get(1).isFinished()) {
							GameSettings.rocketGuideStep = 1;
						}
					}
				}
				break;
			}

			case 8: {
				for (int i = 0; i < targets.size(); i++) {
					if (targets.get(i).isFinished())
						continue;

					if (i == 0) {
						GameSettings.quest8Guide = true;
					}

					if (i == 1) {
						if (targets.get(0).isFinished()) {
							GameSettings.secondTargetGuide = true;
							blinkProduceButton();
						}
					}
				}
				break;
			}

			// Posts 611 once per unfinished target, so two open targets post it twice.
			case 9: {
				for (int i = 0; i < targets.size(); i++) {
					if (targets.get(i).isFinished())
						continue;

					GameSettings.quest9Guide = true;
					PlanetActivity.instance.uiHandler.sendEmptyMessage(611);
				}
				break;
			}

			case 11: {
				for (int i = 0; i < targets.size(); i++) {
					if (targets.get(i).isFinished())
						continue;

					startPlanetNameBlink();
				}
				break;
			}

			case 12: {
				for (int i = 0; i < targets.size(); i++) {
					if (targets.get(i).isFinished())
						continue;

					if (i == 1) {
						type = BuildingType.BT_ALLIANCE_DEPOT;
						GameSettings.allianceDepotGuide = true;
					}
				}
				break;
			}

			// cargoGuideStep becomes 1 only when targets 0 to 3 are finished and target 4 is open.
			case 13: {

				for (int i = 0; i < targets.size(); i++) {
					if (targets.get(i).isFinished())
						continue;

					boolean finished = targets.get(0).isFinished()
							&& targets.get(1).isFinished()
							&& targets.get(2).isFinished()
							&& targets.get(3).isFinished();

					if (finished) {
						if (i == 4) {
							GameSettings.cargoGuideStep = 1;
						}
					}
				}

				break;
			}

			// Quests 14 and 15 share a pattern: an open target 0 turns the target hint on. Once
			// target 0 is done and target 1 is open, the hint is turned off, the quest flag set
			// and 607 posted.
			case 14: {
				for (int i = 0; i < targets.size(); i++) {
					if (targets.get(i).isFinished())
						continue;

					if (i == 0) {
						GameSettings.targetHintActive = true;
					}

					if (i == 1) {
						if (targets.get(0).isFinished()) {
							GameSettings.targetHintActive = false;
							GameSettings.quest14Guide = true;
							animateMainButton();
						}
					}
				}
				break;
			}

			case 15: {
				for (int i = 0; i < targets.size(); i++) {
					if (targets.get(i).isFinished())
						continue;

					if (i == 0) {
						GameSettings.targetHintActive = true;
					}

					if (i == 1) {
						if (targets.get(0).isFinished()) {
							GameSettings.targetHintActive = false;
							GameSettings.quest15Guide = true;
							animateMainButton();
						}
					}
				}
				break;
			}

			// The hint is cleared for every target, finished or not, and 608 is posted once per
			// unfinished target.
			case 16: {
				for (int i = 0; i < targets.size(); i++) {
					target = targets.get(i);
					GameSettings.targetHintActive = false;

					if (target.isFinished())
						continue;

					animateSettingsButton();
				}
				break;
			}

			// Every open target other than index 2 turns the hint on, but it is turned off again
			// whenever targets 0 and 1 are both finished.
			case 17: {
				for (int i = 0; i < targets.size(); i++) {
					if (targets.get(i).isFinished())
						continue;

					if (i != 2)
						GameSettings.targetHintActive = true;

					if (targets.get(0).isFinished()
							&& targets.get(1).isFinished()) {
						GameSettings.targetHintActive = false;
					}
				}
				break;
			}
			}
		}

	}

	private void startPlanetNameBlink() {
		GameSettings.quest11Guide = true;
		PlanetActivity.instance.uiHandler.sendEmptyMessage(601);
	}

	/**
	 * Clears the arrow currently shown before pointing at the given building.
	 */
	private void selectBuilding(BuildingType type) {
		PlanetScene.getInstance().hideArrow();
		PlanetScene.getInstance().showArrowForBuilding(type);
	}

	/**
	 * These helpers each post one empty message to PlanetActivity's uiHandler;
	 * startPlanetNameBlink does the same with 601 after setting quest11Guide.
	 */
	private void blinkProduceButton() {
		PlanetActivity.instance.uiHandler.sendEmptyMessage(306);
	}

	private void animateMainButton() {
		PlanetActivity.instance.uiHandler.sendEmptyMessage(607);
	}

	private void animateSettingsButton() {
		PlanetActivity.instance.uiHandler.sendEmptyMessage(608);
	}

}
