package com.sydelix.account.auth;

/**
 * An answer of the account server, as a parser makes it from the JSON.
 */
public interface AccountResponse {
}
