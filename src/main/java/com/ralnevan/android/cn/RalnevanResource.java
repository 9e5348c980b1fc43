/*
 * Lazily created singleton that maps resource names to ids in the host application's package, and
 * keeps three values from its init xml. initialize must run first, because until it stores the
 * application context every Table lookup returns -1. It then finds the xml resource named init and
 * scans it for the first native_sdk_init_value tag, keeping its affcode, version and channelid
 * attributes. With no init resource, or no such tag, the three getters return null.
 */
package com.ralnevan.android.cn;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Resources of the application that the SDK finds by name, and the affiliate settings of this
 * build.
 */
public class RalnevanResource {
	private static RalnevanResource sInstance = null;

	public final Table layout = new Table("layout");
	public final Table drawable = new Table("drawable");
	public final Table id = new Table("id");
	public final Table xml = new Table("xml");
	public final Table style = new Table("style");
	public final Table anim = new Table("anim");

	private Context mContext = null;

	private String mAffcode;
	private String mVersion;
	private String mChannelId;

	public static RalnevanResource getInstance() {
		if (sInstance == null) {
			sInstance = new RalnevanResource();
		}
		return sInstance;
	}

	/**
	 * Name to resource id of one resource type; an unknown name gives -1.
	 */
	public class Table {
		private final String mType;

		Table(String type) {
			mType = type;
		}

		public int get(String name) {
			// getIdentifier answers 0 for an unknown name, which becomes -1. For example
			// layout.get("ralnevan_menu") gives that layout's id, while a misspelt name gives -1.
			int resId = mContext == null ? 0 : mContext.getResources().getIdentifier(name, mType, mContext.getPackageName());
			return resId == 0 ? -1 : resId;
		}
	}

	/**
	 * Looks the tables up in the resources of the activity's application, and reads the affiliate
	 * settings from the SDK's start values, the init xml.
	 *
	 * @param activityName not needed: the resources are those of the activity's own package
	 */
	public void initialize(Activity activity, String activityName)
			throws ClassNotFoundException, XmlPullParserException, IOException {
		mContext = activity.getApplicationContext();
		if (xml.get("init") == -1) {
			return;
		}
		XmlResourceParser parser = mContext.getResources().getXml(xml.get("init"));
		// The loop moves one parser event at a time and reads attributes only on the matching
		// start tag.
		while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("native_sdk_init_value")) {
				mAffcode = parser.getAttributeValue(null, "affcode");
				mVersion = parser.getAttributeValue(null, "version");
				mChannelId = parser.getAttributeValue(null, "channelid");
				// Only the first matching tag is read; the loop stops there, and the parser is
				// closed after it.
				break;
			}
			parser.next();
		}
		parser.close();
	}

	public String getAffcode() {
		return mAffcode;
	}

	public String getVersion() {
		return mVersion;
	}

	public String getChannelId() {
		return mChannelId;
	}
}
