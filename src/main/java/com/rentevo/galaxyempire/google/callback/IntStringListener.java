/*
 * Same parameter shape as IntStringHandler, but separate names notifyCode and notifyMessage.
 */
package com.rentevo.galaxyempire.google.callback;

public interface IntStringListener {

	public void notifyCode(int code);

	public void notifyMessage(String msg);
}
