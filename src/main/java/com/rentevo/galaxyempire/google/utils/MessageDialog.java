/*
 * Builds a themed alert dialog from the message_layout view and configures it through chained
 * calls that each return the dialog. createDialog inflates the root view and wires the confirm
 * button to dismiss. One show* or with*Rows method then sets the message height or inflates the
 * optional button row, resource rows or dark-matter rows from ViewStubs, and the setters fill
 * those views in. A static counter keeps at most three dismissable dialogs on screen; dialogs
 * marked keepOpen bypass that limit.
 */
package com.rentevo.galaxyempire.google.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.GameSettings;
import com.rentevo.galaxyempire.google.planet.Planet;

import java.util.HashMap;

public class MessageDialog extends AlertDialog {

    /**
     * Inflated in initViews before onCreate runs; onCreate only installs it as the content view,
     * so every view lookup works as soon as createDialog returns.
     */
    private ViewGroup root;
	private TextView titleView;
	private TextView messageView;
	private Button confirmButton;
	
	/**
	 * Package visibility lets ButtonAnimationStarter read its background. Stays null until
	 * inflateButtons runs, so setPositiveText and setPositiveListener throw before that.
	 */
	Button positiveButton;
	private Button negativeButton;
	private ViewGroup extraLayout;
	private ViewGroup buttonLayout;
	private ViewGroup resourceLayout;
	/**
	 * Set only by ButtonAnimationStarter; it stays null when no highlight was started, which is
	 * why stopAnimation checks it.
	 */
	AnimationDrawable buttonAnimation;

	private TextView metalView;
	private TextView crystalView;
	private TextView deuteriumView;
	private TextView demoteTimeView;
	private TextView darkMatterView;
	private TextView speedTimeView;
	
	/**
	 * Caller-defined integer that is stored and returned unchanged; the dialog itself never reads
	 * it.
	 */
	private int tag;
	private boolean keepOpen = false;
	
	/**
	 * Shared by all instances. show increments it for dialogs without keepOpen, and
	 * onDetachedFromWindow decrements it, never below 0, whenever any instance detaches.
	 */
	private static int openCount = 0;

	/**
	 * Computed once when the class loads, so later scale changes do not affect it. tallHeight (77
	 * scaled) is used by the layouts that show the title, shortHeight (107 scaled) by those
	 * without it. For example, a scale of 1.5 gives 115 and 160.
	 */
	private static int tallHeight =(int)(77 * GameHelper.getScale()); 
	private static int shortHeight =(int)(107 * GameHelper.getScale()); 
	
