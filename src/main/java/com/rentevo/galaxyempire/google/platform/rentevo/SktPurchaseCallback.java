/*
 * Callback object passed to the in-app payment library for GvSKTMainStoreActivity. b() is its one
 * method that contacts the game server: it shows a toast and the loading view, then sends the
 * order. a() always returns true. g(), c(), d() and a(int, int) only show long toasts, and e() and
 * f() do nothing.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.util.Log;
import android.widget.Toast;

import com.feelingk.iap.ap;
import com.feelingk.iap.b.ae;
import com.feelingk.iap.b.af;
import com.feelingk.iap.b.ah;
import com.rentevo.galaxyempire.google.network.RequestManager;

class SktPurchaseCallback implements ap {
	
	final GvSKTMainStoreActivity activity;
	
	SktPurchaseCallback(GvSKTMainStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public Boolean a() {
		
		return true;
	}

	@Override
	public void b() {
		
		Toast.makeText(activity, "onItemPurchaseComplete!!!", Toast.LENGTH_LONG).show();
		activity.loadingView.show();
		
		// The payload, product id and iap code are read from the activity's fields at this moment.
		// The activity is passed as the listener for the server's reply.
		RequestManager.getInstance().sendSktOrder(activity.developerPayload, 
				activity.defaultProductId, activity.iapCode, activity);
	}

	@Override
	public void a(ae[] items) {
		
		String msg = "";
		
		for ( ae item : items ) {
			msg += item.a + " : " + item.b + "\n";
		}
	}

	@Override
	public void a(ah info) {
		
		String msg = "";
		msg += info.a + " : " + info.b + " : " + info.c;
		
	}

	@Override
	public void a(af result) {
		
		String msg = "";
		msg += activity.defaultProductId + " : " + result.a + " : " + new String(result.b);
		// Only c is null-checked before decoding. It is logged under the tag "Sample" using the
		// platform's default charset.
		if(result.c != null)
			Log.i("Sample", new String(result.c));
		
	}

	@Override
	public void g() {
		Toast.makeText(activity, "onDlgError!!!", Toast.LENGTH_LONG).show();
	}

	@Override
	public void c() {
		Toast.makeText(activity, "onDlgPurchaseCancel!!!", Toast.LENGTH_LONG).show();
	}

	@Override
	public void a(int errorCode, int detailCode) {
		Toast.makeText(activity, "onError!!!", Toast.LENGTH_LONG).show();
	}

	@Override
	public void e() {}

	@Override
	public void d() {
		Toast.makeText(activity, "onJoinDialogCancel!!!", Toast.LENGTH_LONG).show();
	}

	@Override
	public void f() {}

}
