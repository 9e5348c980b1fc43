/*
 * Shows a planet's production settings: an energy header, three mine rows with adjustable
 * percentages, and read-only energy rows for radar, solar plant, fusion reactor and satellites.
 * onCreate reads the active planet, finds and wires the views, and fills everything through
 * refreshHeader, which ends by calling refreshItems. Tapping a mine's percent button opens a
 * slider popup; confirming disables every percent button, shows that row's loading view and sends
 * the change request. When the K_NOTIFICATION_PRODUCE_PERCENT notification arrives,
 * producePercentDidChanged restores the buttons and redraws from the planet, with selectedItem
 * linking these steps to the row being edited.
 */
package com.rentevo.galaxyempire.google.activity.topbar.produce_setting;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.BuildingType;
import com.rentevo.galaxyempire.google.device.ShipType;
import com.rentevo.galaxyempire.google.model.fleet.Fleet;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.planet.PlanetBuilding;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.utils.CustomSliderView;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.notification.Notification2;
import com.rentevo.galaxyempire.google.utils.notification.NotificationCenter;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

public class ProduceSettingActivity extends GEActivity
{

	/**
	 * Set once in init from the active scene; every refresh reads this object, so the screen is
	 * only as current as its values.
	 */
	private Planet planet; 
	private TextView percentText;
	private TextView energyText;
	private ProduceSettingResourceItem metalItem;
	private ProduceSettingResourceItem crystalItem;
	private ProduceSettingResourceItem deuteriumItem;
	private ProduceSettingDisplayItem radarItem;
	private ProduceSettingDisplayItem solarItem;
	private ProduceSettingDisplayItem fusionItem;
	private ProduceSettingDisplayItem satelliteItem;
	/**
	 * Package-visible so PopupKeyListener can dismiss it; created on the first slider request and
	 * reused afterwards.
	 */
	PopupWindow popupWindow;
	private CustomSliderView sliderView;
	/**
	 * Row being edited; set when the slider opens and read by confirmBtnOnClick and by the
	 * notification callback.
	 */
	private ProduceSettingResourceItem selectedItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.produce_setting_activity);
		// init must run before refreshHeader, because it assigns planet, which refreshHeader
		// and refreshItems read.
		init();
		initViews();
		refreshHeader();
	}
	private void init()
	{
		// Observer			
		NotificationCenter.getInstance().addObserver(this , "producePercentDidChanged", "K_NOTIFICATION_PRODUCE_PERCENT",
				null);
		planet = BuildingEffects.getInstance().getActiveScene();
	}
	private void initViews()
	{
		// Scales the whole layout before any child view is looked up, and points
		// GameHelper.activity at this screen.
		GameHelper.scaleViewGroup((ViewGroup) findViewById(R.id.produce_setting_layout));
		GameHelper.activity = this;
		percentText = (TextView) findViewById(R.id.produce_setting_percent_text);
		energyText = (TextView) findViewById(R.id.produce_setting_energy_text);
		metalItem = (ProduceSettingResourceItem) findViewById(R.id.produce_setting_metal_item);
		// Each mine needs its own type name, because confirmBtnOnClick sends it with the change
		// request.
		metalItem.setTypeName("metal_mine_percent");
		crystalItem = (ProduceSettingResourceItem) findViewById(R.id.produce_setting_crystal_item);
		crystalItem.setTypeName("crystal_mine_percent");
		deuteriumItem = (ProduceSettingResourceItem) findViewById(R.id.produce_setting_deuterium_item);
		deuteriumItem.setTypeName("deuterium_mine_percent");
		radarItem = (ProduceSettingDisplayItem) findViewById(R.id.produce_setting_radar_item);
		solarItem = (ProduceSettingDisplayItem) findViewById(R.id.produce_setting_solar_plant_item);
		fusionItem= (ProduceSettingDisplayItem) findViewById(R.id.produce_setting_fusion_item);
		satelliteItem = (ProduceSettingDisplayItem) findViewById(R.id.produce_setting_sat_item);
		
		// Only the three mine rows get click handlers; the display rows cannot be changed here.
		metalItem.setResourceOnClickListener(new MetalMineClickListener(this));
		crystalItem.setResourceOnClickListener(new CrystalMineClickListener(this));
		deuteriumItem.setResourceOnClickListener(new DeuteriumMineClickListener(this));
		
	}
	private void refreshHeader()
	{
		// Planet-wide percent shown as text; green only at exactly 100, red for any other value.
		percentText.setText(String.format("%d%%", planet.getProducePercent()));
		if(planet.getProducePercent() == 100)
		{
			percentText.setTextColor(getResources().getColor(R.color.green));
		}else
		{
			percentText.setTextColor(getResources().getColor(R.color.red));
		}
		// Energy left is max minus used, truncated by the cast; e.g. max 500.7 and used 420 give
		// "80 (420/500)" in green, while zero or less turns red.
		long energyLeft = (long)(planet.getEnergyMax()-planet.getEnergyUsed());
		energyText.setText(String.format("%d (%d/%d)", energyLeft,(long)planet.getEnergyUsed(), (long)planet.getEnergyMax()));
		if(energyLeft > 0)
		{
			energyText.setTextColor(getResources().getColor(R.color.green));
		}else 
		{
			energyText.setTextColor(getResources().getColor(R.color.red));
		}
		// Items are redrawn from the header so every refresh updates both parts together.
		refreshItems();
	}
	private void refreshItems()
	{
		PlanetBuilding building = GameHelper.findBuildingByType(BuildingType.BT_METAL_MINE, planet);
		// A mine's hourly rate turns red whenever the planet-wide percent is below 100.
		metalItem.setOverload(planet.getProducePercent()<100);
		metalItem.setBuilding(building);
		metalItem.setProductionPerHour((long)planet.getMetalPerHour());
		metalItem.setMinePercent(planet.getMetalMinePercent());
		metalItem.setEnergyConsume((long)planet.getMetalEnergy());
		metalItem.setResourceCount((long)planet.getMetal());
		metalItem.setResourceMax((long)planet.getMetalMax());
		// setPercent stores the value the slider opens with; refresh then writes the button text
		// from minePercent, which holds the same number.
		metalItem.setPercent(planet.getMetalMinePercent());
		metalItem.refresh();
		building = GameHelper.findBuildingByType(BuildingType.BT_CRYSTAL_MINE, planet);
		
		crystalItem.setOverload(planet.getProducePercent()<100);
		crystalItem.setBuilding(building);
		crystalItem.setProductionPerHour((long)planet.getCrystalPerHour());
		crystalItem.setMinePercent(planet.getCrystalMinePercent());
		crystalItem.setEnergyConsume((long)planet.getCrystalEnergy());
		crystalItem.setResourceCount((long)planet.getCrystal());
		crystalItem.setResourceMax((long)planet.getCrystalMax());
		crystalItem.setPercent(planet.getCrystalMinePercent());
		crystalItem.refresh();
		
		building = GameHelper.findBuildingByType(BuildingType.BT_DEUTERIUM_MINE, planet);
		deuteriumItem.setOverload(planet.getProducePercent()<100);
		deuteriumItem.setBuilding(building);
		deuteriumItem.setProductionPerHour((long)planet.getDeuteriumPerHour());
		deuteriumItem.setMinePercent(planet.getDeuteriumMinePercent());
		deuteriumItem.setEnergyConsume((long)planet.getDeuteriumEnergy());
		deuteriumItem.setResourceCount((long)planet.getDeuterium());
		deuteriumItem.setResourceMax((long)planet.getDeuteriumMax());
		deuteriumItem.setPercent(planet.getDeuteriumMinePercent());
		deuteriumItem.refresh();
		
		
		building = GameHelper.findBuildingByType(BuildingType.BT_RADAR_CENTER, planet);
		radarItem.setBuilding(building);
		radarItem.setEnergyCount((long)planet.getRadarEnergy());
		radarItem.refresh();
		
		building = GameHelper.findBuildingByType(BuildingType.BT_SOLAR_PLANT, planet);
		solarItem.setBuilding(building);
		solarItem.setEnergyCount((long)planet.getSolarPlantEnergy());
		solarItem.refresh();
		
		building = GameHelper.findBuildingByType(BuildingType.BT_FUSION_REACTOR, planet);
		fusionItem.setBuilding(building);
		fusionItem.setEnergyCount((long)planet.getFusionEnergy());
		fusionItem.refresh();
		
		// Satellites are a fleet rather than a building, so the row gets a null building and a
		// label of the fleet name plus its count, e.g. "(12)" for twelve ships.
		Fleet item = GameHelper.findShipByType(ShipType.FT_SOLAR_SATELLITE, planet);
		satelliteItem.setBuilding(null);
		satelliteItem.setProduceTypeName(String.format("%s (%d)", item.getFleetName(),item.getAmount()));
		satelliteItem.setEnergyCount((long)planet.getSolarSatelliteEnergy());
		satelliteItem.refresh();
	}
	/**
	 * Click handler named by the layout; only the back button reacts, by closing the screen.
	 */
	public void topButtonOnClick(View view)
	{
		switch (view.getId()) {
		case R.id.top_button_back:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * The popup is built on first use; the slider then starts at the row's stored percent and
	 * shows at the window's bottom left.
	 */
	void showPercentSlider(ProduceSettingResourceItem item,BuildingType type)
	{
		if(popupWindow == null)
			createPopup();
		selectedItem = item;
		sliderView.setPercent(selectedItem.getPercent());
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);	
	}
	/**
	 * The slider view owns the key listener so back closes the popup; the popup is focusable,
	 * sized from scaled 480 by 147, and uses a slide-in animation style.
	 */
	private void createPopup()
	{
		sliderView = new CustomSliderView(this, 0);
		sliderView.setOnKeyListener(new PopupKeyListener(this));
		
		popupWindow = new PopupWindow(sliderView, GameHelper.scaleValue(480), GameHelper.scaleValue(147),true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.AnimationPopup);
		
	}
	/**
	 * Buttons stay disabled and the row shows its loading view until the percent notification
	 * arrives; the request carries the slider value, the row's type name and the planet.
	 */
	public void confirmBtnOnClick(View view) {
		setPercentButtonsEnabled(false);
		popupWindow.dismiss();
		RequestManager.getInstance().sendChangeProducePercent(sliderView.getPercent(),selectedItem.getTypeName(), planet);
		selectedItem.hideButton();
		}
	/**
	 * Also stops any running button animation, since each row's setPercentBtnEnabled stops one
	 * whenever it exists.
	 */
	private void setPercentButtonsEnabled (boolean enabled) {
		metalItem.setPercentBtnEnabled(enabled);
		crystalItem.setPercentBtnEnabled(enabled);
		deuteriumItem.setPercentBtnEnabled(enabled);
		
	}
	@Override
	protected void onDestroy() {
		// The observer is removed before super so no notification calls into a destroyed activity.
		NotificationCenter.getInstance().removeObserver(this);
		super.onDestroy();
	}
	/**
	 * Must keep the same name as the string passed to addObserver in init. It restores the
	 * buttons and redraws the header and all items from the updated planet.
	 */
	public void producePercentDidChanged(Notification2 notification) {
		selectedItem.showButton();
		setPercentButtonsEnabled (true);
		refreshHeader();
	}
}
