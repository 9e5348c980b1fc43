package com.zentezo.vending.base;

import app.purchase.ResultCode;

/**
 * A place a copyright declaration is read from: the cache, the app's own file or the server.
 * readCopyright returns null when there is none, and getState then tells why.
 */
public interface CopyrightSource {

	CopyrightInfo getCopyrightInfo();

	Boolean validate(CopyrightRequestBase request, String signature);

	String readCopyright(CopyrightRequestBase request);

	ResultCode getState();
}
