/*
 * Callback that requestGift hands to its task, for a JSON result or a failure message.
 */
package com.rentevo.nexus2.cpi;

import org.json.JSONObject;

public interface GiftListener {
	
	void onSuccess( JSONObject result );
	void onFailure ( String msg );
}
