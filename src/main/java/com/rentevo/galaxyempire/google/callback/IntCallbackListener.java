/*
 * Callback contract that receives a BattleReport through onResponse, or an int through onIndex.
 */
package com.rentevo.galaxyempire.google.callback;

import com.rentevo.galaxyempire.google.model.BattleReport;

public interface IntCallbackListener {

	void onResponse(BattleReport response);

	void onIndex(int errCode);
}
