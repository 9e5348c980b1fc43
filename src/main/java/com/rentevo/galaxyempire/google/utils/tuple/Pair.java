/*
 * Holds two untyped values in final fields and prints them as (first, second).
 */
package com.rentevo.galaxyempire.google.utils.tuple;

public class Pair {
	public final Object first;
	public final Object second;
	
	public Pair(Object mFirst, Object mSecond) {
		first  = mFirst;
		second = mSecond;
	}
	
	@Override
	public String toString() {
		return "("+first+", "+second+")";
	}
}
