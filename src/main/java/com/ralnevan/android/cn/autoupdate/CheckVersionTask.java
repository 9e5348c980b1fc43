/*
 * Fetches update information off the UI thread and, when an update is offered, shows a
 * confirm/cancel dialog on the host activity. doInBackground calls SDKHelper.checkVersion, retries
 * once, and returns null unless both the download URL and the version are non-empty. onPostExecute
 * acts only when update is 1. Confirm either broadcasts an install request for an already
 * downloaded APK whose checksum matches, or starts a visible download. Cancel finishes the
 * activity for forced updates, downloads silently on Wi-Fi, or parks the info on the helper for
 * its Wi-Fi callback.
 */
package com.ralnevan.android.cn.autoupdate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;

import com.ralnevan.android.utils.MLog;

class CheckVersionTask extends AsyncTask<String, Integer, UpdateInfo> {
	final SDKHelper helper;
	CheckVersionTask(SDKHelper helper) {
		this.helper = helper;
	}
	
	@Override
	protected UpdateInfo doInBackground(String... args) {
		UpdateInfo update_info = helper.checkVersion();
        // try again when failed
        if (update_info == null  || update_info.dl_url == null || update_info.version == null
            || update_info.dl_url.equals("") || update_info.version.equals("")) {
            // checkVersion returns null on any network, parse or package failure, so an incomplete
            // result gets exactly one retry; a second bad result falls through to the null return
            // below.
            update_info = helper.checkVersion();
        }
        // A response with update 0 never fills version or dl_url, which keep the empty strings
        // from the UpdateInfo constructor, so it also becomes null here.
        if (update_info != null && update_info.dl_url != null && update_info.version != null && 
                !update_info.dl_url.equals("") && !update_info.version.equals("")) {
        	if(update_info.release_note!=null&&!update_info.release_note.equals("")){
        		
        	}else{
        		// An empty release note is replaced by a default prompt so the dialog message is
        		// never blank.
        		update_info.release_note = "检测到新版，是否更新?";
        	}
        }else{
        	update_info = null;
        }
		return update_info;
	}

	/* handle the if there has a new version 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(final UpdateInfo info) {
		// Null means no usable update, and the dialog is skipped while the activity is finishing
		// so no window is attached to a closing activity.
		if(info!=null && info.update==1){
			//update if not finish
            if (!helper.mActivity.isFinishing()){
                new AlertDialog.Builder(helper.mActivity)
                    .setTitle("升级提示").setPositiveButton("确定",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //first check apk is exist
                                    boolean isExist = helper.checkFileExist(info);
                                    if(isExist){
                                        // This rebuilds the path checkFileExist tested: storage
                                        // root + SAVEPATH + version + the URL's last segment with
                                        // its leading slash. For example, version 2.1 and dl_url
                                        // ending in /app.apk give
                                        // <root>/.ralnevan-cn/<package>/2.1/app.apk.
                                        String path = Environment.getExternalStorageDirectory() + "/"+helper.SAVEPATH+info.version+
                                        		info.dl_url.substring(info.dl_url.lastIndexOf("/"), info.dl_url.length());
                                        // Installation is left to a receiver of this broadcast
                                        // action, which is given the absolute APK path.
                                        Intent intent = new Intent("com.sydelix.nativesdk.install.sdk");
                                        intent.putExtra("filePath", path);
                                        helper.mActivity.sendBroadcast(intent);
                                        MLog.i("SDKHelper", "file exist do install");
                                    }else{
                                    	// The target directory is SAVEPATH plus the version, and
                                    	// false keeps the download notice visible because the user
                                    	// asked for the update.
                                    	helper.doDownload(info.dl_url, helper.SAVEPATH+info.version,false);
                                    }
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // force_flag 1 makes the update mandatory, so declining it
                                    // closes the activity.
                                    if(info.force_flag == 1){
                                        //if cancel click will close activity
                                        helper.mActivity.finish();   
                                    }else{
                                        //not forced: download hidden on wifi, else wait for wifi
                                        if(NetworkUtils.isWifiAvailable(helper.mActivity)){
                                            boolean isExist = helper.checkFileExist(info);
                                            if(isExist){
                                                MLog.i("SDKHelper","file exist do nothing");
                                            }else{
                                                MLog.d("SDKHelper", "is wifi conntected hide download file");
                                                helper.doDownload(info.dl_url,helper.SAVEPATH+info.version,true);
                                            }
                                        }else{
                                            // Without Wi-Fi the info is stored on the helper, and
                                            // SDKHelper's Wi-Fi-connected callback later reads
                                            // cancelClick and updateInfo to start the hidden
                                            // download.
                                            helper.updateInfo = info;
                                            helper.cancelClick = true;
                                        }
                                    }
                                }
                            }).setMessage(info.release_note).create().show();
            }
		}
	}
	
}
