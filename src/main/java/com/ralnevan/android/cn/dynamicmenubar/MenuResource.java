/*
 * Holds one menu bar button's data in plain fields with getters and setters and no checks, so
 * every field is null or 0 until it is set. The two constants name values that the open type and
 * button status fields can hold; a status of 2 is the one that puts the notice image over the
 * normal image.
 */
package com.ralnevan.android.cn.dynamicmenubar;

import android.graphics.Bitmap;

/**
 * One button of the menu bar as the platform lists it: where it leads, its image, and the notice
 * image shown over it while it has news (status 2).
 */
public class MenuResource {
	public static final int OPEN_IN_BROWSER = 1;
	public static final int STATUS_NOTICE = 2;

	private String mId;
	private String mUrl;
	private int mOpenType;
	private int mBtnStatus;
	private Bitmap mNormalImage;
	private Bitmap mNoticeImage;
	private String mNoticeImgName;

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public int getOpenType() {
		return mOpenType;
	}

	public void setOpenType(int openType) {
		mOpenType = openType;
	}

	public int getBtnStatus() {
		return mBtnStatus;
	}

	public void setBtnStatus(int btnStatus) {
		mBtnStatus = btnStatus;
	}

	public Bitmap getNormalImage() {
		return mNormalImage;
	}

	public void setNormalImage(Bitmap normalImage) {
		mNormalImage = normalImage;
	}

	public Bitmap getNoticeImage() {
		return mNoticeImage;
	}

	public void setNoticeImage(Bitmap noticeImage) {
		mNoticeImage = noticeImage;
	}

	public String getNoticeImgName() {
		return mNoticeImgName;
	}

	public void setNoticeImgName(String noticeImgName) {
		mNoticeImgName = noticeImgName;
	}
}
