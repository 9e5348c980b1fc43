/*
 * Runs one ApiRequest off the UI thread: it executes the HTTP call, stores the response and body
 * on the request, and then reports the outcome back on the UI thread. A body without a
 * Content-Encoding header is stored as it is. An encoded body is read, gunzipped when marked gzip,
 * Base64-decoded and decrypted through GameHelper. Any transport or body failure leaves the
 * response null and records its kind in lastError. onPostExecute maps that kind to a
 * NetworkErrorCode and shows a dialog only for timeouts and failed connections.
 */
package com.rentevo.galaxyempire.google.network;

import android.os.AsyncTask;
import android.util.Base64;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.device.NetworkErrorCode;
import com.rentevo.galaxyempire.google.device.NetworkExceptionType;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;

class RequestTask extends AsyncTask<ApiRequest, Integer, ApiRequest> {
  final HttpManager manager;
  
  /**
   * Per-task record of the failure kind; it is read only when the request ends without a response.
   */
  private NetworkExceptionType lastError;
  
  RequestTask(HttpManager man) {
    manager = man;
  }
  
  @Override
  protected void onPreExecute() {
    // Runs on the UI thread before doInBackground and marks the shared manager busy.
    manager.loading = true;
    manager.idle = false;
  }

  @Override
  protected ApiRequest doInBackground(ApiRequest... reqs) {
    // Only the first request passed to execute is processed.
    ApiRequest req = reqs[0];
    
    HttpClient client = manager.getClient();
    HttpEntity resEntity;
    HttpUriRequest httpReq= req.getRequest();
      
    HttpResponse response =null ;
      try{
          response = client.execute(httpReq);
        req.response = response;        
      }catch( ConnectTimeoutException e){
            lastError = NetworkExceptionType.ConnectTimeoutException;
            req.response = null;
            httpReq.abort();
          e.printStackTrace();
      }catch( SocketTimeoutException e){
            lastError = NetworkExceptionType.SocketTimeoutException;
            req.response = null;
            httpReq.abort();  
          e.printStackTrace();
      }catch( ConnectException e){
            lastError = NetworkExceptionType.ConnectException;
            req.response = null;
            httpReq.abort();
          e.printStackTrace();
        }catch( ClientProtocolException e){
            lastError = NetworkExceptionType.ClientProtocolException;
            req.response = null;
            httpReq.abort();
          e.printStackTrace();
      }catch( IOException e){
            lastError = NetworkExceptionType.IOException;
            req.response = null;
            httpReq.abort();
          e.printStackTrace();
      }catch( Exception e){
            lastError = NetworkExceptionType.Exception;
            req.response = null;
            httpReq.abort();
          
          e.printStackTrace();
      }finally{
          // The body is read in finally so it runs whether or not execute threw; with a null
          // response it only clears responseBody.
          try {
          if(response != null){
                resEntity = response.getEntity();
      
                // Without Content-Encoding, the entity bytes are taken unchanged.
                if(resEntity.getContentEncoding() == null) {
                  byte[] data = EntityUtils.toByteArray( resEntity );
                  req.responseBody = data;
                } else {
                  
                  InputStream in = resEntity.getContent();
                  
                  // The match ignores case and looks for a substring, so values such as "GZIP" or
                  // "x-gzip" also trigger decompression.
                  if(resEntity.getContentEncoding().getValue().toLowerCase().contains("gzip")) {
                    in = new GZIPInputStream(in);
                  } 
                  
                  ByteArrayOutputStream buf = new ByteArrayOutputStream();
                  
                  byte[] bufer = new byte[8192];
                  int byteread = 0;
                  // Copies the stream in 8 KB chunks until read returns -1 at the end of the
                  // stream.
                  while(-1 != (byteread = in.read(bufer))) {
                    buf.write(bufer, 0, byteread);
                  }
                  
                  // decrypt data
                  byte[] keyBytes = "RESPONSE_KEY_PLACEHOLDER_32BYTES".getBytes();
                  byte[] ivBytes = new byte[16];
                  // The collected text is Base64-decoded first and then decrypted; the result
                  // becomes the request's body.
                  byte[] decryptedData = GameHelper.decryptAes(Base64.decode(buf.toByteArray(), Base64.DEFAULT), keyBytes, ivBytes);
                  
                  req.responseBody = decryptedData;
                  in.close();
                  buf.close();
                }
              }
              else{
                req.responseBody = null;
              }      
          }catch(Exception e){
            // A body that cannot be read or decrypted is treated like a failed connection, so
            // onPostExecute takes the OTHER_EXCEPTION path.
            lastError = NetworkExceptionType.Exception;
            req.response = null;
            req.responseBody = null;
            httpReq.abort();
            e.printStackTrace();
          }
      }
      return req;
  
  } 
  
  @Override
  protected void onPostExecute(ApiRequest result) {
    // Runs on the UI thread after doInBackground; the flags are reset before the callbacks, so
    // those callbacks already see the manager as idle.
    manager.idle = true;
    manager.loading = false;
    //如果過程中發生網路錯誤
    if(result.response != null) {
      int statusCode = result.response.getStatusLine().getStatusCode();
      // Only 200 counts as success; any other status is passed on unchanged, so a 404 becomes
      // handleResponse(404).
      if(statusCode == 200) {
        // 上行成功後，處理上行後資料
        result.complete();
      } else {
        result.handleResponse(statusCode);
      }
      
      HttpEntity resEntity;
      try {
        resEntity = result.response.getEntity();
        if(resEntity != null) {
          // Consuming the entity afterwards frees the pooled connection; a body already read by
          // EntityUtils.toByteArray has been drained.
          resEntity.consumeContent();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    } else{
      // Only the two timeouts and the failed connection show a dialog, titled with their error
      // code; the other kinds report OTHER_EXCEPTION without a dialog.
      switch (lastError) {
  
        case ConnectTimeoutException:
          manager.showError("error: " + NetworkErrorCode.CONNECT_TIMEOUT.getValue(), GameHelper.activity.getString(R.string.network_timeout), result.getHandled());
          result.handleResponse(NetworkErrorCode.CONNECT_TIMEOUT.getValue());
          break;
        case SocketTimeoutException:
          manager.showError("error: " + NetworkErrorCode.SOCKET_TIMEOUT.getValue(), GameHelper.activity.getString(R.string.network_timeout), result.getHandled());
          result.handleResponse(NetworkErrorCode.SOCKET_TIMEOUT.getValue());
          break;
        case ConnectException:
          manager.showError("error: " + NetworkErrorCode.CONNECT_FAILED.getValue(), GameHelper.activity.getString(R.string.network_exception_disconnect), result.getHandled()); 
          result.handleResponse(NetworkErrorCode.CONNECT_FAILED.getValue());
          break;
        case ClientProtocolException:
          result.handleResponse(NetworkErrorCode.OTHER_EXCEPTION.getValue());
          break;
        case IOException:
          result.handleResponse(NetworkErrorCode.OTHER_EXCEPTION.getValue());
          break;
        case Exception:
          result.handleResponse(NetworkErrorCode.OTHER_EXCEPTION.getValue());
          break;
        default:
          break;
      }
    }
  }
}
