/*
 * A tech-tree cell that shows a unit's name, its image and a "current/second" level label, and
 * colours and enables itself by whether the second number is reached. The constructor inflates the
 * layout once and keeps references to its views. setUnit must come before bindUnit, which reads
 * the current level from live game data and fills the views for building and research units.
 */
package com.rentevo.galaxyempire.google.utils.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.BuildingType;
import com.rentevo.galaxyempire.google.device.ResearchType;
import com.rentevo.galaxyempire.google.tech.TechUnit;
import com.rentevo.galaxyempire.google.utils.BuildingTextHelper;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.TechUtils;

public class UnitCellView extends FrameLayout{
	private TextView nameView;
	private TextView levelView;
	private ImageView imageView;
	private ViewGroup container;
	private TechUnit unit;
	
	public UnitCellView(Context context) {
		super(context);
		addView(createView());
	}
	
	/**
	 * The null check makes inflation happen only once, and later calls return the same container.
	 * Inflating with a null parent drops the root's XML layout params, and UnitListAdapter sets
	 * the cell size itself.
	 */
	private View createView(){
		if(container == null){
			container = (ViewGroup)LayoutInflater.from(GameHelper.activity).inflate(R.layout.unit_cell_view, null);
			
			GameHelper.scaleViewGroup((ViewGroup)container.findViewById(R.id.techTreeItemFrameLayout));
			nameView = (TextView)container.findViewById(R.id.techTreeItemName);
			levelView = (TextView)container.findViewById(R.id.techTreeItemLevel);
			imageView = (ImageView)container.findViewById(R.id.techTreeItemImg);
		}
		return container;
	}	
	
	public void setUnitBgImg(int resourceID){
		container.setBackgroundResource(resourceID);
	}
	
	public TechUnit getUnit() {
		return unit;
	}
	
	public void setUnit(TechUnit unit) {
		this.unit = unit;
	}
	
	public void setUnitName(String name){
		nameView.setText(name);
	}
	
	/**
	 * Below the second number the label is grey and the container is disabled. At or above it the
	 * label is green and the container is enabled. For example, level 3 of 5 shows "Lv 3/5" in
	 * grey, while 5 of 5 turns green.
	 */
	public void setLevel(long level, long maxLevel) {
		levelView.setText(String.format("Lv %d/%d",level,maxLevel));
		if(level<maxLevel)
		{
			levelView.setTextColor(GameHelper.activity.getResources().getColor(R.color.custom_color_grey_deep));
			container.setEnabled(false);
		}
		else
		{
			levelView.setTextColor(GameHelper.activity.getResources().getColor(R.color.custom_color_green_deep));
			container.setEnabled(true);
		}
	}
	
	public void setUnitImg(int resourceID){
		imageView.setImageResource(resourceID);
	}
	
	/**
	 * The current level comes from game data: a building of the same type in the active scene, or
	 * a research in the game state. The unit's own level becomes the second number. Any other
	 * category leaves the views unchanged.
	 */
	public void bindUnit(){
		switch(unit.getCategory()){
		case TTC_BUILDING:
			setUnitName(unit.getUnitName());
			setUnitImg(BuildingTextHelper.getBuildingNameId(BuildingType.fromValue(unit.getUnitType()),false));
			setLevel(GameHelper.findBuildingByType(BuildingType.fromValue(unit.getUnitType()),BuildingEffects.getInstance().getActiveScene()).getBuildingLevel() ,
					 unit.getUnitLevel());
			setUnitBgImg(R.drawable.custom_panel_bg3_blue);
			break;
		case TTC_RESEARCH:
			setUnitName(unit.getUnitName());
			setUnitImg(TechUtils.getResearchName(ResearchType.fromCode(unit.getUnitType()), false));
			setLevel(GameHelper.findResearchByType(ResearchType.fromCode(unit.getUnitType()),BuildingEffects.getInstance().getGameState()).getResearchLevel(),
					 unit.getUnitLevel());
			setUnitBgImg(R.drawable.custom_panel_bg3_gold);
			break;
		}
	}
	
}
