/*
 * A frame layout that shows an event label with an icon, a title and a subtitle; touching it
 * slides the text panel out or back in. create builds one on PlanetActivity.instance for side 0 or
 * 1, with a matching icon and tag. expanded records that the panel is hidden or sliding out, and
 * animating blocks new toggles while a slide runs. When a slide ends, onAnimationEnd sets the
 * panel's visibility from expanded, and both animations keep their final position.
 */
package com.rentevo.galaxyempire.google.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.PlanetActivity;
import com.rentevo.galaxyempire.google.R;

public class SlidingLabelView extends FrameLayout implements View.OnTouchListener, Animation.AnimationListener {
	
	private ViewGroup labelContainer;
	private ImageView iconView;
	private ViewGroup textLayout;
	private TextView titleView;
	private TextView subtitleView;
	
	private Animation showAnimation;
	private Animation hideAnimation;
	
	/**
	 * 0 or 1 when built by create for a known side; any other side leaves it at 0.
	 */
	private int labelTag =0;
	/**
	 * Set and cleared by the animation callbacks. While it is true, touches are consumed but start
	 * nothing.
	 */
	private boolean animating = false;
	/**
	 * True from the moment the hide slide starts until the show slide starts, so it means the text
	 * panel is out of view.
	 */
	private boolean expanded = false;
	private Activity activity;
	
	public SlidingLabelView(Activity activity) {
		super(activity);
		this.activity = activity;
		
		initViews();
		loadAnimations();
	}
	
	private void initViews() {
		// Inflating with this as the root attaches the layout to this frame and returns the frame
		// itself.
		labelContainer = (ViewGroup)LayoutInflater.from(activity).inflate(R.layout.event_label, this);
		GameHelper.scaleViewGroup(labelContainer);
		iconView = (ImageView)labelContainer.findViewById(R.id.label_icon);
		textLayout = (ViewGroup)labelContainer.findViewById(R.id.label_textSpace);
		titleView = (TextView)textLayout.findViewById(R.id.amount_desc);
		subtitleView = (TextView)textLayout.findViewById(R.id.label_subtitle);
		
		// Touches on the icon toggle the panel through onTouch. Other touches that reach this
		// frame go to onTouchEvent, which can only hide the panel.
		iconView.setOnTouchListener(this);
	}
	
	/**
	 * Both slides report to this view, so onAnimationStart and onAnimationEnd track either one.
	 */
	private void loadAnimations() {
		showAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_in);
		showAnimation.setFillAfter(true);
		showAnimation.setAnimationListener(this);

		
		hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_out);
		hideAnimation.setFillAfter(true);
		hideAnimation.setAnimationListener(this);
	}
	
	public SlidingLabelView setIcon(int resId) {
		iconView.setImageResource(resId);
		return this;
	}

	public SlidingLabelView setTitle(String title) {
		titleView.setText(title);
		return this;
	}
	
	public SlidingLabelView setSubtitle(String subtitle) {
		subtitleView.setText(subtitle);
		return this;
	}
	
	public int getLabelTag() {
		return labelTag;
	}

	public void setLabelTag(int labelTag) {
		this.labelTag = labelTag;
	}

	//Creates a label for the attacking (0) or defending (1) side
	public static SlidingLabelView create(int side, String title, String subtitle) {
		SlidingLabelView label = new SlidingLabelView(PlanetActivity.instance);
        switch (side) {
        case 0:
        	label.setIcon(R.drawable.label_attacker);
        	label.setLabelTag(0);
        break;
        case 1:
        	label.setIcon(R.drawable.label_defender);
        	label.setLabelTag(1);
        	break;
        }
        label.setTitle(title);
        label.setSubtitle(subtitle);
        return label;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		animating = true;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		animating = false;
		// After the hide slide the panel becomes INVISIBLE, and after the show slide it becomes
		// VISIBLE.
		textLayout.setVisibility(expanded ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {	
	}

	/**
	 * Only hides the panel: an ACTION_DOWN while the panel is shown starts the hide slide and is
	 * consumed. Other events while idle return false so they pass on, and every event during an
	 * animation is consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!animating) {
			if (event.getAction() == MotionEvent.ACTION_DOWN && !expanded) {
				textLayout.startAnimation(hideAnimation);
				expanded = true;
				return true;
			}
			return false;
		}
		return true;
	}

	//Handles label click events
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!animating &&  event.getAction() == MotionEvent.ACTION_DOWN) {
			if (expanded) {
				textLayout.startAnimation(showAnimation);
				expanded = false;
			} else {
				textLayout.startAnimation(hideAnimation);
				expanded = true;
			}
		}
		return true;
	}
	
	
}
