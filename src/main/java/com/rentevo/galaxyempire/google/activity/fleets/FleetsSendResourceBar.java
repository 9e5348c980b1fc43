/*
 * Compound view that shows a value as a horizontal bar and a "val / max" label. Only setVal
 * redraws; setMaxVal and setMinVal just store their numbers, so set the maximum before the value.
 */
package com.rentevo.galaxyempire.google.activity.fleets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class FleetsSendResourceBar extends RelativeLayout {

    private ImageView barView;
    private TextView valueText;

    private int maxVal, minVal, val, barWidth;

    /**
     * Bar length, in unscaled units, when val equals maxVal; it is scaled when applied.
     */
    private final int maxBarWidth = 400;
    private Context context;

    public FleetsSendResourceBar(Context context, AttributeSet atts) {
        super(context, atts);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(this.context).inflate(R.layout.fleetssend_container_resource_bar, this, true);
        barView = (ImageView) findViewById(R.id.res_sepa_bar);
        valueText = (TextView) findViewById(R.id.res_sepa_text);
    }

    private void updateBar() {
        LayoutParams params = (LayoutParams) barView.getLayoutParams();

        // With maxVal zero or less, the division is skipped and the old width stays; only the text
        // changes.
        if (maxVal > 0) {
            // Takes the value's share of 400 and truncates it: val 150 of max 600 gives 0.25 × 400
            // = 100, which is then scaled. Nothing clamps the result, so a val above maxVal gives
            // a bar longer than 400.
            barWidth = (int) (((float) val / maxVal) * maxBarWidth);

            params.width = GameHelper.scaleValue(barWidth);
            barView.setLayoutParams(params);
        }

        valueText.setText(String.format("%d / %d", val, maxVal));

    }

    public int getMaxVal() {
        return maxVal;
    }

    public void setMaxVal(int maxVal) {
        this.maxVal = maxVal;
    }

    public int getMinVal() {
        return minVal;
    }

    public void setMinVal(int minVal) {
        this.minVal = minVal;
    }

    public int getVal() {
        return val;
    }

    public void setVal(int val) {
        this.val = val;
        updateBar();
    }
}
