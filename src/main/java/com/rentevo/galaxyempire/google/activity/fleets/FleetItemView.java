/*
 * Row for one ship type in the fleet picker. Available ships set the icon variant and count
 * colour, and the count label shows amount minus selected. timeText holds the selected count and
 * fades in when that count turns positive, fading out when it returns to zero. displaySelected
 * records whether the label is shown, so each fade runs only on a real change. setFleet applies
 * that state with zero-length animations, while refresh, and show through it, play them.
 */
package com.rentevo.galaxyempire.google.activity.fleets;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.model.fleet.Fleet;
import com.rentevo.galaxyempire.google.utils.FleetTypeMapper;
import com.rentevo.galaxyempire.google.utils.GameHelper;

/**
 * One fleet entry: icon, name, available count and a selected-count label that fades in or out
 * as ships are picked or cleared.
 */
public class FleetItemView extends RelativeLayout {
	/**
	 * Must be set through setFleet before refresh or show is called.
	 */
	private Fleet fleet;
	private Activity activity;

	private ImageView iconView;
	private ImageView highlight;
	private TextView countText;
	private TextView nameText;
	private TextView timeText;
	private boolean selected;
	/**
	 * True while the selected-count label is faded in. It guards showTimeLabel and hideTimeLabel
	 * so each transition animates once.
	 */
	private boolean displaySelected;

	public FleetItemView(Activity context){
		super(context);
		this.activity = context;
		displaySelected = false;
		initViews();
	}

	private void initViews(){
		LayoutInflater inflater = LayoutInflater.from(activity);
		View layoutView = inflater.inflate(R.layout.fleet_list_item_layout, this, true);
		ViewGroup subLayoutView = (ViewGroup) layoutView.findViewById(R.id.sub_layout);
		
		GameHelper.scaleViewGroup(subLayoutView);
		
		highlight = (ImageView)findViewById(R.id.fli_highlight_view);
		iconView = (ImageView) findViewById(R.id.fli_icon_view);
		countText = (TextView) findViewById(R.id.fli_count_txt);
		nameText = (TextView) findViewById(R.id.fli_name_txt);
		timeText = (TextView) findViewById(R.id.fli_time_txt);
		// Starts hidden; showTimeLabel is what makes it visible.
		timeText.setVisibility(View.GONE);
	}
	
	public void refresh() {
		// timeText carries the number of ships picked, not a time.
		timeText.setText(String.format("%d", fleet.getSelectedCount()));
		// Count shown is amount minus the selected count, e.g. 10 ships with 3 selected shows 7.
		countText.setText(String.format("%d", fleet.getAmount()-fleet.getSelectedCount()));
		if(fleet.getSelectedCount() > 0){
			showTimeLabel(true);
		}else{
			hideTimeLabel(true);
		}
	}
	
	public void show(){
		highlight.setVisibility(View.VISIBLE);
		refresh();
	}
	
	public void hide(){
		highlight.setVisibility(View.GONE);
	}
	
	/**
	 * Does nothing if the label is already shown. When playAni is false the animation is kept but
	 * given zero duration, so its end state applies at once.
	 */
	private void showTimeLabel(boolean playAni){
		if(!displaySelected){
			timeText.setVisibility(View.VISIBLE);
			Animation ani = AnimationUtils.loadAnimation(activity, R.anim.show_time_text_yellow);
			if(!playAni){
				ani.setDuration(0);
			}
			timeText.startAnimation(ani);
			setDisplaySelectedLAB(true);
		}
	}
	
	private void hideTimeLabel(boolean playAni){
		// Does nothing unless the label is currently shown.
		if(displaySelected){
			Animation ani = AnimationUtils.loadAnimation(activity, R.anim.hide_time_text_yellow);
			if(!playAni){
				ani.setDuration(0);
			}
			timeText.startAnimation(ani);
			setDisplaySelectedLAB(false);
		}
	}
	
	public Fleet getFleet() {
		return fleet;
	}

	public void setFleet(Fleet fleet) {
		this.fleet = fleet;
		// An empty stock uses the alternate icon (second argument true) and the zero-count colour.
		// For example, amount 10 with 3 selected shows 7 in the normal colour, and amount 0 shows
		// 0 in the zero colour.
		if(fleet.getAmount()>0){
			iconView.setBackgroundResource(FleetTypeMapper.getFleetNameRes(fleet.getFleetType(), false));
			countText.setTextColor(getResources().getColor(R.color.fleet_item_num_txt));
		}else{
			iconView.setBackgroundResource(FleetTypeMapper.getFleetNameRes(fleet.getFleetType(), true));
			countText.setTextColor(getResources().getColor(R.color.fleet_item_num_txt_zero));
		}
		countText.setText(String.format("%d", fleet.getAmount()-fleet.getSelectedCount()));
		nameText.setText(fleet.getFleetName());
		timeText.setText(String.format("%d", fleet.getSelectedCount()));

		// Binding uses zero-length animations, so a newly set fleet jumps straight to the right
		// label state.
		if(fleet.getSelectedCount() > 0){
			showTimeLabel(false);
		}
		else{
			hideTimeLabel(false);
		}
	}

	public void setSelectItem(boolean select){
		this.selected = select;
	}
	
	/**
	 * Also called by showTimeLabel and hideTimeLabel; setting it by hand makes the next fade run
	 * or be skipped.
	 */
	public void setDisplaySelectedLAB(boolean display){
		displaySelected = display;
	}
}
