package com.sydelix.account.auth;

public class TokenTriple {
	private String first, second, third;

	public TokenTriple() {
		this.first = null;
		this.second = null;
		this.third = null;
	}

	public TokenTriple(String first, String second, String third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public String getFirst() {
		return first;
	}

	public String getSecond() {
		return second;
	}

	/**
	 * Takes only input with exactly three ";"-separated parts, otherwise the current values stay.
	 * split drops trailing empty strings, so "a;b;" gives two parts and is ignored.
	 */
	public void parse(String tokenTripleStr) {
		if (tokenTripleStr != null) {
			String[] result = tokenTripleStr.split(";");
			if (result.length == 3) {
				this.first = result[0];
				this.second = result[1];
				this.third = result[2];
			}
		}
	}

	/**
	 * Null parts are written as empty, so ("a", null, "c") gives "a;;c".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		if (this.first == null) {
			sb.append("");
		} else {
			sb.append(this.first);
		}
		sb.append(";");
		if (this.second == null) {
			sb.append("");
		} else {
			sb.append(this.second);
		}
		sb.append(";");
		if (this.third == null) {
			sb.append("");
		} else {
			sb.append(this.third);
		}

		return sb.toString();
	}
}
