/*
 * Checked exception that carries only a caller-supplied message.
 */
package com.sydelix.account.util;

public class AccountException extends Exception {

	public AccountException(String errMsg) {
		super(errMsg);
	}

}
