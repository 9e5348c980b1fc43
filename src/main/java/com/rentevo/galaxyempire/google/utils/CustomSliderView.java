/*
 * Shows one of two slider panels inside a FrameLayout, chosen by the constructor mode. The
 * resource mode maps a 0-300 seek bar to a percentage from 10 to 100 in steps of 10, with a label
 * that follows the thumb. The amount mode pairs a seek bar with a text field and keeps a selected
 * sum, reporting changes to an OnSliderChangeListener. The listener objects created in buildLayout
 * receive this view; setNum and setSliderRange together decide which value changes are reported.
 */
package com.rentevo.galaxyempire.google.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;

public class CustomSliderView extends FrameLayout {
    private final static int RESOURCE_SLIDER = 0;
    private final static int AMOUNT_SLIDER = 1;
    private TextView itemNameText;
    private TextView resourcePercentText;
    private ViewGroup resourcePanel;
    private ViewGroup amountPanel;
    private SeekBar resourceSeekBar;
    private TextView resourceNameText;
    private int mode = RESOURCE_SLIDER;

    /**
     * When true, the next setNum stores its value without notifying sliderListener; setSliderRange
     * sets it again.
     */
    boolean suppressCallback = true;

    /**
     * Current resource percentage, a multiple of 10 from 10 to 100 when computed by
     * setResourcePercent.
     */
    int percent = 10;
    /**
     * Number of seek bar steps spanning 10% to 100%.
     */
    private int resourceMax = 300;
    /**
     * Pixel offset of the percent label from the thumb position.
     */
    private int leftOffset = -5;
    private float scale = GameHelper.getScale();
    EditText inputEdit;
    SeekBar amountSeekBar;
    boolean unusedFlag = false;
    int selectedSum = 0;
    boolean unusedFlag2 = false;
    /**
     * Multiplier from amount units to seek bar steps: 100 steps per unit until a range above 100
     * sets it to 1.
     */
    int maxValue = 100;
    OnSliderChangeListener sliderListener;

    /**
     * Builds no panel, so the setters that touch child views need the mode constructor.
     */
    public CustomSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSliderView(Context context, int sliderMode) {
        super(context);
        mode = sliderMode;
        buildLayout();
    }

    private void buildLayout() {
        LayoutInflater inflater = LayoutInflater.from(GameHelper.activity);
        // Inflated with GameHelper.activity and no parent, then added with default frame
        // parameters.
        ViewGroup container = (ViewGroup) inflater.inflate(R.layout.custom_slider, null);

        ViewGroup panel = (ViewGroup) container.findViewById(R.id.custom_slider_panel);
        GameHelper.scaleViewGroup(panel);

        // Only the chosen mode's stub is inflated, so only that mode's views are set and the other
        // mode's setters must not be called.
        switch (mode) {
            case RESOURCE_SLIDER: {
                ViewStub resourceStub = (ViewStub) container.findViewById(R.id.resource_stub);
                resourcePanel = (ViewGroup) resourceStub.inflate();
                GameHelper.scaleViewGroupChildren(resourcePanel, true);

                resourceSeekBar = (SeekBar) resourcePanel.findViewById(R.id.resource_seek_bar);
                resourcePercentText = (TextView) resourcePanel.findViewById(R.id.resource_percent);
                resourceNameText = (TextView) resourcePanel.findViewById(R.id.resource_name);
                resourceSeekBar.setMax(resourceMax);
                resourceSeekBar.setOnSeekBarChangeListener(new SliderSeekBarListener(this));
            } break;
            case AMOUNT_SLIDER: {
                ViewStub amountStub = (ViewStub) container.findViewById(R.id.amount_stub);
                amountPanel = (ViewGroup) amountStub.inflate();
                GameHelper.scaleViewGroupChildren(amountPanel, true);

                itemNameText = (TextView) amountPanel.findViewById(R.id.item_name);
                inputEdit = (EditText) amountPanel.findViewById(R.id.item_amount_input);
                amountSeekBar = (SeekBar) amountPanel.findViewById(R.id.item_amount_bar);
                amountSeekBar.setOnSeekBarChangeListener(new SliderProgressListener(this));
                inputEdit.setOnClickListener(new SelectAllOnClickListener(this));
                inputEdit.addTextChangedListener(new SliderTextWatcher(this));
            } break;
        }

        addView(container);
    }

    private void setSeekBarThumb(SeekBar seekBar) {
        // Replaces the thumb with a scaled slider_thumb bitmap only when the scale is above 1.
        if (!(GameHelper.getScale() <= 1)) {
            Bitmap bitmap = ((BitmapDrawable) GameHelper.activity.getResources().getDrawable(R.drawable.slider_thumb)).getBitmap();
            bitmap = Bitmap.createScaledBitmap(bitmap, GameHelper.scaleValue(bitmap.getWidth()),
                    GameHelper.scaleValue(bitmap.getHeight()), false);
            seekBar.setThumb(new BitmapDrawable(bitmap));
        }
    }

    final void setResourcePercent(int progress) {
        // Adding 15 supplies the 10% base plus 5 for rounding to the nearest 10. Progress 0 gives
        // 10, progress 100 gives 45 and then 40, and progress 300 gives 105 and then 100.
        percent = ((int) (15 + ((float) progress * 90) / ((float) resourceMax)) / 10) * 10;
        resourcePercentText.setText(percent + "%");

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) resourcePercentText.getLayoutParams();
        // The label moves with the thumb, starting 5 pixels to its left.
        lp.leftMargin = (int) (leftOffset + (float) progress * scale);
        resourcePercentText.setLayoutParams(lp);
    }

    public void setPercent(int percent) {
        // Inverse of setResourcePercent: 40% gives (30/90)*300 = 100. The percent is stored as
        // given, so 45 stays 45 and maps to progress 116.
        int progress = (int) (((float) percent - 10) / 90 * resourceMax);
        resourceSeekBar.setProgress(progress);
        this.percent = percent;
        resourcePercentText.setText(percent + "%");

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) resourcePercentText.getLayoutParams();
        lp.leftMargin = (int) (leftOffset + progress * scale);
        resourcePercentText.setLayoutParams(lp);
    }

    public int getPercent() {
        return percent;
    }

    public void setResourceName(String name) {
        resourceNameText.setText(name);
    }

    final void setInputNum(int sum) {
        inputEdit.setText(Integer.toString(sum));
    }

    final void setNum(int num) {
        // The listener fires only when the value actually changes and callbacks are not
        // suppressed.
        if (selectedSum != num) {
            selectedSum = num;
            if (sliderListener != null && !suppressCallback)
                sliderListener.onValueChanged(num);
        }
        // Suppression lasts for a single call, which clears it whether or not the value changed.
        if (suppressCallback)
            suppressCallback = false;
    }

    public void setSliderRange(int min, int max) {
        suppressCallback = true;

        // Once set to 1, maxValue stays 1 for later calls.
        if (max > 100) {
            maxValue = 1;
        }
        // With max 5 the bar gets 500 steps and min 2 sets progress 200; with max 250 the bar gets
        // 250 steps.
        amountSeekBar.setMax(max * maxValue);
        amountSeekBar.setProgress(min * maxValue);
    }

    public void setItemName(String name) {
        itemNameText.setText(name);
    }

    //========================================================================//
    public int getCurrentSelectSum() {
        return selectedSum;
    }

    public void setSliderChangedListener(OnSliderChangeListener listener) {
        sliderListener = listener;
    }
    //========================================================================//
}
