/*
 * A lazily created singleton that owns one OverlayRoot. createRoot must run before attachTo,
 * addPopup or findView, since each of them uses the root. The root starts with a ZenPointsButton
 * of id 1, attachTo places it in a host ViewGroup, and addPopup stacks NewsAddressView popups
 * above earlier children.
 */
package com.rentevo.lib.newsbanner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class OverlayManager
{
	private OverlayRoot root;
	private static OverlayManager instance;
	
	public static OverlayManager getInstance()
	{
		if ( instance == null )
		{
			instance = new OverlayManager();
		}
		
		return instance;
	}
	
	public void createRoot( Activity activity )
	{
		// Root view 생성
		this.root = new OverlayRoot( this, activity );
		
		ZenPointsButton zenPointsBut = new ZenPointsButton(activity);
		zenPointsBut.setId( 1 );
		this.root.addView( zenPointsBut, zenPointsBut.getLayoutParams() );
	}
	
	public void attachTo( ViewGroup viewGroup )
	{
		viewGroup.addView
		( 
			this.root
			, this.root.getLayoutParams()
		);
	}
	
	
	public void addPopup( Activity activity, int position, int addressId, int autoRelease )
	{
		NewsAddressView view = new NewsAddressView( activity, position, addressId, autoRelease );		
		this.root.addView( view, view.getLayoutParams() );		
	}
	
	public View findView( int viewId )
	{
		View view = null;
		// 검색 결과를 반환합니다.
		view = this.root.findViewById(viewId);						
		return view;
	}
	
	public void clearInstance()
	{
		// Only the static reference is dropped; the next getInstance builds a fresh manager with
		// no root.
		instance = null;
	}
}
