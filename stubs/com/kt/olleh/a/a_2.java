/*
 * Stand-in for the KT olleh market's copy protection check, which needs the olleh market app and
 * its server: it always refuses, with -1 (the copy is not licensed), the one code that the game
 * stops on.
 */
package com.kt.olleh.a;

import android.content.Context;

public class a_2 {

	public static a_2 a() {
		return new a_2();
	}

	public int a(Context context) {
		return -1;
	}
}
