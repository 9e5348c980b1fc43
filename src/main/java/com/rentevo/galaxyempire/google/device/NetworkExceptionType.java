/*
 * Names network exception categories without codes, so only each constant's name and ordinal
 * identify it.
 */
package com.rentevo.galaxyempire.google.device;

public enum NetworkExceptionType {
	ConnectTimeoutException,
	SocketTimeoutException,
	ConnectException,
	ClientProtocolException,
	IOException,
	Exception
}
