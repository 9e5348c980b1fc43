/*
 * An image button that shows one banner's PNG inside a NewsAddressView and handles taps through
 * BannerClickListener. The constructor logs the banner's fields, makes the button full width and
 * 120dp high, anchors it to the bottom left when the parent's position is 1, and uses the parent's
 * addressId as its own view id. The banner must not be null, because its fields are read at once.
 */
package com.rentevo.lib.newsbanner;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.rentevo.lib.news.BannerInfo;
import com.rentevo.lib.news.NewsData;
import com.rentevo.lib.util.DeviceInfo;

class NewsBannerButton extends ImageButton
{
	final NewsAddressView parent;
	BannerInfo 	banner = null;
	
	public NewsBannerButton(NewsAddressView parent, Context context, BannerInfo banner) 
	{
		super(context);
		this.parent = parent;
		this.banner = banner;
		
		DeviceInfo.log("|======================");
		DeviceInfo.log("|"+"BannerIdView !!!");
		DeviceInfo.log("|"+"Banner Id: "+banner.bannerId);
		DeviceInfo.log("|"+"priority: "+banner.priority); 
		DeviceInfo.log("|"+"displayVolume: "+banner.displayVolume);
		DeviceInfo.log("|"+"pushResponseCode: "+banner.pushResponseCode);
		DeviceInfo.log("|"+"logUrl: "+banner.logUrl);
		DeviceInfo.log("|"+"Url: "+banner.url);
		DeviceInfo.log("|======================");
		 
		FrameLayout.LayoutParams psl = new FrameLayout.LayoutParams(                                     
			       	ViewGroup.LayoutParams.FILL_PARENT  		
			       , parent.dpToPx(120.0f) 		     				     
		); 
		
		if ( parent.position == 1 )
		{
			psl.gravity = Gravity.LEFT | Gravity.BOTTOM;			
		}
		
		this.setId( parent.addressId );
		this.setPadding(0, 0, 0, 0);
		this.setLayoutParams( psl );
		this.setClickable( true );
		this.setScaleType(ImageButton.ScaleType.FIT_XY);
		// The alpha byte is zero, so this background color is fully transparent.
		this.setBackgroundColor( 0x00005500 );
		this.setImageBitmap( NewsData.getInstance().loadPngFile(banner.bannerId) );
		this.setLayoutParams( (FrameLayout.LayoutParams) this.getLayoutParams() );
		this.setOnClickListener( new BannerClickListener(this) );
	}
}
