/*
 * Row view for one energy source or consumer, showing a name and a signed energy value coloured by
 * its sign. The activity sets either a building or produceTypeName, sets energyCount, then calls
 * refresh to write them into the inflated text views.
 */
package com.rentevo.galaxyempire.google.activity.topbar.produce_setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.device.BuildingType;
import com.rentevo.galaxyempire.google.planet.PlanetBuilding;

public class ProduceSettingDisplayItem extends FrameLayout
{
	private TextView nameText;
	private TextView energyValueText;
	private TextView bonusText;
	private PlanetBuilding building;
	private long energyCount;
	/**
	 * Kept for the string lookup in refresh.
	 */
	private Context context;
	private String produceTypeName;
	

	public ProduceSettingDisplayItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;

		// Only this constructor inflates the layout and finds the child views; the one-argument
		// constructor leaves them unset, so refresh relies on an item built from XML.
		LayoutInflater.from(context).inflate(R.layout.produce_setting_display_item,this, true);
		nameText = (TextView) findViewById(R.id.produce_setting_item_name_text);
		energyValueText = (TextView) findViewById(R.id.produce_setting_item_energy_value_text);
		bonusText = (TextView) findViewById(R.id.produce_setting_page_widget);
	}
	public ProduceSettingDisplayItem(Context context) {
		super(context);
		this.context = context;
	}
	public void refresh()
	{
		// With a building the name reads like "Name (Lv5)"; without one, as for satellites,
		// produceTypeName is shown as given.
		if(building!= null){
			// Only the radar row gets the defensive bonus label; other rows keep the layout's
			// text.
			if(building.getBuildingType() == BuildingType.BT_RADAR_CENTER){
				bonusText.setText(context.getString(R.string.produce_text_defensive_bonus));
			}
			nameText.setText(String.format("%s (Lv%d)", building.getBuildingName(), building.getBuildingLevel()));
		}else{
			nameText.setText(produceTypeName);
		}
		energyValueText.setText(String.format("%d", energyCount));
		// Green for positive, white for zero, red for negative; e.g. -30 shows red.
		if(energyCount>0)
		{
			energyValueText.setTextColor(getResources().getColor(R.color.green));
		}else if (energyCount == 0) 
		{
			energyValueText.setTextColor(getResources().getColor(R.color.white));
		}else if (energyCount<0) 
		{
			energyValueText.setTextColor(getResources().getColor(R.color.red));
		}
	}
	public PlanetBuilding getBuilding() {
		return building;
	}
	public void setBuilding(PlanetBuilding building) {
		this.building = building;
	}
	public long getEnergyCount() {
		return energyCount;
	}
	public void setEnergyCount(long energyCount) {
		this.energyCount = energyCount;
	}
	public String getProduceTypeName() {
		return produceTypeName;
	}
	public void setProduceTypeName(String produceTypeName) {
		this.produceTypeName = produceTypeName;
	}
}
