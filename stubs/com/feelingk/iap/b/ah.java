/*
 * Stand-in for the SKT T store in-app purchase library: an item's details.
 */
package com.feelingk.iap.b;

public class ah {

	public String a;
	public String b;
	public String c;
}
