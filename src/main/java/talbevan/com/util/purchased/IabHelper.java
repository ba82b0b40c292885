/*
 * Binds to the store's in-app billing service, checks v3 support, starts purchases and lists owned
 * items. Each purchase's RSA signature is verified against the public key given to the
 * constructor. startSetup must succeed before launchPurchaseFlow, which stores its request code
 * and listener. handleActivityResult, given the activity's result, then uses them to finish the
 * purchase. queryInventoryAsync reads the bound service on a background thread and posts its
 * result to the main thread, and dispose unbinds and clears the shared state.
 */
package talbevan.com.util.purchased;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import talbevan.com.util.PurchaseUtils;

// in-app billing v3: talks to the store's billing service
public class IabHelper {

	/**
	 * Non-negative codes come from the billing service; the negative codes are produced by this
	 * helper itself.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	private static final String TAG = "IabHelper";

	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Only queryInventoryAsync reads this flag.
	 */
	private boolean mDebugLog = false;
	/**
	 * Becomes true only after the service confirms v3 in-app support; launchPurchaseFlow refuses
	 * to run while it is false.
	 */
	private boolean mSetupDone = false;
	private boolean mSubscriptionsSupported = false;
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * Request code and listener of the purchase in progress. handleActivityResult matches against
	 * them and clears the listener after one delivery.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		// The application context keeps the binding from being tied to the caller's activity.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				if (mService == null) {
					// Reported as billing unavailable (3), the same code used when bindService
					// itself fails.
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
					return;
				}
				String packageName = mContext.getPackageName();
				try {
					// In-app support at API version 3 is required. The subscription check below
					// only sets a flag and never fails setup.
					int response = mService.isBillingSupported(3, packageName, ITEM_TYPE_INAPP);
					if (response != BILLING_RESPONSE_RESULT_OK) {
						listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
						return;
					}
					mSubscriptionsSupported = mService.isBillingSupported(3, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
					mSetupDone = true;
				} catch (RemoteException e) {
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "RemoteException while setting up in-app billing."));
					return;
				}
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		};
		// The listener gets its answer synchronously when binding fails; otherwise it comes later
		// from onServiceConnected.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Limiting the intent to the store package makes only that app answer the bind.
		serviceIntent.setPackage("com.android.vending");
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	public void dispose() {
		// Unbinds only after the connection delivered a service. The state is reset in every case,
		// so startSetup can run again.
		if (mServiceConn != null && mService != null) {
			mContext.unbindService(mServiceConn);
		}
		mSetupDone = false;
		mService = null;
		mServiceConn = null;
		mPurchaseListener = null;
	}

	public boolean subscriptionsSupported() {
		return mSubscriptionsSupported;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		if (!mSetupDone) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "IAB helper is not set up."), null);
			return;
		}
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			// getInt gives 0 when RESPONSE_CODE is absent, so a bundle without a code counts as
			// success.
			int response = buyIntentBundle.getInt(RESPONSE_CODE);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			// These are stored only once a buy intent exists. The failures above go straight to
			// the listener and never reach handleActivityResult.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			// The result returns to act's onActivityResult under requestCode, and that result must
			// then be passed to handleActivityResult.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (RemoteException | IntentSender.SendIntentException e) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to send intent."), null);
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// False means the result is not this helper's and the caller handles it. True means the
		// listener has been told.
		if (requestCode != mRequestCode || mPurchaseListener == null)
			return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the listener runs, so a repeated result for the same request is ignored.
		mPurchaseListener = null;
		// Any result other than RESULT_OK, or no intent at all, is reported as user cancellation
		// (-1005).
		if (resultCode != Activity.RESULT_OK || data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
			return true;
		}
		// A missing code defaults to OK here as well, but the purchase data must still be present.
		int response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		if (response != BILLING_RESPONSE_RESULT_OK || purchaseData == null) {
			listener.onIabPurchaseFinished(new IabResult(response, "Problem purchashing item."), null);
			return true;
		}
		// Only data whose signature checks out becomes a Purchase. JSON that then fails to parse
		// is reported as error 6.
		if (!verify(purchaseData, data.getStringExtra(RESPONSE_INAPP_SIGNATURE))) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), null);
			return true;
		}
		try {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(ITEM_TYPE_INAPP, purchaseData));
		} catch (JSONException e) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to parse purchase data."), null);
		}
		return true;
	}

	// the store signs a purchase's data (SHA1withRSA) with the key whose public half is mSignatureBase64 (X.509, base64)
	private boolean verify(String signedData, String signature) {
		// Any exception while decoding the key or signature, or while verifying, ends as false
		// plus a log line, never as a throw.
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			PurchaseUtils.print_error_log(TAG, "Signature verification failed: " + e);
			return false;
		}
	}

	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		// Bound to the main looper, so the listener runs on the main thread whichever thread
		// called.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				final Inventory inv = new Inventory();
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				try {
					// Only in-app items are requested; subscriptions are not queried.
					Bundle ownedItems = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
					int response = ownedItems.getInt(RESPONSE_CODE);
					if (response != BILLING_RESPONSE_RESULT_OK) {
						result = new IabResult(response, "Error refreshing inventory (querying owned items).");
					} else {
						ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
						ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
						// An item is kept only if a signature at the same index verifies it;
						// others are dropped without changing the result. Example: three items
						// with two signatures keep at most the first two.
						for (int i = 0; i < purchaseDataList.size(); i++) {
							if (signatureList != null && i < signatureList.size() && verify(purchaseDataList.get(i), signatureList.get(i)))
								inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, purchaseDataList.get(i)));
						}
					}
				} catch (RemoteException | JSONException e) {
					// A remote or parse failure replaces the result but keeps purchases already
					// added, so the listener still gets the partial inventory.
					result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Error refreshing inventory.");
				}
				if (mDebugLog)
					PurchaseUtils.print_log(TAG, result.toString());
				final IabResult result_f = result;
				handler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(result_f, inv);
					}
				});
			}
		}).start();
	}
}
