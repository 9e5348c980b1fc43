/*
 * Holds one update-check result; the constructor's empty strings and zero flags mean no update is
 * offered.
 */
package com.ralnevan.android.cn.autoupdate;

class UpdateInfo{
    String release_note;
    String version;
    String dl_url;
    int update;
    int force_flag;
    String md5;
    final SDKHelper helper;
    
    UpdateInfo(SDKHelper helper){
        this.helper = helper;
    	this.release_note = "";
        this.version = "";
        this.dl_url = "";
        this.update = 0;
        this.force_flag = 0;
        this.md5 = "";
    }
}
