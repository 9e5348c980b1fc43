/*
 * Extends Pair with a third final value and prints all three as (first, second, third).
 */
package com.rentevo.galaxyempire.google.utils.tuple;

public class Triple extends Pair {
	public final Object third;

	public Triple(Object mFirst, Object mSecond, Object mThird) {
		super(mFirst, mSecond);
		third = mThird;
	}

	@Override
	public String toString() {
		return "(" + first + ", " + second + ", "+third+")";
	}
}
