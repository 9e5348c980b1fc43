/*
 * Stand-in for the KT olleh market's copy protection check, which needs the olleh market app: it
 * always refuses, with -3 (the market is not installed).
 */
package com.kt.olleh.a;

import android.content.Context;

public class a_2 {

	public static a_2 a() {
		return new a_2();
	}

	public int a(Context context) {
		return -3;
	}
}
