/*
 * Runs one of two POST requests on a background thread and passes the reply text to
 * NewsData.setNewsData on the main thread. The action string in the first parameter picks the
 * endpoint and the parameter set, and the base URL comes from a system property with a built-in
 * default. Any failure yields null, which setNewsData treats as a cue to use cached data.
 */
package com.rentevo.lib.news;

import android.os.AsyncTask;

import com.rentevo.lib.util.DeviceInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NewsNetTask extends AsyncTask {
	
	@Override
	protected Object doInBackground( Object ...params )
	{
		// execute is called with a String array, so casting the varargs array back succeeds.
		return runTask( (String[])params );
	}
	
	@Override
	protected void onPostExecute( Object params )
	{
		handleResult( (String)params );
	}
	
	protected String runTask( String ...params ) {
		
	
		String result = null;
		
		// An action other than these two returns null without any request.
		if( params[0].equals("NEWS_CONNECT"))
		{
			DeviceInfo.log("+-------------------------------");
			DeviceInfo.log("|GvNewsNet: Connect ");
			DeviceInfo.log("+-------------------------------");
			
			result = postRequest( System.getProperty("rentevo.lib.news.url", "https://news.publisher.example/") + "connect.html", NewsData.getInstance().buildImpressionParams() );
			if( result != null ) // has response
			{
				// A reply of any kind means the impression count reached the server, so the saved
				// count is cleared and not reported again.
				NewsData.getInstance().removePref( "totalImpressions" );
			}
		}
		else if( params[0].equals("NEWS_DATA_REQUEST"))
		{
			DeviceInfo.log("+-------------------------------");
			DeviceInfo.log("|GvNewsNet: Request Data ");
			DeviceInfo.log("+-------------------------------");
			
			result = postRequest( System.getProperty("rentevo.lib.news.url", "https://news.publisher.example/") + "index.html", NewsData.getInstance().buildRequestParams() );
		}
		
		return result;
	}
	
	public String postRequest( String serverUrl, String postParams)
	{
		String retString = null;
		HttpURLConnection urlConnection = null;
	    InputStream is = null;

	    try
	    {
	    	URL url = new URL(serverUrl);

	    	urlConnection = (HttpURLConnection)url.openConnection();
	    	urlConnection.setDoInput(true);
	    	urlConnection.setDoOutput(true);
	        // Each wait is capped at 30 seconds; a timeout ends in the catch below.
	        urlConnection.setConnectTimeout(30000);
	        urlConnection.setReadTimeout(30000);
	        urlConnection.setRequestMethod("POST");

	    	OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
	    	os.write(postParams.getBytes("UTF-8"));
	        os.flush();
	        
	        DeviceInfo.log("+-------------------------------");
	        DeviceInfo.log("|GvNewsNet: _params : " + postParams );
	        DeviceInfo.log("+-------------------------------");
	        
	        os.close();
	        
	        // The code is only logged; an error status makes getInputStream throw, which the catch
	        // turns into null.
	        int responseCode = urlConnection.getResponseCode();
	        
			DeviceInfo.log("+-------------------------------");
			DeviceInfo.log("|GvNewsNet:HttpURLConnection : " + responseCode);
			DeviceInfo.log("+-------------------------------");
	        
	    	is = new BufferedInputStream(urlConnection.getInputStream());

	    	BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is),8192);			
			StringBuffer sb = new StringBuffer();		 
			String line = null;
			
			while( (line = bufferedReader.readLine()) != null )
			{
				// Lines are joined with newlines and the result trimmed, so a reply of "empty"
				// plus a trailing newline still equals "empty" in setNewsData.
				sb.append(line + "\n");
			}
			
			retString = sb.toString().trim();
			
			bufferedReader.close();
			is.close();
	    }
	    catch (Exception e)
	    { 
	    	DeviceInfo.log("+-------------------------------");
	    	DeviceInfo.log("|GvNewsNet:excutePost Exception\t " +e.toString());
	    	DeviceInfo.log("+-------------------------------");
	    	
	    	e.printStackTrace();
	    	retString = null;
	    }
	    finally
	    {
	    	if (is != null)
	    	{
	    		try
	    		{
	    			is.close();
	    		}
	        	catch (IOException e)
	        	{
	        		e.printStackTrace();
	        	}
	    	}
	        
	    	// Disconnecting here releases the connection on both the success and failure paths.
	    	if (urlConnection != null)
	    		urlConnection.disconnect();
	    }
	    
	    return retString;
	}
	
	protected void handleResult(String result) {
		DeviceInfo.log("+-------------------------------");
		DeviceInfo.log("|GvNewsNet:onPostExecute result: " + result);
		DeviceInfo.log("+-------------------------------");

		// Runs on the main thread, so setNewsData can start the interstitial activity directly.
		NewsData.getInstance().setNewsData(result);
	}
}
