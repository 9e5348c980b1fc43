/*
 * Makes GiftManager's button visible when showButton's handler runs it.
 */
package com.rentevo.nexus2.cpi;

import android.view.View;

class ShowButtonTask implements Runnable {
	
	@Override
	public void run() {
		GiftManager.button.setVisibility(View.VISIBLE);
	}
}
