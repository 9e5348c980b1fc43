/*
 * Settings screen with on/off switches for music, sound effects, four kinds of notifications and
 * push messages, each saved as a boolean preference. loadSettings fills the checkboxes from
 * preferences before listeners are attached, then onCheckedChanged writes every change back at
 * once and updates the sound engine or push registry. The push state read at load time is kept in
 * pushOn, so onPause can compare it with the final checkbox state and register or unregister push
 * notifications only when it changed. onStop asks the sound engine to refresh its settings after
 * the screen closes.
 */
package com.rentevo.galaxyempire.google.activity.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.rentevo.galaxyempire.google.PlanetActivity;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.StoreChannel;
import com.rentevo.galaxyempire.google.push.PushNotification;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;
import com.rentevo.lib.push.C2dmRegistry;

public class OptionSwitchActivity extends GEActivity implements CompoundButton.OnCheckedChangeListener {

	private CheckBox musicCheckBox;
	private CheckBox soundEffectCheckBox;

	private CheckBox buildingUpgradeCheckBox;
	private CheckBox reseachUpgradeCheckBox;
	private CheckBox fleetConstructCheckBox;
	private CheckBox fleetArrivedCheckBox;
	private CheckBox pushCheckBox;
	
	/**
	 * Push state read from preferences by loadSettings; onPause compares it with the checkbox to
	 * detect a change made on this screen.
	 */
	boolean pushOn = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The four listed store channels get activity_option; every other channel gets the
		// activity_option_eng layout.
		if ((GameConfig.platform == StoreChannel.Rentevo_GooglePlay)
				|| (GameConfig.platform == StoreChannel.Rentevo_SKT)
				|| (GameConfig.platform == StoreChannel.Rentevo_LGT)
				|| (GameConfig.platform == StoreChannel.Rentevo_KT)
				) {
			setContentView(R.layout.activity_option);
		} else {
			setContentView(R.layout.activity_option_eng);
		}
		initViews();
	}

	private void initViews() {

		ViewGroup viewGroup = (ViewGroup)findViewById(R.id.optionView);
		
		GameHelper.scaleViewGroup(viewGroup);
		
		musicCheckBox = (CheckBox)findViewById(R.id.chk_music);
		soundEffectCheckBox = (CheckBox)findViewById(R.id.chk_soundefect);
		buildingUpgradeCheckBox = (CheckBox)findViewById(R.id.chk_building_upgrade);
		fleetConstructCheckBox = (CheckBox)findViewById(R.id.chk_fleet_construct);
		reseachUpgradeCheckBox = (CheckBox)findViewById(R.id.chk_reseach_upgrade);
		fleetArrivedCheckBox = (CheckBox)findViewById(R.id.chk_fleet_arrived);
		pushCheckBox = (CheckBox)findViewById(R.id.chk_push);
		// Loading happens before the listeners are attached, because setChecked on a listening
		// checkbox would call onCheckedChanged and rewrite each preference, start or release
		// music, and change push registration just from opening the screen.
		loadSettings();
		
		musicCheckBox.setOnCheckedChangeListener(this);
		soundEffectCheckBox.setOnCheckedChangeListener(this);
		buildingUpgradeCheckBox.setOnCheckedChangeListener(this);
		fleetConstructCheckBox.setOnCheckedChangeListener(this);
		reseachUpgradeCheckBox.setOnCheckedChangeListener(this);
		fleetArrivedCheckBox.setOnCheckedChangeListener(this);
		pushCheckBox.setOnCheckedChangeListener(this);
	
	}

	private void loadSettings() {
		SharedPreferences prefs = GameHelper.getPrefs();
		// Every key defaults to true, so on a fresh install every switch starts checked.
		musicCheckBox.setChecked(prefs.getBoolean("music_on",true));
		soundEffectCheckBox.setChecked(prefs.getBoolean("sound_effect_on",true));
		
		buildingUpgradeCheckBox.setChecked(prefs.getBoolean("building_upgrade_notify",true));
		fleetConstructCheckBox.setChecked(prefs.getBoolean("fleet_construct_notify",true));
		reseachUpgradeCheckBox.setChecked(prefs.getBoolean("research_upgrade_notify",true));
		fleetArrivedCheckBox.setChecked(prefs.getBoolean("fleet_arrived_notify",true));
		
		pushOn = prefs.getBoolean("recevice_push_notification", true);
		pushCheckBox.setChecked(pushOn);
	}
	
	public void topButtonOnClick(View v){
		switch(v.getId()){
			case R.id.optionBackButton :
				finish();
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {		
		switch(buttonView.getId()){
		case R.id.chk_music :
			GameHelper.putBooleanPref("music_on",isChecked);
			// The sound engine flag is set before playing, so enabling music starts the looping
			// background track at once and disabling it releases that track instead of only
			// pausing it.
			BuildingEffects.getInstance().getSoundEngine().setMusicOn(isChecked);

			if(isChecked){
				BuildingEffects.getInstance().getSoundEngine().playSound(PlanetActivity.instance, R.raw.galaxyempiresongback, true);	
			
			} else {
				BuildingEffects.getInstance().getSoundEngine().realesSound(R.raw.galaxyempiresongback);
			}
			break;
			
		case R.id.chk_soundefect :
			GameHelper.putBooleanPref("sound_effect_on",isChecked);
			BuildingEffects.getInstance().getSoundEngine().setSoundOn(isChecked);
			break;
					
		case R.id.chk_building_upgrade:
			GameHelper.putBooleanPref("building_upgrade_notify",isChecked);
			break;
		case R.id.chk_fleet_construct:
			GameHelper.putBooleanPref("fleet_construct_notify",isChecked);
			break;
		case R.id.chk_reseach_upgrade:
			GameHelper.putBooleanPref("research_upgrade_notify",isChecked);
			break;
		case R.id.chk_fleet_arrived:
			GameHelper.putBooleanPref("fleet_arrived_notify",isChecked);
			break;
			
		case R.id.chk_push:
			// No break here: the push case saves its preference and then runs the push-registry
			// update below. The chk_push_text case runs only that update, without saving anything.
			GameHelper.putBooleanPref("recevice_push_notification", isChecked);			
			// falls through to update the push registration
			
		case R.id.chk_push_text:
			C2dmRegistry.getInstance().setPushEnabled(this, isChecked);

			break;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		boolean pushChange = pushCheckBox.isChecked();
		
		// Registration work runs only when GameHelper.screenReady is set and the box differs from
		// its loaded value. For example, loaded true and now unchecked calls unregister; toggling
		// off and back on leaves pushChange equal to pushOn, so nothing is sent.
		if(GameHelper.screenReady && !(pushOn == pushChange)) {
			if(pushChange) {
				PushNotification push = new PushNotification(this);
				// Same four channels as in onCreate; they get the dedicated small notification
				// icon, the rest fall back to the app icon.
				if ((GameConfig.platform == StoreChannel.Rentevo_GooglePlay)
						|| (GameConfig.platform == StoreChannel.Rentevo_KT)
						|| (GameConfig.platform == StoreChannel.Rentevo_LGT)
						|| (GameConfig.platform == StoreChannel.Rentevo_SKT)
						) {
					push.setIcon(R.drawable.dynamic_ic_notification_galaxy_small);
				} else {
					push.setIcon(R.drawable.icon);
				}
				push.register();	
			}else {
				PushNotification push = new PushNotification(this);
				push.unregister();
			}
		}		
	}
	
	@Override
	public void onStop() {
		// The sound settings are refreshed before super.onStop so the engine sees the choices
		// saved on this screen.
		BuildingEffects.getInstance().getSoundEngine().updateSoundSetting();
		super.onStop();
	
	}
}
