/*
 * Static entry point for the news banner: init resets the ready flag, prepares the shared NewsData
 * and starts a connect request, whose reply flows through NewsData.setNewsData and, once banner
 * data arrives, through NewsSaveTask back to setNewsReady. showNewsBanner shows the view at once
 * and records its id, so setNewsReady can show it again when the data is loaded.
 */
package com.rentevo.lib.news;

import android.app.Activity;
import android.content.Context;

import com.rentevo.lib.newsbanner.NewsAddressView;
import com.rentevo.lib.newsbanner.OverlayManager;
import com.rentevo.lib.util.DeviceInfo;

public class NewsBanner {

	public static boolean newsReady;
	/**
	 * Zero means no banner has been requested yet, so setNewsReady has no view to show.
	 */
	private static int bannerId;

	public static void init( Context context, String appId, String appVersion,
			String devicePlatform, String resolution )
	{
		newsReady = false;

		NewsData.getInstance().init( context, appId, appVersion, devicePlatform,
				resolution );
		// Loads the saved impression count, null if none, so the connect request can report it.
		NewsData.getInstance().setImpressionLog( NewsData.getInstance().getPrefString( "totalImpressions" ) );
		new NewsNetTask().execute( new String[] { "NEWS_CONNECT" } );
	}

	public static void showAdView( Activity activity, int layout_top, int gravity_align, int gravity_valign )
	{
		OverlayManager.getInstance().addPopup( activity, layout_top, gravity_align, gravity_valign );
	}

	public static void showNewsBanner( int id )
	{
		DeviceInfo.log( "!!!!!!!!!!!!!!!!!!!!!!!!" );
		DeviceInfo.log( "!! showNewsBanner " + id );
		DeviceInfo.log( "!!!!!!!!!!!!!!!!!!!!!!!!" );

		bannerId = id;
		NewsAddressView newsAddressView = ( NewsAddressView ) OverlayManager.getInstance().findView( id );
		if ( newsAddressView != null )
			newsAddressView.show();
	}

	public static void setNewsReady( boolean ready )
	{
		newsReady = ready;

		if ( bannerId != 0 )
		{
			NewsAddressView newsAddressView = ( NewsAddressView ) OverlayManager.getInstance().findView( bannerId );

			if ( newsAddressView != null )
				newsAddressView.show();
		}
	}

	public static void refreshNews()
	{
		BannerManager.getInstance().makeImpressionLogData();
	}
}
