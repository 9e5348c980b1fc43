/*
 * Row view for one mine: building name and level, hourly rate, a percent button, energy use and
 * stored versus maximum resource. The activity fills its fields through setters and then calls
 * refresh; the percent button opens the slider, and hideButton and showButton swap it with a
 * loading view while a change is pending. Button animation follows the GameSettings flags
 * produceAnimating and produceAnimationPending, starts through a posted AnimationStartRunnable,
 * and stops when percent buttons are enabled or disabled.
 */
package com.rentevo.galaxyempire.google.activity.topbar.produce_setting;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.device.BuildingType;
import com.rentevo.galaxyempire.google.device.GameSettings;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.planet.PlanetBuilding;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class ProduceSettingResourceItem extends FrameLayout
{
	private TextView nameText;
	private ImageView icon;
	private TextView rateText;
	private Button button;
	private TextView energyText;
	private TextView resourceText;
	private PlanetBuilding building;
	private long productionPerHour;
	private int minePercent;
	private long energyConsume;
	private long resourceCount;
	private long resourceMax;
	/**
	 * Boxed flag set by the activity before each refresh; refresh unboxes it, so it must be set
	 * first.
	 */
	private Boolean overload;
	
	private LoadingView loadingView;
	/**
	 * Key sent with the change request; assigned by the activity per row.
	 */
	private String typeName;

	
	/**
	 * Public so AnimationStartRunnable can start it; stays null until startAnimation runs, which
	 * setPercentBtnEnabled checks.
	 */
	public AnimationDrawable animation;
	/**
	 * Value the slider opens with; minePercent holds the same number for display.
	 */
	private int percent;
	public ProduceSettingResourceItem(Context context) {
		super(context);
	}
	public ProduceSettingResourceItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// Only this XML constructor inflates and finds children; the one-argument constructor
		// leaves every view null.
		LayoutInflater.from(context).inflate(R.layout.produce_setting_resource_item,this, true);
		nameText = (TextView) findViewById(R.id.produce_setting_item_name_text);
		icon = (ImageView) findViewById(R.id.produce_setting_icon);
		rateText = (TextView) findViewById(R.id.produce_setting_resource_rate_text);
		button = (Button) findViewById(R.id.produce_setting_percent_button);
		energyText = (TextView) findViewById(R.id.produce_setting_energy_text);
		resourceText = (TextView) findViewById(R.id.produce_setting_resource_text);
		loadingView=(LoadingView)findViewById(R.id.loading_loadingview);
		
		// If animation is already flagged on, the button starts animating as soon as the row is
		// built.
		if(GameSettings.produceAnimating){
			startAnimation();
		}
	}
	public void refresh()
	{
		// A building must be set before refresh, since the name, level and icon all come from it.
		nameText.setText(String.format("%s (Lv%d)", building.getBuildingName(), building.getBuildingLevel()));
		rateText.setText(String.format("%d/h", productionPerHour));
		button.setText(String.format("%d%%", minePercent));
		energyText.setText(String.format("%d", energyConsume));
		
		// Storage at or over capacity shows red, e.g. 5000 / 5000; anything below shows white.
		if(resourceCount >= resourceMax)
		{
			resourceText.setTextColor(getResources().getColor(R.color.red));
		}
		else 
		{
			resourceText.setTextColor(getResources().getColor(R.color.white));
		}
		resourceText.setText(String.format("%s / %s", GameHelper.formatThousands(resourceCount),GameHelper.formatThousands(resourceMax)));
		
		if(overload)
		{
			rateText.setTextColor(getResources().getColor(R.color.red));
		}else
		{
			rateText.setTextColor(getResources().getColor(R.color.white));
		}
		// Energy use is red only when negative, white at zero or above.
		if(energyConsume < 0)
		{
			energyText.setTextColor(getResources().getColor(R.color.red));
		}else 
		{
			energyText.setTextColor(getResources().getColor(R.color.white));
		}
		if(building.getBuildingType() == BuildingType.BT_METAL_MINE)
		{
			icon.setImageDrawable(getResources().getDrawable(R.drawable.t_metal_bg));
		}
		else if(building.getBuildingType() == BuildingType.BT_CRYSTAL_MINE)
		{
			icon.setImageDrawable(getResources().getDrawable(R.drawable.t_crystal_bg));
		}
		else if(building.getBuildingType() == BuildingType.BT_DEUTERIUM_MINE)
		{
			icon.setImageDrawable(getResources().getDrawable(R.drawable.t_deuterium_bg));
			// The pending flag is cleared before starting, so only the first deuterium refresh
			// after it is set starts the animation.
			if(GameSettings.produceAnimationPending){
				GameSettings.produceAnimationPending = false;
				startAnimation();
			}
		}
		if(GameSettings.produceAnimating){
			startAnimation();
		}
	}
	private void startAnimation(){
		// Setting the animation resource as the background lets getBackground return the
		// AnimationDrawable to start.
		button.setBackgroundResource(R.anim.percent_btn_in_anim);
		animation = (AnimationDrawable) button.getBackground();
		
		// A Handler made here binds to the calling thread's looper, so the start runs on the UI
		// thread 50 ms later.
		Handler handler = new Handler();
		handler.postDelayed(new AnimationStartRunnable(this), 50);
	}
	public void stopAnimation(){
		// Clears the shared produceAnimating flag, so later refreshes of every row stop restarting
		// the animation; the button returns to its green background.
		GameSettings.produceAnimating = false;
		animation.stop();
		button.setBackgroundResource(R.drawable.green_btn_bg);
	}
	public PlanetBuilding getBuilding() {
		return building;
	}
	public void setBuilding(PlanetBuilding building) {
		this.building = building;
	}
	public long getProductionPerHour() {
		return productionPerHour;
	}
	public void setProductionPerHour(long productionPerHour) {
		this.productionPerHour = productionPerHour;
	}
	public long getMinePercent() {
		return minePercent;
	}
	public void setMinePercent(int minePercent) {
		this.minePercent = minePercent;
	}
	public long getEnergyConsume() {
		return energyConsume;
	}
	public void setEnergyConsume(long energyConsume) {
		this.energyConsume = energyConsume;
	}
	public long getResourceCount() {
		return resourceCount;
	}
	public void setResourceCount(long resourceCount) {
		this.resourceCount = resourceCount;
	}
	public long getResourceMax() {
		return resourceMax;
	}
	public void setResourceMax(long resourceMax) {
		this.resourceMax = resourceMax;
	}
	public Boolean getOverload() {
		return overload;
	}
	public void setOverload(Boolean overload) {
		this.overload = overload;
	}
	public void setResourceOnClickListener(OnClickListener _l) {
		button.setOnClickListener(_l);
	}
	/**
	 * Also writes the button text directly, e.g. 70 gives "70%".
	 */
	public void  setPercent(int percent)
	{
		this.percent = percent;
		button.setText(Integer.toString(percent)+"%");
	}
	public int getPercent()
	{
		return this.percent;
	}
	/**
	 * INVISIBLE keeps the button's space in the layout while the loading view shows in its place.
	 */
	public void hideButton()
	{
		button.setVisibility(View.INVISIBLE);
		loadingView.show();
	}
	public void showButton()
	{
		loadingView.hide();
		button.setVisibility(View.VISIBLE);
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public void setPercentBtnEnabled(boolean enabled) {
		// Any animation started earlier is stopped first, whatever value enabled has.
		if (animation != null) {
			stopAnimation();
		}
		button.setEnabled(enabled);
	}

}
