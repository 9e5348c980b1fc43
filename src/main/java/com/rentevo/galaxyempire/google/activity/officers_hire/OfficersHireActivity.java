/*
 * A screen for buying officer bonuses in five categories. Selecting a radio sets selectedType,
 * updates the header, title and description, writes four price tiers into the cost texts, and
 * shows or hides the hire area depending on whether the player already has that officer in the
 * game state. A hire button opens a confirmation dialog. On confirm, hireOfficers sends a shopping
 * request with the selected type and the number parsed from the matching cost text. The hiring
 * flag blocks further requests until RequestManager calls back through onComplete or onIndex,
 * which clear the flag and re-enable the buttons.
 */
package com.rentevo.galaxyempire.google.activity.officers_hire;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.BuyItemType;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.VoidIntReporter;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.MessageDialog;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

/**
 * VoidIntReporter is implemented so that this activity can be passed to
 * RequestManager.sendShopping as the receiver of its result callbacks.
 */
public class OfficersHireActivity extends GEActivity implements VoidIntReporter {
	private ImageView headerImage = null;
	private TextView titleText = null;
	private TextView descriptionText = null;
	private TextView unavailableText = null;
	private RelativeLayout hireLayout = null;
	private Button hireButton1 = null;
	private Button hireButton2 = null;
	private Button hireButton3 = null;
	private Button hireButton4 = null;
	private TextView bonusText = null;
	private TextView costText1 = null;
	private TextView costText2 = null;
	private TextView costText3 = null;
	private TextView costText4 = null;
	private ImageView commanderIcon = null;
	private ImageView techIcon = null;
	private ImageView resourcesIcon = null;
	private ImageView fleetIcon = null;
	private ImageView engineerIcon = null;
	private RadioButton commanderRadio = null;
	private RadioButton techRadio = null;
	private RadioButton resourcesRadio = null;
	private RadioButton fleetRadio = null;
	private RadioButton engineerRadio = null;
	/**
	 * Stays null until setupDefaults selects the commander. The switches in refreshAvailability
	 * and updateBonusText would throw a NullPointerException if they ran before then, because Java
	 * rejects switching on a null enum.
	 */
	private BuyItemType selectedType = null;
	private RelativeLayout loadingContainer = null;
	private LoadingView loadingView = null;
	/**
	 * Set to true when a shopping request is sent and back to false in either callback. While it
	 * is true, further hire confirmations are ignored.
	 */
	private boolean hiring = false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_hire);
		
		ViewGroup mainView = (ViewGroup)findViewById(R.id.mainLY);
		GameHelper.scaleViewGroup(mainView);
		
		hireButton1 = (Button)findViewById(R.id.hireButton1);
		hireButton2 = (Button)findViewById(R.id.hireButton2);
		hireButton3 = (Button)findViewById(R.id.hireButton3);
		hireButton4 = (Button)findViewById(R.id.hireButton4);
		
		// One listener instance serves all four buttons, which is possible because it keeps no
		// per-button state.
		HireButtonTouchListener listener = new HireButtonTouchListener(this);
		hireButton1.setOnTouchListener(listener);
		hireButton2.setOnTouchListener(listener);
		hireButton3.setOnTouchListener(listener);
		hireButton4.setOnTouchListener(listener);
		
		headerImage = (ImageView)findViewById(R.id.headerImage);
		
		titleText = (TextView)findViewById(R.id.titleText);
		descriptionText = (TextView)findViewById(R.id.descriptionText);
		unavailableText = (TextView)findViewById(R.id.unavailableText);
		hireLayout = (RelativeLayout)findViewById(R.id.hireLayout);
		bonusText = (TextView)findViewById(R.id.bonusText);
		
		loadingContainer = (RelativeLayout)findViewById(R.id.loadingContainer);
		loadingView = (LoadingView)findViewById(R.id.loadingView);

		costText1 = (TextView)findViewById(R.id.costText1);
		costText2 = (TextView)findViewById(R.id.costText2);
		costText3 = (TextView)findViewById(R.id.costText3);
		costText4 = (TextView)findViewById(R.id.costText4);
		commanderIcon = (ImageView)findViewById(R.id.commanderIcon);
		techIcon = (ImageView)findViewById(R.id.techIcon);
		resourcesIcon = (ImageView)findViewById(R.id.resourcesIcon);
		fleetIcon = (ImageView)findViewById(R.id.fleetIcon);
		engineerIcon = (ImageView)findViewById(R.id.engineerIcon);
		
		commanderRadio = (RadioButton)findViewById(R.id.commanderRadio);
		techRadio = (RadioButton)findViewById(R.id.techRadio);
		resourcesRadio = (RadioButton)findViewById(R.id.resourcesRadio);
		fleetRadio = (RadioButton)findViewById(R.id.fleetRadio);
		engineerRadio = (RadioButton)findViewById(R.id.engineerRadio);
		
		// This must run after all the views above are looked up, because it writes to the icons,
		// radios and text fields.
		setupDefaults();		
	}
	
	/**
	 * The commander is the default selection. selectCommander also assigns selectedType before it
	 * calls refreshAvailability, which is what keeps the switch from seeing null.
	 */
	private void setupDefaults() {
		updateIcons();
		
		commanderRadio.setChecked(true);
		selectCommander();		
	}
	
	/**
	 * Each of the five officer icons shows its "_on" drawable when the game state value for that
	 * officer is nonzero, and its "_off" drawable when it is 0. The values are read fresh on every
	 * call, so calling this again after a purchase picks up any change.
	 */
	private void updateIcons() {
		if (BuildingEffects.getInstance().getGameState().getCommanderOfficer() == 0) {
			commanderIcon.setBackgroundResource(R.drawable.img_offc_01_off);
		}
		else {
			commanderIcon.setBackgroundResource(R.drawable.img_offc_01_on);
		}
		
		if (BuildingEffects.getInstance().getGameState().getTechOfficer() == 0) {
			techIcon.setBackgroundResource(R.drawable.img_offc_03_off);
		}
		else {
			techIcon.setBackgroundResource(R.drawable.img_offc_03_on);
		}
		
		if (BuildingEffects.getInstance().getGameState().getResourcesOfficer() == 0) {
			resourcesIcon.setBackgroundResource(R.drawable.img_offc_02_off);
		}
		else {
			resourcesIcon.setBackgroundResource(R.drawable.img_offc_02_on);
		}
	
		if (BuildingEffects.getInstance().getGameState().getFleetOfficer() == 0) {
			fleetIcon.setBackgroundResource(R.drawable.img_offc_04_off);
		}
		else {
			fleetIcon.setBackgroundResource(R.drawable.img_offc_04_on);
		}
		
		if (BuildingEffects.getInstance().getGameState().getEngineerOfficer() == 0) {
			engineerIcon.setBackgroundResource(R.drawable.img_offc_05_off);
		}
		else {
			engineerIcon.setBackgroundResource(R.drawable.img_offc_05_on);
		}
	}
	
	/**
	 * Showing the hire area also refreshes the bonus line for the current selection. Hiding it
	 * leaves the bonus text untouched, since that text sits inside the hidden hire area.
	 */
	private void updateHireVisibility(Boolean show) {
		if (show) {
			unavailableText.setVisibility(View.GONE);
			hireLayout.setVisibility(View.VISIBLE);
			updateBonusText(selectedType);
		}
		else {
			unavailableText.setVisibility(View.VISIBLE);
			hireLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reads the bonus count for the given officer type from the game state and formats it as a
	 * label, the count and a singular or plural word.
	 */
	private void updateBonusText(BuyItemType type) {
		int hireCount = 0;
		switch (type) {
		case GT_BUFF_COMMANDER:
			hireCount = BuildingEffects.getInstance().getGameState().getBuffCommander();
			break;
		case GT_BUFF_RESOURCES:
			hireCount = BuildingEffects.getInstance().getGameState().getBuffResources();
			break;
		case GT_BUFF_ENGINEER:
			hireCount = BuildingEffects.getInstance().getGameState().getBuffEngineer();
			break;
		case GT_BUFF_TECH:
			hireCount = BuildingEffects.getInstance().getGameState().getBuffTech();
			break;
		case GT_BUFF_FLEET:
			hireCount = BuildingEffects.getInstance().getGameState().getBuffFleet();
			break;
		}
		
		// For example, a count of 3 gives the ADDITIONAL_HIRE string, then ": 3 ", then the plural
		// TIMES string. A count of 1 uses the singular TIME string.
		if (hireCount > 0) {
			bonusText.setText(String.format("%s: %d %s", 
				this.getResources().getString(R.string.STRING_ADDITIONAL_HIRE), 
				hireCount,  
				hireCount > 1 ? this.getResources().getString(R.string.STRING_TIMES) : this.getResources().getString(R.string.STRING_TIME)));
		}
		else {
			// A zero or negative count clears the line completely instead of showing "0".
			bonusText.setText(null);
		}
	}
	
	/**
	 * Uses the officer field that matches selectedType. A value of 0 shows the unavailable text
	 * and hides the hire buttons; any other value shows the hire area and its bonus line.
	 */
	private void refreshAvailability() {
		switch (selectedType) {
		case GT_BUFF_COMMANDER:
			if (BuildingEffects.getInstance().getGameState().getCommanderOfficer() == 0) {
				updateHireVisibility(false);
			}
			else {
				updateHireVisibility(true);
			}
			break;
		case GT_BUFF_RESOURCES:
			if (BuildingEffects.getInstance().getGameState().getResourcesOfficer() == 0) {
				updateHireVisibility(false);
			}
			else {
				updateHireVisibility(true);
			}
			break;
		case GT_BUFF_ENGINEER:
			if (BuildingEffects.getInstance().getGameState().getEngineerOfficer() == 0) {
				updateHireVisibility(false);
			}
			else {
				updateHireVisibility(true);
			}
			break;
		case GT_BUFF_TECH:
			if (BuildingEffects.getInstance().getGameState().getTechOfficer() == 0) {
				updateHireVisibility(false);
			}
			else {
				updateHireVisibility(true);
			}
			break;
		case GT_BUFF_FLEET:
			if (BuildingEffects.getInstance().getGameState().getFleetOfficer() == 0) {
				updateHireVisibility(false);
			}
			else {
				updateHireVisibility(true);
			}
			break;
		}
	}
	
	private void hideLoading() {
		loadingContainer.setVisibility(View.GONE);
		loadingView.show();
	}
	
	private void showLoading() {
		loadingContainer.setVisibility(View.VISIBLE);
		loadingView.hide();
	}
	
	/**
	 * Only the back button is handled, and it closes the activity. Other ids fall through and do
	 * nothing.
	 */
	public void topButtonOnClick(View v) {
		switch (v.getId()) {
		case R.id.backBTN:
			this.finish();
			break;
		}
	}
	
	public void onClickStoreOfficerBTN(View v) {    		
		// The id is captured now and carried through the confirm listener, so nothing is sent
		// unless the player taps the positive button.
		final int officerId = v.getId();

		// Both listeners receive the same dialog instance, so either button closes it before any
		// other action happens.
		MessageDialog dialog = MessageDialog.createDialog().showSmallWithButtons();		
		dialog.setMessage(getString(R.string.STRING_STORE_DESC_OFFICER))
				.setPositiveListener(new HireConfirmListener(this, dialog, officerId))
				.setNegativeListener(new HireCancelListener(this, dialog))
				.show();				
	}

	/**
	 * This is a public method used by the dialog handlers to hire the specified officers. 
	 * @param resId  One of the HIRE BTN resource ids.    
	 */
	public void hireOfficers(int resId) {	
		// The id picks which cost text gets parsed, and that number is sent as the amount. For
		// example, with tech selected and the second button, 160 is sent. An id that matches none
		// of the four buttons does nothing. The cost texts are always digits written by the select
		// methods, so parseInt gets a number here.
		if( resId == R.id.hireButton1 ) {
	    	// A confirmation that arrives while a request is still pending is dropped. The flag is
	    	// set before the request goes out, so a quick second tap cannot send twice.
	    	if(!hiring) {
	    		hiring = true;
	    		hideLoading();
	    		RequestManager.getInstance().sendShopping(selectedType, BuildingEffects.getInstance().getActiveScene(),
	    				Integer.parseInt(costText1.getText().toString()), this);
	    	}
		}else if( resId == R.id.hireButton2 ) {
	    	if(!hiring) {
	    		hiring = true;
	    		hideLoading();
	    		RequestManager.getInstance().sendShopping(selectedType, BuildingEffects.getInstance().getActiveScene(),
	    				Integer.parseInt(costText2.getText().toString()), this);
	    	}
		}else if( resId == R.id.hireButton3 ) {
	    	if(!hiring) {
	    		hiring = true;
	    		hideLoading();
	    		RequestManager.getInstance().sendShopping(selectedType, BuildingEffects.getInstance().getActiveScene(),
	    				Integer.parseInt(costText3.getText().toString()), this);
	    	}
		}else if( resId == R.id.hireButton4) {
	    	if(!hiring) {
	    		hiring = true;
	    		hideLoading();
	    		RequestManager.getInstance().sendShopping(selectedType, BuildingEffects.getInstance().getActiveScene(),
	    				Integer.parseInt(costText4.getText().toString()), this);
	    	}
		}
	}
	
	/**
	 * Called by the touch listener on a press. This stops a second hire button from being pressed
	 * while one is held down.
	 */
	final void disableHireButtons() {
		hireButton1.setEnabled(false);
		hireButton2.setEnabled(false);
		hireButton3.setEnabled(false);
		hireButton4.setEnabled(false);
	}
	
	/**
	 * Called when a touch ends and again from both request callbacks, so the buttons come back
	 * after the request finishes.
	 */
	final void enableHireButtons() {
		hireButton1.setEnabled(true);
		hireButton2.setEnabled(true);
		hireButton3.setEnabled(true);
		hireButton4.setEnabled(true);
	}
	
	/**
	 * The radios are kept exclusive by hand: every other one is unchecked first, then the matching
	 * select method updates the details panel.
	 */
	public void onClickOfficersBTN(View v) {
		uncheckOtherRadios(v);

		switch (v.getId()) {
		case R.id.commanderRadio:
			selectCommander();
			break;
		case R.id.techRadio:
			selectTech();
			break;
		case R.id.resourcesRadio:
			selectResources();
			break;
		case R.id.fleetRadio:
			selectFleet();
			break;
		case R.id.engineerRadio:
			selectEngineer();
			break;
		}
	}
	
	/**
	 * Each radio is compared with the tapped view's id, and every radio except that one is
	 * cleared, leaving exactly one checked if the tapped view is one of the five.
	 */
	private void uncheckOtherRadios(View v) {
		if ( v.getId() != R.id.commanderRadio ) {
			commanderRadio.setChecked(false);
		}

		if ( v.getId() != R.id.techRadio ) {
			techRadio.setChecked(false);
		}

		if ( v.getId() != R.id.resourcesRadio ) {
			resourcesRadio.setChecked(false);
		}
		
		if ( v.getId() != R.id.fleetRadio ) {
			fleetRadio.setChecked(false);
		}
		
		if ( v.getId() != R.id.engineerRadio ) {
			engineerRadio.setChecked(false);
		}
	}
	
	/**
	 * The cost texts double as the purchase amounts read by hireOfficers. Commander and resources
	 * share the tiers 50, 200, 500 and 1800.
	 */
	private void selectCommander() {
		selectedType = BuyItemType.GT_BUFF_COMMANDER;
		
		headerImage.setBackgroundResource(R.drawable.img_offc_01_on);
		titleText.setText(R.string.STRING_OFFICER_COMMANDER_TITLE);
		descriptionText.setText(R.string.STRING_OFFICER_COMMANDER_DESC);
		// String.format with no arguments returns the literal text unchanged, so each field holds
		// just the digits.
		costText1.setText(String.format("50"));
		costText2.setText(String.format("200"));
		costText3.setText(String.format("500"));
		costText4.setText(String.format("1800"));
		refreshAvailability();
	}
	
	/**
	 * Tech and fleet use the tiers 40, 160, 400 and 1500.
	 */
	private void selectTech() {
		selectedType = BuyItemType.GT_BUFF_TECH;
		
		headerImage.setBackgroundResource(R.drawable.img_offc_03_on);
		titleText.setText(R.string.STRING_OFFICER_TECH_TITLE);
		descriptionText.setText(R.string.STRING_OFFICER_TECH_DESC);
		costText1.setText(String.format("40"));
		costText2.setText(String.format("160"));
		costText3.setText(String.format("400"));
		costText4.setText(String.format("1500"));
		refreshAvailability();
	}
	
	private void selectResources() {
		selectedType = BuyItemType.GT_BUFF_RESOURCES;
		
		headerImage.setBackgroundResource(R.drawable.img_offc_02_on);
		titleText.setText(R.string.STRING_OFFICER_RESOURCES_TITLE);
		descriptionText.setText(R.string.STRING_OFFICER_RESOURCES_DESC);
		costText1.setText(String.format("50"));
		costText2.setText(String.format("200"));
		costText3.setText(String.format("500"));
		costText4.setText(String.format("1800"));
		refreshAvailability();
	}
	
	private void selectFleet() {
		selectedType = BuyItemType.GT_BUFF_FLEET;
		
		headerImage.setBackgroundResource(R.drawable.img_offc_04_on);
		titleText.setText(R.string.STRING_OFFICER_FLEET_TITLE);
		descriptionText.setText(R.string.STRING_OFFICER_FLEET_DESC);
		costText1.setText(String.format("40"));
		costText2.setText(String.format("160"));
		costText3.setText(String.format("400"));
		costText4.setText(String.format("1500"));
		refreshAvailability();
	}

	/**
	 * Engineer has the lowest tiers: 20, 80, 200 and 750.
	 */
	private void selectEngineer() {
		selectedType = BuyItemType.GT_BUFF_ENGINEER;
		
		headerImage.setBackgroundResource(R.drawable.img_offc_05_on);
		titleText.setText(R.string.STRING_OFFICER_ENGINEER_TITLE);
		descriptionText.setText(R.string.STRING_OFFICER_ENGINEER_DESC);
		costText1.setText(String.format("20"));
		costText2.setText(String.format("80"));
		costText3.setText(String.format("200"));
		costText4.setText(String.format("750"));
		refreshAvailability();
	}

	/**
	 * A completed purchase may change the officer values, so the icons and the hire area are
	 * rebuilt from the game state before hiring is cleared and the buttons are re-enabled.
	 */
	@Override
	public void onComplete() {
		showLoading();
		updateIcons();
		refreshAvailability();
		hiring = false;
		enableHireButtons();
	}

	/**
	 * This callback also clears the flag and re-enables the buttons, but it leaves the icons and
	 * the availability as they were.
	 */
	@Override
	public void onIndex(int index) {
		hiring = false;
		enableHireButtons();
	}
}
