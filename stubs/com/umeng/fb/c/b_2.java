package com.umeng.fb.c;

import android.app.Activity;

import java.util.Map;

/**
 * Stand-in for umeng feedback's context callback (obfuscated): the app adds the player's contact
 * and context data before a feedback is sent.
 */
public interface b_2 {
	void a(Activity activity, Map contact, Map remark);

	void a(Activity activity);
}