	/**
	 * Private so that every instance goes through createDialog(), which builds the views.
	 */
	private MessageDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * Needs GameHelper.activity to be set, since it is the dialog's context. Views are built here
	 * instead of in onCreate so the chained setters can reach them before show().
	 */
	public static MessageDialog createDialog() {
		MessageDialog dialog = new MessageDialog(GameHelper.activity, R.style.messageTheme);
		dialog.initViews(dialog);
		return dialog;
	}
	
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(root);
    }
    
	/**
	 * self is the dialog the confirm button dismisses; createDialog passes this same instance.
	 */
	private void initViews(final MessageDialog self) {
		root = (ViewGroup)LayoutInflater.from(GameHelper.activity).inflate(R.layout.message_layout, null);
		
		GameHelper.scaleViewGroup((ViewGroup)root.findViewById(R.id.message_space));
		
		titleView = (TextView)root.findViewById(R.id.message_title);
		messageView = (TextView)root.findViewById(R.id.message_text);
		confirmButton = (Button)root.findViewById(R.id.button_confirm);
		confirmButton.setOnClickListener(new DismissClickListener(this, self));
	}
	
	public MessageDialog showLargeLayout() {
		titleView.setVisibility(View.VISIBLE);
        setMessageHeight(tallHeight, true);
		confirmButton.setVisibility(View.VISIBLE);
		return this;
	}
	
	public MessageDialog showSmallLayout() {
        setMessageHeight(shortHeight, true);
		confirmButton.setVisibility(View.VISIBLE);
		return this;
	}
	
	public MessageDialog showSmallWithButtons() {
        setMessageHeight(shortHeight, true);
        inflateButtons();
		return this;
	}
	
	public MessageDialog showLargeWithButtons() {
		titleView.setVisibility(View.VISIBLE);
		setMessageHeight(tallHeight, true);	
        inflateButtons();
		return this;
	}
	
	/**
	 * With enableScroll, the text becomes multi-line and scrolls via ScrollingMovementMethod, so
	 * text longer than the fixed height stays reachable. Every caller here passes true.
	 */
	private void setMessageHeight(int height, boolean enableScroll) {
		messageView.setHeight(height);
    	if (enableScroll) {
            messageView.setSingleLine(false);
    		messageView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    		messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
    	}
	}
	
    /**
     * Works only once per dialog, because an inflated ViewStub leaves the view hierarchy and a
     * second findViewById returns null and the next line throws. withResourceRows and
     * withDarkMatterRows already call this, so combining them with each other or with a
     * *WithButtons method fails.
     */
    private void inflateButtons() {
    	ViewStub buttonStub = (ViewStub)root.findViewById(R.id.additional_buttonStub);
    	buttonLayout = (ViewGroup)buttonStub.inflate();
    	GameHelper.scaleViewGroupChildren(buttonLayout, true);
    	positiveButton = (Button)buttonLayout.findViewById(R.id.popup_okBtn);
    	negativeButton = (Button)buttonLayout.findViewById(R.id.popup_cancelBtn);
    }
    
    /**
     * Restores the btn_popup_cancel background and stops the animation. The drawable reference is
     * still held, so stop() acts on it even after the background has been swapped.
     */
    public void stopAnimation() {
    	if (buttonAnimation != null) {
    		positiveButton.setBackgroundResource(R.drawable.btn_popup_cancel);
    		buttonAnimation.stop();
    	}
    }
    
    /**
     * Inflates the resource rows and the button row and labels the two buttons; call it before
     * setResourceValues.
     */
    public MessageDialog withResourceRows() {
    	ViewStub resourceStub = (ViewStub)root.findViewById(R.id.resourceStub);
    	resourceLayout = (ViewGroup)resourceStub.inflate();
    	GameHelper.scaleViewGroupChildren(resourceLayout, true);
    	metalView = (TextView)resourceLayout.findViewById(R.id.colonize_metal);
    	crystalView = (TextView)resourceLayout.findViewById(R.id.colonize_crystal);
    	deuteriumView = (TextView)resourceLayout.findViewById(R.id.colonize_deuterium);
    	demoteTimeView = (TextView)resourceLayout.findViewById(R.id.colonize_slot);
    	inflateButtons();
    	setPositiveText(GameHelper.activity.getString(R.string.label_recolonize));
    	setNegativeText(GameHelper.activity.getString(R.string.label_colonize_cancel));
    	return this;
    }
    
    /**
     * Inflates the dark-matter rows and the button row; call it before setExtraValues. It may also
     * start the highlight animation below.
     */
    public MessageDialog withDarkMatterRows() {
    	ViewStub extraStub = (ViewStub)root.findViewById(R.id.additionalStub);
    	extraLayout = (ViewGroup)extraStub.inflate();
    	GameHelper.scaleViewGroupChildren(extraLayout, true);
    	darkMatterView = (TextView)extraLayout.findViewById(R.id.darkMatter);
    	speedTimeView = (TextView)extraLayout.findViewById(R.id.speedTime);
    	inflateButtons();
    	setPositiveText(GameHelper.activity.getString(R.string.label_instantConstruct));
    	setNegativeText(GameHelper.activity.getString(R.string.label_cancel));
    	// Both guides (at step 3, the speed-up) end here with -1, so the highlight appears once
    	// per guide. instantBuildHint is left as it is.
    	if (GameSettings.rocketGuideStep == 3 || GameSettings.cargoGuideStep == 3 
    			|| GameSettings.instantBuildHint) {
        	GameSettings.rocketGuideStep = -1;
        	GameSettings.cargoGuideStep = -1;
    		//highlight the button with an animation
    		positiveButton.setBackgroundResource(R.drawable.dm_use_button);
        	new Handler().postDelayed(new ButtonAnimationStarter(this), 50);
    	}
		return this;
    }
	
	public MessageDialog setTitle(String title) {
		titleView.setText(title);
		return this;
	}
	
	public MessageDialog setMessage(String message) {
		messageView.setText(message);
		return this;
	}
	
	/**
	 * values must hold String entries under metal_num, crystal_num, deuterium_num and demote_time.
	 * When an active planet exists, the first three are also parsed with Long.parseLong, so a
	 * missing or non-numeric entry throws NumberFormatException.
	 */
	public MessageDialog setResourceValues(HashMap values) {
		metalView.setText((CharSequence)values.get("metal_num"));
		crystalView.setText((CharSequence)values.get("crystal_num"));
		deuteriumView.setText((CharSequence)values.get("deuterium_num"));
		demoteTimeView.setText((CharSequence)values.get("demote_time"));
		
		// Each amount turns red when the planet holds less than it. For example, metal 500 against
		// "800" gives red, and 800 gives white. With no active scene, the colors keep their layout
		// defaults.
		Planet curPlanet = BuildingEffects.getInstance().getActiveScene();
		if (curPlanet != null) {
			//check resources and set color accordingly
			metalView.setTextColor(
					curPlanet.getMetal() < Long.parseLong((String)values.get("metal_num")) 
					? Color.RED : Color.WHITE);
			crystalView.setTextColor(
					curPlanet.getCrystal() < Long.parseLong((String)values.get("crystal_num")) 
					? Color.RED : Color.WHITE);
			deuteriumView.setTextColor(
					curPlanet.getDeuterium() < Long.parseLong((String)values.get("deuterium_num")) 
					? Color.RED : Color.WHITE);
		}
		
		return this;
	}

	/**
	 * Needs withDarkMatterRows first, otherwise both views are null.
	 */
	public MessageDialog setExtraValues(HashMap values) {
		darkMatterView.setText((CharSequence)values.get("darkmatter_num"));	
		speedTimeView.setText((CharSequence)values.get("speed_time"));	
		return this;
	}
	
	public MessageDialog setConfirmText(String title) {
		confirmButton.setText(title);
		return this;
	}
	
	/**
	 * Replaces the default dismiss listener, so the new listener must close the dialog itself if
	 * the dialog should close.
	 */
	public MessageDialog setConfirmListener(android.view.View.OnClickListener listener) {
		confirmButton.setOnClickListener(listener);
		return this;
	}
	
	public MessageDialog setPositiveText(String title) {
		positiveButton.setText(title);
		return this;
	}
	
	public MessageDialog setNegativeText(String title) {
		negativeButton.setText(title);
		return this;
	}
	
	public MessageDialog setPositiveListener(android.view.View.OnClickListener listener) {
		positiveButton.setOnClickListener(listener);
		return this;
	}

	public MessageDialog setNegativeListener(android.view.View.OnClickListener listener) {
		negativeButton.setOnClickListener(listener);
		return this;
	}

	public int getTag() {
		return tag;
	}

	public MessageDialog setTag(int tag) {
		this.tag = tag;
		return this;
	}
	
	/**
	 * BACK dismisses the dialog even after setKeepOpen(true) made it non-cancelable, because this
	 * handler calls dismiss directly.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	//Catch BACK press and close the popup.
		boolean keyResult = false;
		
	    switch (keyCode) {
	    case KeyEvent.KEYCODE_BACK:
	        dismiss();
	        keyResult = true;
	        break;
	    default:
	    	keyResult = super.onKeyDown(keyCode,  event);
	    	break;
	    }
	    return keyResult;
	}    
	
	/**
	 * The guard keeps the count from going negative, for example when a keepOpen dialog that never
	 * incremented it detaches.
	 */
	@Override
    public void onDetachedFromWindow() {
		if (openCount>0)
			openCount--;
        super.onDetachedFromWindow();
    }
    
    /**
     * Passing true also makes the dialog non-cancelable; passing false later does not restore
     * cancelability.
     */
    public MessageDialog setKeepOpen(boolean keepOpen) {
    	if (keepOpen) {
    		setCancelable(false);
    	}
    	this.keepOpen = keepOpen;
    	return this;
    }
    
    /**
     * Counts 0, 1 and 2 become 1, 2 and 3 on successive shows. A fourth non-keepOpen dialog is
     * then dismissed and never appears.
     */
    @Override
    public void show() {
    	if (!keepOpen) {
	    	if (openCount >= 3) {
	    		// don't show if there are already 3 dismissable messages on screen 
	    		dismiss();
	    		return;
	    	} else {
	    		++openCount;
	    	}
    	}
    	super.show();
    }

}
