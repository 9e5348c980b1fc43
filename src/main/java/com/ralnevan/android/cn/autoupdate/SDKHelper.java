/*
 * Drives the app's self-update, binding to DownloadService, checking the update server, and saving
 * APKs under .ralnevan-cn/<package>/<version>/ in external storage. doUpdate sets a pending flag
 * and binds the service. onServiceConnected then posts message 1 to mHandler, which runs
 * doRealUpdate once: it starts CheckVersionTask unless a download thread is alive, then unbinds.
 * CheckVersionTask calls checkVersion, checkFileExist and doDownload. Receivers wired in the
 * constructor finish the loop: a completed .apk download triggers an install broadcast, and a
 * Wi-Fi connection resumes a deferred download. destroy unregisters them.
 */
package com.ralnevan.android.cn.autoupdate;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.webkit.CookieManager;

import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.utils.MLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKHelper{
    private static final String TAG = "SDKHelper";
    private final static String SDK_SDCARD_PATH = ".ralnevan-cn";
    /**
     * The server base comes from the system property ralnevan.update.server, falling back to the
     * default host, and the check path is appended to it.
     */
    private static final String SDK_VERSION_CHECK = System.getProperty("ralnevan.update.server", "http://app-common.example") + "/_chk_app_update";
    
    DownloadService mService;
    /**
     * True only between onServiceConnected and the unbind in doRealUpdate or a disconnect.
     */
    boolean mBound = false;
    /**
     * This is the pending request the handler consumes; it is set before binding so the connection
     * callback finds it.
     */
    boolean doUpdate = false;
    private String mAffcode;
    
    /**
     * The path is relative to external storage. The constructor appends the package name, and
     * callers append the version to form the per-update directory.
     */
    String SAVEPATH = SDK_SDCARD_PATH+"/";
    Activity  mActivity;
    
    private boolean mStartedFlag;
    
    public SDKHelper(Activity activity,String affcode){
    	this.mActivity = activity;
    	this.mAffcode = affcode;
    	
    	this.SAVEPATH = SAVEPATH+ mActivity.getPackageName()+"/";
    	MLog.i(TAG, "save path without version :"+SAVEPATH);
        mDownloadServiceReceiver.setIDownload(mActivity, iDownload);
        //wifi connected receiver
        ConnectionChangeReceiver.registerNetWorkChangeReceiver(mActivity, mConnectionChangeReceiver);
        mConnectionChangeReceiver.setIWifiConnected(iWifiConnected);
        
        // Message 1 means the service is connected. doUpdate gates it so that a connection with no
        // pending request does nothing, and clearing it afterwards limits each doUpdate to one
        // check.
        mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==1){
					if(doUpdate){
						doRealUpdate();
						doUpdate = false;
					}
				}
				super.handleMessage(msg);
			}
        };
        
        mStartedFlag = true;
    }
    
    public void destroy(){
    	// Call this once per helper: mStartedFlag is never cleared, and unregistering the same
    	// receiver a second time makes unregisterReceiver throw IllegalArgumentException.
    	if(mStartedFlag){
    		mActivity.unregisterReceiver(mDownloadServiceReceiver);
        	//unregister receiver
    		mActivity.unregisterReceiver(mConnectionChangeReceiver);    
    	}
    	
    }
    
    Handler mHandler;
    /**
     * The binder is cast to DownloadService.LocalBinder, so this works only with the in-process
     * service. The work is handed to mHandler instead of calling doRealUpdate directly.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DownloadService.LocalBinder binder = (DownloadService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
            mHandler.sendEmptyMessage(1);
        }
 
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBound = false;
        }
    };
    
    /**
     * This needs mService, so it runs only after onServiceConnected. Skipping the check while a
     * downloader thread is alive prevents a parallel download. It always unbinds, so the next
     * doUpdate binds again.
     */
    final void doRealUpdate(){
    	//check is running or not!
    	if(mService.downloaderThread!=null&&mService.downloaderThread.isAlive()){
    		MLog.i(TAG, "alreadly download do nothing");
    	}else{
    		///start version check
    		new CheckVersionTask(SDKHelper.this).execute();
    	}
		//UnBind service
		mActivity.unbindService(mConnection);
		mBound = false;
    }
    DownloadServiceReceiver mDownloadServiceReceiver = new DownloadServiceReceiver();
    ConnectionChangeReceiver mConnectionChangeReceiver = new ConnectionChangeReceiver();
    ConnectionChangeReceiver.IWifiConnected iWifiConnected = new ConnectionChangeReceiver.IWifiConnected() {
		@Override
		public void wifiConnected() {
			// Acts only on an update the user declined while off Wi-Fi, as set in
			// CheckVersionTask's cancel handler. Clearing updateInfo afterwards starts that
			// download at most once per deferral.
			if(cancelClick && updateInfo!=null && updateInfo.update==1 ){
				//run after show dialog
				boolean isExist = checkFileExist(updateInfo);
				if(isExist){
					MLog.d(TAG, "wifi conntected file exist do nothing");
				}else{
					MLog.d(TAG, "wifi connected :do hide download");
					doDownload(updateInfo.dl_url,SAVEPATH+updateInfo.version,true);
				}
				updateInfo = null;
				cancelClick = true;
			}
		}
	};
	
	DownloadServiceReceiver.IDownload iDownload = new DownloadServiceReceiver.IDownload() {
		
		@Override
		public void onUpdateProgressBar(int currentProgress, int totalSize) {
			
		}
		
		@Override
		public void onEncounteredError(String error) {
			
		}
		
		@Override
		public void onDownloadStarted(String fileName, String path, int fileSize,
				int totalFiles) {
			
		}
		
		@Override
		public void onDownloadComplete(String path) {
			MLog.i(TAG,"receive file path:"+path);
			// Only .apk paths are forwarded for install, using the same broadcast action as the
			// existing-file path in CheckVersionTask.
			if(path.endsWith(".apk")){
				Intent intent = new Intent("com.sydelix.nativesdk.install.sdk");
				intent.putExtra("filePath", path);
				mActivity.sendBroadcast(intent);
			}
		}
		
		@Override
		public void onDownloadCanceled() {
			
		}
		
		@Override
		public void onConnectingStarted(String destinationPath, String url) {
		}
	};
	
	final boolean checkFileExist(UpdateInfo info){
		// lastIndexOf keeps the leading slash, so fileName looks like /app.apk and joins directly
		// after the version; a URL with no '/' gives -1 and substring throws.
		String fileName = info.dl_url.substring(info.dl_url.lastIndexOf("/"), info.dl_url.length());
		MLog.d(TAG, "apk name:"+fileName);
		
		String path = Environment.getExternalStorageDirectory() + "/"+SAVEPATH+info.version+fileName;
		MLog.i(TAG, "check path with version :"+path);
		
		File file =new  File(path);
		boolean isExist = false;
		// A file that exists but whose checksum differs from info.md5 is deleted, so a fresh
		// download can replace it.
		if(file.exists() && file.isFile()){
			if(info.md5.equals(MD5.fileCheckSum(path))){
				isExist = true;
			}else{
				file.delete();
			}
		}
		return isExist;
	}
	
	/**
	 * This is the entry point for the host. When already bound, the handler message is posted
	 * directly; otherwise binding triggers it from onServiceConnected.
	 */
	public void doUpdate(){
		//set service flag
		doUpdate = true;
		if(mBound){
			mHandler.sendEmptyMessage(1);
		}else{
			//bind service flag
	    	Intent intent = new Intent(mActivity, DownloadService.class);
	    	boolean flag = mActivity.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	    	MLog.d(TAG, "connected:"+flag);
		}
	}
	
	/**
	 * This is a blocking network call run from CheckVersionTask's background thread. It sends
	 * affcode and the current versionName as query parameters, along with the cookies for
	 * GlobalVAR.COOKIE_DOMAIN. Every failure, including a missing package, a bad URL, I/O or JSON
	 * errors and status >= 400, becomes null.
	 */
	final UpdateInfo checkVersion(){
		UpdateInfo update_info = null;
        try {
            final String cur_version = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
            final String url=SDK_VERSION_CHECK+"?affcode="+mAffcode
            				+"&version="+cur_version;
            MLog.i(TAG,"check url:"+url);
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    		conn.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(GlobalVAR.COOKIE_DOMAIN));  
            final InputStream is = conn.getInputStream();
            conn.connect();
            int code = conn.getResponseCode();
            if(code>=400){
            	MLog.e(TAG, "获取sdk url：连接失败");
            	update_info = null;
            }else{
                // The whole body is read and decoded as UTF-8 before it is parsed.
                byte bs[] = readStream(is);
                String json = new String(bs, "UTF-8");
                MLog.i(TAG, "return data:"+json);
                update_info = getURLFromURL(json);
            }
            conn.disconnect();
            is.close();
            
        } catch (PackageManager.NameNotFoundException e) {
        	MLog.e(TAG,"can't get version name");
            e.printStackTrace();
            update_info = null;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            update_info = null;
        } catch (IOException e) {
            e.printStackTrace();
            update_info = null;
        } catch (JSONException e) {
            e.printStackTrace();
            update_info = null;
        }
        return update_info;
	}
	
	/**
	 * Returns without effect when offline or given an empty URL. Otherwise it starts
	 * DownloadService with the URL, the relative target directory, the hide-notice choice, and an
	 * activity name built from the package plus getLocalClassName.
	 */
	final void doDownload(String url,String path,boolean isHideNotice){
        MLog.i(TAG, "save path with version before download:"+path);
        
        if(!NetworkUtils.isOnline(mActivity)){
            return;
        }
		if(url.equals("")){
			MLog.e(TAG, "sdkurl is null");
			return;
		}
        final Intent i = new Intent(mActivity, DownloadService.class);
        i.putExtra("key_hide_notice", isHideNotice);
        i.putExtra("KeyDownloadURL", url);
        i.putExtra("KeyDownloadPATH", path);
        
        String clsname = mActivity.getLocalClassName();
        String pkg = mActivity.getPackageName();
        String activityName = pkg+"."+clsname;
        MLog.d(TAG, "ActivityName:"+activityName);
        MLog.d(TAG, "PackageName:"+mActivity.getPackageName());
        
        i.putExtra("ActivityName",activityName);
        mActivity.startService(i);
	}
	
	/**
	 * Reads update and force_flag, plus update_infor with release_note, version, dl_url and md5;
	 * the nested object is read only when update is 1. Any missing key throws JSONException, which
	 * checkVersion turns into null.
	 */
	private UpdateInfo getURLFromURL(String json) throws JSONException {
		UpdateInfo bandle_info = new UpdateInfo(this);
		final JSONObject jsonObject = new JSONObject(json);
        bandle_info.update = jsonObject.getInt("update");
        bandle_info.force_flag = jsonObject.getInt("force_flag");
        if(bandle_info.update==1){
            final JSONObject info = jsonObject.getJSONObject("update_infor");
            bandle_info.release_note = info.getString("release_note");
            bandle_info.version = info.getString("version");
            bandle_info.dl_url = info.getString("dl_url");
            bandle_info.md5 = info.getString("md5");
            MLog.d(TAG,"download apk url :"+bandle_info.dl_url);
        }
        
        return bandle_info;
    }

    /**
     * Copies the stream in 1 KB chunks until read returns -1, and closes the input stream as well.
     */
    private byte[] readStream(final InputStream is) throws IOException {
    	final ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	int len = -1;
    	final byte[] buf = new byte[1024];
    	while ((len = is.read(buf)) != -1) {
    		baos.write(buf, 0, len);
    	}
    	baos.close();
    	is.close();
    	return baos.toByteArray();
    }
    
    //is click no button
    boolean cancelClick = false;
    UpdateInfo updateInfo ;
}
