/*
 * Stand-in for the Amazon GameCircle library: a pending request, to hang a callback on.
 */
package com.amazon.ags.api;

public interface AGResponseHandle {

	void setCallback(AGResponseCallback callback);
}
