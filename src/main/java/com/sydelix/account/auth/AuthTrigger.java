/*
 * Cause of an auth request; putEventFlags turns it into one "1" flag, or none for DEFAULT.
 */
package com.sydelix.account.auth;

enum AuthTrigger {
	/**默认*/
	DEFAULT, ON_LOGIN, ON_LAUNCH, ON_RESUME, ON_INIT
}
