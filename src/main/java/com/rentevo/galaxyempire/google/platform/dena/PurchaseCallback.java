/*
 * Maps all three platform outcomes onto one finish, so success, cancel and error leave the store
 * screen the same way.
 */
package com.rentevo.galaxyempire.google.platform.dena;

import android.view.View;

import com.ralnevan.android.Error;
import com.ralnevan.android.bank.Debit;

/**
 * The end of the platform's transaction, paid or not: the store can take the next purchase. The
 * game server credits a paid one.
 */
class PurchaseCallback implements Debit.OnProcessTransactionWithDialogComplete {

	final DeNAMainStoreActivity activity;

	PurchaseCallback(DeNAMainStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Debit.Transaction transaction) {
		finish();
	}

	@Override
	public void onCancel() {
		finish();
	}

	@Override
	public void onError(Error error) {
		finish();
	}

	private void finish() {
		// Undoes the waiting state: the loader goes, the overlay disappears, and the buttons
		// accept taps again.
		activity.loadingView.hide();
		activity.overlayLayout.setVisibility(View.GONE);
		activity.setButtonsEnabled(true);
	}
}
