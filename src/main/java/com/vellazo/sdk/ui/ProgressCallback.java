package com.vellazo.sdk.ui;

/**
 * 各种对话框用到的的回调声明
 * 
 */
public interface ProgressCallback {

}
