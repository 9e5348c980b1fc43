/*
 * Shows two animated images as a loading indicator placed over another Android view. The attribute
 * constructor and both static factories inflate the loading_small layout, scale its inner group
 * through GameHelper and keep the two image views, which show(), hide() and stopAnimations() then
 * drive. attachToView() puts the indicator into the target view's own container, and setTagView()
 * stores the target that attachToTagView() uses.
 */
package com.rentevo.galaxyempire.google.animation;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class LoadingView extends FrameLayout
{
	private ImageView leftImage, rightImage;

	private Animation showAnimation, hideAnimation;

	/**
	 * Loads each animation once per instance, and show() reuses these same objects on every call.
	 */
	private void initAnimations( Context context )
	{
		// animations for the two loading images
		showAnimation = AnimationUtils.loadAnimation( context,//
				R.anim.loading_inner );
		hideAnimation = AnimationUtils.loadAnimation( context,//
				R.anim.loading_outer );
	}

	/**
	 * Sets up only the animations. The factories below must add the layout and assign leftImage
	 * and rightImage before show() or hide() runs, or those calls fail on null images.
	 */
	private LoadingView( Context context )
	{
		super( context );
		initAnimations( context );
	}

	public LoadingView(Context context, AttributeSet attrs )
	{
		super( context, attrs );

		TypedArray typedArray = context.obtainStyledAttributes( attrs, R.styleable.LoadingView );
		typedArray.getInt( 0, 0 );

		LayoutInflater li = LayoutInflater.from( context );
		// loading layout
		ViewGroup v = (ViewGroup)li.inflate( R.layout.loading_small, null );
		GameHelper.scaleViewGroup( (ViewGroup)v.findViewById( R.id.loadingscaler ) );
		this.addView( v );

		leftImage = (ImageView)v.findViewById( R.id.loading_left_img );
		rightImage = (ImageView)v.findViewById( R.id.loading_right_img );

		initAnimations( context );
	}

	/**
	 * Uses GameHelper.activity as the context, so it must be set before either factory runs.
	 */
	public static LoadingView getLargeLoadingView()
	{
		Activity activity = GameHelper.activity;

		LoadingView lv = new LoadingView( activity );

		LayoutInflater li = LayoutInflater.from( activity );
		ViewGroup v = (ViewGroup)li.inflate( R.layout.loading_small, null );
		GameHelper.scaleViewGroup( (ViewGroup)v.findViewById( R.id.loadingscaler ) );

		lv.addView( v );

		lv.leftImage = (ImageView)v.findViewById( R.id.loading_left_img );
		lv.rightImage = (ImageView)v.findViewById( R.id.loading_right_img );

		return lv;
	}

	public static LoadingView getSmallLoadingView()
	{
		Activity activity = GameHelper.activity;
		LoadingView lv = new LoadingView( activity );

		LayoutInflater li = LayoutInflater.from( activity );
		ViewGroup v = (ViewGroup)li.inflate( R.layout.loading_small, null );
		GameHelper.scaleViewGroup( (ViewGroup)v.findViewById( R.id.loadingscaler ) );

		lv.addView( v );

		lv.leftImage = (ImageView)v.findViewById( R.id.loading_left_img );
		lv.rightImage = (ImageView)v.findViewById( R.id.loading_right_img );

		return lv;
	}

	public LoadingView attachToView( View parent )
	{
		// A view can have only one parent, so an indicator that is already attached is hidden and
		// detached before it is added again.
		if ( null != getParent() )
		{
			Log.e( "GE Debug", "LoadingView in item with only one Error, See LoadingView line 97" );
			hide().removeFromParent();
		}
		// The indicator joins the target's parent, beside the target rather than inside it.
		ViewGroup vp = (ViewGroup)parent.getParent();

		// place the top left corner at the center of the given view
		int left = (int)( parent.getLeft() + parent.getWidth() / 2.0d );
		// getLeft and getTop are relative to that same parent, so a target at left 100 with width
		// 50 gives left = 125.
		int top = (int)( parent.getTop() + parent.getHeight() / 2.0d );

		layout( left, //
				top, //
				left + getWidth(), //
				top + getHeight() );
		vp.addView( this );

		return this;
	}

	/**
	 * setTagView() must be called first. With no tag view, parent.getParent() in attachToView
	 * throws a NullPointerException.
	 */
	public LoadingView attachToTagView()
	{
		attachToView( tagView );
		return this;
	}

	public LoadingView show()
	{
		setVisibility( View.VISIBLE );
		leftImage.startAnimation( showAnimation );
		rightImage.startAnimation( hideAnimation );
		return this;
	}

	public LoadingView hide()
	{
		setVisibility( View.GONE );
		leftImage.clearAnimation();
		rightImage.clearAnimation();
		return this;
	}

	/**
	 * Unlike hide(), this leaves visibility unchanged.
	 */
	public LoadingView stopAnimations()
	{
		leftImage.clearAnimation();
		rightImage.clearAnimation();
		return this;
	}

	public LoadingView removeFromParent()
	{
		ViewGroup vp = (ViewGroup)getParent();

		if ( vp != null )
		{
			vp.removeView( this );
		}

		return this;
	}

	private View tagView;

	public LoadingView setTagView( View tagView )
	{
		this.tagView = tagView;
		return this;
	}

	public View getTagView()
	{
		return tagView;
	}

}
