/*
 * Draws a two-state switch from an inflated layout with a left label, a right label and a knob
 * image. The knob's position is set by swapping between two layout parameter sets, and transitions
 * play label fades and knob slides. Clicks land on the inner container through a
 * ToggleClickListener that wraps the caller's listener. setEnabled(false) makes the view swallow
 * every touch. setChecked only replays a transition after setFailed(true).
 */
package com.rentevo.galaxyempire.google.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.device.GameSettings;

public class CustomToggleButton extends FrameLayout {

    private RelativeLayout container;
    private TextView leftLabel;
    private TextView rightLabel;
    private ImageView knob;
    private Animation knobSlideOff;
    private Animation knobSlideOn;
    private Animation leftLabelFadeOut;
    private Animation leftLabelFadeIn;
    private Animation rightLabelFadeOut;
    private Animation rightLabelFadeIn;
    private Animation containerFadeIn;
    private RelativeLayout.LayoutParams knobOnParams;
    private RelativeLayout.LayoutParams knobOffParams;
    private int workingColor;

    private boolean disabled;
    boolean checked = false;
    private boolean failed = false;

    /**
     * Only this constructor inflates the content and loads animations; the plain one leaves every
     * view null.
     */
    public CustomToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateContent(context);
        loadAnimations(context);
    }

    public CustomToggleButton(Context context) {
        super(context);
    }

    private void inflateContent(Context context) {
        container = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.custom_toggle_button, null);

        leftLabel = (TextView) container.findViewById(R.id.left_label);
        rightLabel = (TextView) container.findViewById(R.id.right_label);
        knob = (ImageView) container.findViewById(R.id.toggle_knob);
        // The knob is 68 by 44 in base units, scaled for the screen.
        knob.getLayoutParams().height = GameHelper.scaleValue(44);
        knob.getLayoutParams().width = GameHelper.scaleValue(68);

        // Both parameter sets copy the knob's resized parameters, and only the "on" set adds a
        // left margin equal to the knob width.
        knobOnParams = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) knob.getLayoutParams());
        knobOnParams.leftMargin = GameHelper.scaleValue(68);
        knobOffParams = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) knob.getLayoutParams());
        workingColor = context.getResources().getColor(R.color.InGameText);

        addView(container);
        // GameSettings.toggleHintActive is read once, at inflation, to decide whether the
        // container fades in.
        if (GameSettings.toggleHintActive) {
            playEntryAnimation();
        }
    }

    private void loadAnimations(Context context) {
        leftLabelFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        leftLabelFadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        rightLabelFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in2);
        rightLabelFadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out2);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Clicks are routed to the inner container, which fills this frame, with the caller's
        // listener wrapped.
        container.setOnClickListener(new ToggleClickListener(this, listener));
    }

    /**
     * knobSlideOn and knobSlideOff stay null until setPositionAnimated has run, so that call must
     * come first.
     */
    final void animateToChecked() {
        leftLabel.startAnimation(leftLabelFadeIn);
        knob.startAnimation(knobSlideOn);
        rightLabel.startAnimation(rightLabelFadeOut);
    }

    final void animateToUnchecked() {
        leftLabel.startAnimation(leftLabelFadeOut);
        rightLabel.startAnimation(rightLabelFadeIn);
        knob.startAnimation(knobSlideOff);
    }

    private void playEntryAnimation() {
        containerFadeIn = AnimationUtils.loadAnimation(GameHelper.activity, R.anim.fade_in3);
        container.clearAnimation();
        container.startAnimation(containerFadeIn);
    }

    final void stopEntryAnimation() {
        container.clearAnimation();
    }

    /**
     * The left label shows workingColor when working and gray otherwise.
     */
    public void setWorkingState(boolean working) {
        if (working) {
            leftLabel.setTextColor(workingColor);
        } else {
            leftLabel.setTextColor(Color.GRAY);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // The flag is cleared, so each setFailed(true) allows one replay.
        if (failed) {
            failed = false;
            if (checked) {
                animateToChecked();
            } else {
                animateToUnchecked();
            }
        }
    }

    /**
     * Moves the knob immediately, then loads the slide pair matching that start position: flip and
     * flip2 when checked, flip3 and flip4 otherwise.
     */
    public void setPositionAnimated(boolean checked) {
        setPosition(checked);
        loadSlideAnimations(checked);
    }

    public void setPosition(boolean checked) {
        if (checked) {
            knob.setLayoutParams(knobOnParams);
        } else {
            knob.setLayoutParams(knobOffParams);
        }
    }

    private void loadSlideAnimations(boolean checked) {
        if (checked) {
            knobSlideOn = AnimationUtils.loadAnimation(GameHelper.activity, R.anim.flip);
            knobSlideOff = AnimationUtils.loadAnimation(GameHelper.activity, R.anim.flip2);
        } else {
            knobSlideOn = AnimationUtils.loadAnimation(GameHelper.activity, R.anim.flip3);
            knobSlideOff = AnimationUtils.loadAnimation(GameHelper.activity, R.anim.flip4);
        }
        // The knob keeps each slide's final frame after the animation ends.
        knobSlideOn.setFillAfter(true);
        knobSlideOff.setFillAfter(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While disabled, touches are intercepted and consumed, so the container's click listener
        // never sees them.
        if (disabled) {
            return true;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (disabled) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the disabled flag changes; super.setEnabled is not called.
        disabled = !enabled;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }
}
