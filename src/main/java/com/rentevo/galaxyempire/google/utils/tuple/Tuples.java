/*
 * Static factories that build Pair and Triple instances, so callers don't call the constructors
 * directly.
 */
package com.rentevo.galaxyempire.google.utils.tuple;

public class Tuples {
	public static Pair pair(Object mFirst, Object mSecond) {
		return new Pair(mFirst, mSecond);
	}
	
	public static Triple triple(Object mFirst, Object mSecond, Object mThird) {
		return new Triple(mFirst, mSecond, mThird);
	}
}
