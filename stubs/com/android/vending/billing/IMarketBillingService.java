/*
 * Stand-in for the interface of the Google Play (Market) app's in-app billing service (v2): one
 * request bundle in, one response bundle out; the rest comes back as broadcasts.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMarketBillingService extends IInterface {

	Bundle sendBillingRequest(Bundle request) throws RemoteException;

	abstract class Stub extends Binder implements IMarketBillingService {

		public static IMarketBillingService asInterface(IBinder binder) {
			// A remote binder gives null here, where an AIDL-generated Stub wraps it in a proxy.
			return binder instanceof IMarketBillingService ? (IMarketBillingService) binder : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
