/*
 * Stand-in for the Amazon GameCircle library: the answer to a request.
 */
package com.amazon.ags.api;

public interface RequestResponse {

	boolean isError();
}
