/*
 * Stand-in for the SKT T store in-app purchase library: the set-up request (app code, listener).
 */
package com.feelingk.iap;

public class aq {

	public String a;
	public String b;
	public int c;
	public ap d;
}
