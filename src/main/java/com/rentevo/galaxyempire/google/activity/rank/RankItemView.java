/*
 * One row of a ranking list. It inflates score_list_item into itself, scales the top panel once
 * and keeps references to four TextViews that the list adapters fill in. setHighlighted switches
 * all four text colors between a green scheme and a white and light-yellow scheme.
 */
package com.rentevo.galaxyempire.google.activity.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class RankItemView extends RelativeLayout {

	private TextView itemText1 = null;
	private TextView itemText2 = null;
	private TextView itemText3 = null;
	private TextView itemText4 = null;

	public RankItemView(Context context) {
		super(context);

		// With attachToRoot set to true, the layout's children are added to this RelativeLayout,
		// and the returned view is this layout, so the later findViewById calls on this reach the
		// same children.
		View view = LayoutInflater.from(context).inflate(R.layout.score_list_item, this, true);

		ViewGroup topPanel = (ViewGroup) view.findViewById(R.id.top_panel);
		// Scaling runs once per construction; a recycled row keeps the sizes it already has.
		GameHelper.scaleViewGroup(topPanel);

		itemText1 = (TextView) findViewById(R.id.score_item_text1);
		itemText2 = (TextView) findViewById(R.id.score_item_text2);
		itemText3 = (TextView) findViewById(R.id.score_item_text3);
		itemText4 = (TextView) findViewById(R.id.score_item_text4);
	}

	/**
	 * Both branches set all four colors, so a recycled row never keeps the previous row's scheme.
	 * When not selected, the rank column turns white and the other three columns turn light
	 * yellow.
	 */
	public void setHighlighted(boolean selected) {

		if (selected) {
			itemText1.setTextColor(this.getResources().getColor(
					R.color.green_color));
			itemText2.setTextColor(this.getResources().getColor(
					R.color.green_color));
			itemText3.setTextColor(this.getResources().getColor(
					R.color.green_color));
			itemText4.setTextColor(this.getResources().getColor(
					R.color.green_color));
		} else {
			itemText1
					.setTextColor(this.getResources().getColor(R.color.white));
			itemText2.setTextColor(this.getResources().getColor(
					R.color.light_yellow));
			itemText3.setTextColor(this.getResources().getColor(
					R.color.light_yellow));
			itemText4.setTextColor(this.getResources().getColor(
					R.color.light_yellow));
		}
	}

	public TextView getItemText1() {
		return itemText1;
	}

	/**
	 * Only the stored reference is replaced; the layout's children are left untouched.
	 */
	public void setItemText1(TextView itemText1) {
		this.itemText1 = itemText1;
	}

	public TextView getItemText2() {
		return itemText2;
	}

	public void setItemText2(TextView itemText2) {
		this.itemText2 = itemText2;
	}

	public TextView getItemText3() {
		return itemText3;
	}

	public void setItemText3(TextView itemText3) {
		this.itemText3 = itemText3;
	}

	public TextView getItemText4() {
		return itemText4;
	}

	public void setItemText4(TextView itemText4) {
		this.itemText4 = itemText4;
	}

}
