package com.zentezo.vending.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database: table copyright(appid, imsi, content) caches verified declarations.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	protected SQLiteDatabase database;

	public DatabaseHelper(Context context) {
		super(context, "vending.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE copyright (appid TEXT, imsi TEXT, content TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void openDatabase() {
		database = getWritableDatabase();
	}

	public void closeDatabase() {
		close();
		database = null;
	}
}
