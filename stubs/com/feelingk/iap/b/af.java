/*
 * Stand-in for the SKT T store in-app purchase library: a purchase result with its data.
 */
package com.feelingk.iap.b;

public class af {

	public String a;
	public byte[] b;
	public byte[] c;
}
