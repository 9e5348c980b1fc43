/*
 * Loads banner addresses from a news JSON object off the main thread, then marks news ready so
 * NewsBanner can show any banner already requested.
 */
package com.rentevo.lib.news;

import android.os.AsyncTask;

import com.rentevo.lib.util.DeviceInfo;

import org.json.JSONObject;

public class NewsSaveTask extends AsyncTask {
	
	@Override
	protected Object doInBackground( Object ...params )
	{
		return processNews( (JSONObject[])params );
	}
	
	@Override
	protected void onPostExecute( Object params )
	{
		onNewsSaved( (String)params );
	}
	
	protected String processNews( JSONObject ...params ) {

		BannerManager.getInstance().loadBannerAddresses( params[0] );

		// Nothing is passed on; onNewsSaved ignores its argument.
		return null;
	}

	protected void onNewsSaved(String result) {

		NewsBanner.setNewsReady( true );
		
		DeviceInfo.log("###############################");
		DeviceInfo.log("# GvNewsTask onPostExecute");
		DeviceInfo.log("###############################");
	}
}
