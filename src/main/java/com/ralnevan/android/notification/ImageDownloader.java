/*
 * Downloads one image with an HTTP GET and decodes it into a Bitmap. It returns null on a non-200
 * status, a missing entity, a body that cannot be decoded, or any exception. Each call creates its
 * own client and shuts it down in finally.
 */
package com.ralnevan.android.notification;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralnevan.android.utils.MLog;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageDownloader 
{
	String curl;
	public static Bitmap downloadBitmap(String url) {
	    final DefaultHttpClient client = new DefaultHttpClient();

	    final HttpGet getRequest = new HttpGet(url);
	    Bitmap bitmap = null;
	    try {
	        HttpResponse response = client.execute(getRequest);
	        final int statusCode = response.getStatusLine().getStatusCode();
	        // An early return still passes through the outer finally, so the client is shut down.
	        if (statusCode != HttpStatus.SC_OK) { 
	            MLog.w("ImageDownloader", "Error " + statusCode + 
	                    " while retrieving bitmap from " + url); 
	            return bitmap;
	        }

	        final HttpEntity entity = response.getEntity();
	        if (entity != null) {
	            InputStream inputStream = null;
	            try {
	                inputStream = entity.getContent(); 
	                bitmap = BitmapFactory.decodeStream(inputStream);
	            } finally {
	                if (inputStream != null) {
	                    inputStream.close();  
	                }
	                // The entity is consumed even if decoding threw, which releases the underlying
	                // connection.
	                entity.consumeContent();
	            }
	        }
	    } catch (Exception e) {
	        // Aborting the request drops the connection instead of leaving it half read before
	        // shutdown.
	        getRequest.abort();
	        e.printStackTrace();
	        MLog.w("ImageDownloader", "Error while retrieving bitmap from " + url); 
	    } finally {
	        if (client != null) {
	            client.getConnectionManager().shutdown(); 
	        }
	    }
	    return bitmap;
	}
}
