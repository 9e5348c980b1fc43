package com.zentezo.vending.copyright;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.purchase.ResultCode;

import com.zentezo.vending.base.CopyrightInfo;
import com.zentezo.vending.base.CopyrightRequestBase;
import com.zentezo.vending.base.CopyrightSource;
import com.zentezo.vending.db.DatabaseHelper;

/**
 * Copyright declaration cache, save copyright to local db repository.
 */
public class CopyrightCache extends DatabaseHelper implements CopyrightSource {
	
	private final String tag="CopyrightCache";
	/**
	 * Null until a lookup misses; a later hit on the same instance does not reset it.
	 */
	private ResultCode state;
	private Context context;
	public CopyrightCache(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public CopyrightInfo getCopyrightInfo() {
		return null;
	}

	@Override
	public Boolean validate(CopyrightRequestBase req, String sig) {
		return false;
	}

	@Override
	public String readCopyright(CopyrightRequestBase request) {
		String result = null;
		openDatabase();
		Cursor cursor = database.query("copyright", new String[] { "content" },
				"appid=? and imsi=?", new String[] { request.getAppId(),
						request.getImsi() }, null, null, null);
		// The count is checked after the move, so an empty result just takes the not-found branch.
		cursor.moveToFirst();

		if (cursor.getCount() == 0) {
			cursor.close();
			closeDatabase();
			state = ResultCode.COPYRIGHT_NOT_FOUND;
		} else {
			result = cursor.getString(cursor.getColumnIndex("content"));
			cursor.close();
			closeDatabase();
		}
		return result;
	}

	public void saveCopyright(String appId, String copyright, String userId) {
		// Save into DB
		ContentValues values = new ContentValues();
		values.put("imsi", userId);
		values.put("appid", appId);
		values.put("content", copyright);

		openDatabase();
		// SQLite column names ignore case, so appID matches the appid column; deleting first means
		// this call leaves only the newly inserted row for the pair.
		database.delete("copyright", "appID = ? and imsi = ?",
				new String[] { appId, userId });
		database.insert("copyright", null, values);
		closeDatabase();
	}

	@Override
	public ResultCode getState() {
		return state;
	}
}
