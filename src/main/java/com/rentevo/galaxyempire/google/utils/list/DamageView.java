/*
 * Row view that shows one unit's damage rate. The inflated layout holds a title and a number, and
 * refresh fills both from the stored FatalDamage. It picks a plus or minus title format and a cyan
 * or orange colour by the rate's sign. Formats and colours are loaded once in the constructor, and
 * setDamageUnit must be called before refresh.
 */
package com.rentevo.galaxyempire.google.utils.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.model.fleet.FatalDamage;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class DamageView extends FrameLayout {

	private ViewGroup container;
	private TextView titleText;
	private TextView numText;
	private FatalDamage damageUnit;

	private String positiveFormat;
	private String negativeFormat;
	private int positiveColor;
	private int negativeColor;

	public DamageView(Context context) {
		super(context);
		// The layout is inflated through GameHelper.activity, not the given context, and is scaled
		// before the text views are looked up.
		addView(createView());
		positiveFormat = context
				.getString(R.string.battle_planet_damagerate_plus);
		negativeFormat = context
				.getString(R.string.battle_planet_damagerate_minus);
		positiveColor = context.getResources().getColor(R.color.cyan);
		negativeColor = context.getResources().getColor(R.color.orange);
	}

	private View createView() {
		container = (ViewGroup) LayoutInflater.from(GameHelper.activity)
				.inflate(R.layout.view_damage_item, null);
		ViewGroup rootView = (ViewGroup) container.findViewById(R.id.rootLayout);
		GameHelper.scaleViewGroup(rootView);
		titleText = (TextView) container.findViewById(R.id.tx_title);
		numText = (TextView) container.findViewById(R.id.tx_number);
		return container;
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	public void setNum(long num) {
		numText.setText(Long.toString(num));
	}

	public void setNumColor(int color) {
		numText.setTextColor(color);
	}

	public void setDamageUnit(FatalDamage damageUnit) {
		this.damageUnit = damageUnit;
	}

	/**
	 * A rate below zero uses the minus format and orange; zero and above use the plus format and
	 * cyan. E.g. -15 shows "-15" under the minus string filled with the unit name.
	 */
	public void refresh() {
		setNum(damageUnit.getDamageRate());
		if (damageUnit.getDamageRate() < 0) {
			setTitle(String.format(negativeFormat, damageUnit.getUnitName()));
			setNumColor(negativeColor);
		} else {
			setTitle(String.format(positiveFormat, damageUnit.getUnitName()));
			setNumColor(positiveColor);
		}
	}
}
