/*
 * Stand-in for the SKT T store in-app purchase library: an item of an item list (id, name).
 */
package com.feelingk.iap.b;

public class ae {

	public String a;
	public String b;
}
