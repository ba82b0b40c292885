package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Stand-in for the store's in-app billing service (the AIDL interface that the store app serves on
 * "com.android.vending.billing.InAppBillingService.BIND"). There is no store here: {@link Stub.Store} answers as a
 * store where nothing was bought and nothing can be bought. The host (Robolectric) hands a Store to bindService.
 */
public interface IInAppBillingService extends IInterface {

	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IInAppBillingService asInterface(IBinder obj) {
			if (obj == null)
				return null;
			return (IInAppBillingService) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		public static class Store extends Stub {
			@Override
			public int isBillingSupported(int apiVersion, String packageName, String type) {
				return 0;
			}

			@Override
			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
				Bundle bundle = new Bundle();
				bundle.putInt("RESPONSE_CODE", 3); // billing unavailable: nothing can be bought here
				return bundle;
			}

			@Override
			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
				Bundle bundle = new Bundle();
				bundle.putInt("RESPONSE_CODE", 0);
				bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
				return bundle;
			}
		}
	}
}
