/*
 * Handles a tap on a NewsBannerButton by reading its banner's logUrl. A URL containing
 * "close-pass" closes the banner and is forwarded to GvMessenger, any other URL is opened with the
 * detail parameters and banner id appended, and a null URL does nothing.
 */
package com.rentevo.lib.newsbanner;

import android.content.Context;
import android.view.View;

import com.rentevo.lib.push.GvMessenger;
import com.rentevo.lib.news.NewsData;
import com.rentevo.lib.util.DeviceInfo;

class BannerClickListener implements View.OnClickListener
{
	final NewsBannerButton button;
	
	BannerClickListener(NewsBannerButton button)
	{
		this.button = button;
	}
	
	public void onClick(View v) 
	{	
		Context context = button.getContext();
		String url = button.banner.logUrl;
		
		
		if ( url != null )
		{
			DeviceInfo.log( "Banner Click : " + url );
			
			// close-pass 가 들어있으면 배너를 닫고 메신저로 전달합니다.
			if ( url.contains( "close-pass" ) )
			{				
				button.parent.closeBanner();
				GvMessenger.getInstance().send( 70, url, 0, 0 );
			}
			
			else 
			{
				// For example, logUrl "u" with bannerId 7 opens "u?<detail params>&BANNER_ID=7";
				// the "?" is always added here.
				DeviceInfo.openUrl
				( 
					context
					,url + "?" + NewsData.getInstance().buildDetailParams() +"&BANNER_ID=" + button.banner.bannerId  
				);
			}	
		}
	}

}
