/*
 * Base for the JSON-backed models: a subclass calls super(json), which ignores its argument, and
 * then its own parse override; parse here does nothing.
 */
package com.rentevo.galaxyempire.google.model;

import com.rentevo.galaxyempire.google.utils.observer.Notifier;

import org.json.JSONObject;

public class BaseResponse extends Notifier implements Cloneable {

	public BaseResponse() {
	}

	public BaseResponse(JSONObject json) {
	}

	/**
	 * Parse the object
	 * @param json
	 */
	public void parse(JSONObject json) {

	}
}
