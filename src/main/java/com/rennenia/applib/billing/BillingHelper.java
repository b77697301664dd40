/*
 * Wraps an IabHelper to check, buy and restore up to three in-app products whose SKUs come from a
 * BillingConfig. The constructor checks Google Play Services availability once. bindService then
 * starts the billing client and, after setup succeeds, queries inventory for every non-empty SKU.
 * Query and purchase results both pass through onPurchaseStateChange, which stores the flag in
 * Settings and notifies the optional BillingListener. Purchases need setup to have finished, a
 * Context that is an Activity, and the activity's results forwarded to handleActivityResult.
 */
package com.rennenia.applib.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.rennenia.applib.logic.BillingConfig;
import com.rennenia.applib.logic.Settings;
import com.rennenia.applib.utils.IabHelper;
import com.rennenia.applib.utils.IabResult;
import com.rennenia.applib.utils.Inventory;
import com.rennenia.applib.utils.Purchase;
import com.rennenia.applib.utils.SkuDetails;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;

public class BillingHelper {

	public static String BILLING_NOT_SUPPORTED_TRIGGER = "billing_trigger";

	/**
	 * Every purchase launch uses this code; the hosting activity passes its results to
	 * handleActivityResult so the helper can see them.
	 */
	private static final int RC_REQUEST = 10001; // some arbitrary int for requests handling

	private final String TAG = "BillingHelper";

	private BillingListener listener;
	private IabHelper iabHelper;
	private Context context;

	private String publicKey;

	private String skuRemoveAds;
	private String skuPremiumVersion;
	private String skuPremiumVersionPromo;
	private ArrayList<String> additionalSkuList;

	/**
	 * Set only by the setup callback; purchase launch, activity results, flagEndAsync and dispose
	 * are all gated on it, so calls made before setup completes do nothing.
	 */
	protected boolean isSetup;

	private boolean debug = false;

	public interface BillingListener {
		void onObtainedSkuDetails(SkuDetails skuDetails);

		void onPurchaseStateChange(String sku, boolean isPurchased);

		void onRequestSynchronousConnection();

		void onFinishSynchronousConnection(boolean isSuccess);
	}

	public BillingHelper(Context context, BillingConfig config) {
		this(context, config, null);
	}

	public BillingHelper(Context context, BillingConfig config, BillingListener listener) {
		this.context = context;
		this.skuRemoveAds = config.getAdBlockSKU();
		this.skuPremiumVersion = config.getPremiumVersionSKU();
		this.skuPremiumVersionPromo = config.getPremiumVersionPromoSKU();
		this.publicKey = config.getPublicKey();
		this.listener = listener;
		Log.d("AppLibBilling", "skuPremiumVersion: " + skuPremiumVersion);

		// Field initialisers, including billing_supported = false, run before this body, so the
		// value isBillingSupported sets here is the one later calls read.
		isBillingSupported();
		if (!billing_supported) {
			if (debug)
				Log.d(TAG, "Billing not supported!");
		}
	}

	public void bindService() {
		try {
			if (!billing_supported) {
				if (debug)
					Log.d(TAG, "Billing not supported!");
				return;
			}

			if (debug && debug)
				Log.d(TAG, "initGooglePlayBillingService()");

			// Initialize the In-app Billing Client
			iabHelper = new IabHelper(context, publicKey);

			// Initialize the Service
			iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					// On setup failure isSetup stays false, and no inventory query or listener
					// callback follows.
					if (!result.isSuccess()) {
						if (debug)
							Log.d(TAG, "Problem setting up In-app Billing: " + result);
						isSetup = false;
						return;
					}

					isSetup = true;

					// Rebuilt on each successful setup from the SKUs that are neither null nor
					// empty; with none configured the query still runs with an empty list.
					additionalSkuList = new ArrayList<String>();

					if (null != skuRemoveAds && !skuRemoveAds.isEmpty()) {
						additionalSkuList.add(skuRemoveAds);
					}
					if (null != skuPremiumVersion && !skuPremiumVersion.isEmpty()) {
						additionalSkuList.add(skuPremiumVersion);
						Log.d("AppLibBilling", "Adding premium to sku list");
					}
					if (null != skuPremiumVersionPromo && !skuPremiumVersionPromo.isEmpty()) {
						additionalSkuList.add(skuPremiumVersionPromo);
						Log.d("AppLibBilling", "Adding premium to sku list");
					}

					try {
						iabHelper.queryInventoryAsync(true, additionalSkuList, queryInventoryFinishedListener);
					} catch (Exception e) {
						Log.d("AppLibBilling", "Query inventory failed: " + e.toString());
						if (debug)
							Log.d(TAG, "Sth's null - query Inventory failed");
					}
				}
			});
		} catch (Exception e) {
			isSetup = false;
			e.printStackTrace();
		}
	}

	public void unbindService() {
		try {
			if (!billing_supported) {
				if (debug)
					Log.d(TAG, "Billing not supported!");
				return;
			}
			if (null != iabHelper && isSetup) {
				iabHelper.dispose();
			}
			// Cleared even when setup never finished, so a later purchase request asks the
			// listener to reconnect until bindService runs again.
			iabHelper = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* Initiate the listener that listens to queryInventoryAsync method call */
	private IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

			// States and details sit in separate try blocks, so an exception in one group does not
			// skip the other, though it does skip the remaining SKUs in its own group.
			if (result != null && !result.isFailure() && inventory != null) {
				try {
					obtainPurchaseState(skuRemoveAds, inventory);
					obtainPurchaseState(skuPremiumVersion, inventory);
					obtainPurchaseState(skuPremiumVersionPromo, inventory);
				} catch (Exception e) {
				}
				try {
					obtainSkuDetails(skuRemoveAds, inventory);
					obtainSkuDetails(skuPremiumVersion, inventory);
					obtainSkuDetails(skuPremiumVersionPromo, inventory);

				} catch (Exception e) {
				}

				// Reached only from this branch; a failed query reports nothing to the listener.
				if (null != listener)
					listener.onFinishSynchronousConnection(result.isSuccess() ? true : false);
			} else {
				if (debug)
					Log.d(TAG, "query inventory failed" + result.getMessage());
			}
		}
	};

	public void launchPurchaseFlowAdBlock() {
		launchPurchaseFlow(skuRemoveAds);
	}

	public void launchPurchaseFlowPremiumVersion() {
		launchPurchaseFlow(skuPremiumVersion);
	}

	public void launchPurchaseFlowPremiumPromoVersion() {
		launchPurchaseFlow(skuPremiumVersionPromo);
	}

	private void launchPurchaseFlow(String sku) {
		if (!billing_supported) {
			if (debug)
				Log.d(TAG, "Billing not supported!");
			showBillingNotSupported();
			return;
		}
		// Before bindService or after unbindService, the listener is asked to connect instead; if
		// setup is pending or failed, the request is dropped.
		if (null == iabHelper) {
			if (null != listener)
				listener.onRequestSynchronousConnection();
			return;
		}
		try {
			if (isSetup) {
				// Casts context to Activity, so purchases need the helper built with an Activity;
				// any exception, including a failed cast, is swallowed.
				iabHelper.launchPurchaseFlow((Activity) context, sku, RC_REQUEST, purchaseProductFinishedListener, "kjghuig");
			}
		} catch (Exception e) {
		}
	}

	private void obtainPurchaseState(String sku, Inventory inventory) {
		if (null == sku || sku.isEmpty() || null == inventory)
			return;
		Purchase purchase = inventory.getPurchase(sku);
		// A purchase state of 0 counts as purchased; a missing purchase or any other state stores
		// false.
		onPurchaseStateChange(sku, null != purchase && purchase.getPurchaseState() == 0 ? true : false);
	}

	private void obtainSkuDetails(String sku, Inventory inventory) {
		if (null == sku || sku.isEmpty() || null == inventory)
			return;
		SkuDetails skuDetails = inventory.getSkuDetails(sku);
		if (null != skuDetails && null != listener) {
			listener.onObtainedSkuDetails(skuDetails);
		}
	}

	/* Initiate the listener that listens to launchPurchaseFlow method call */
	private IabHelper.OnIabPurchaseFinishedListener purchaseProductFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// Only a non-failed result carrying a purchase updates state; otherwise the stored
			// flags stay as they were.
			if (result != null && !result.isFailure() && purchase != null) {
				// update the purchased product based on the purchase state
				onPurchaseStateChange(purchase.getSku(), purchase.getPurchaseState() == 0 ? true : false);
			}
		}
	};

	private void onPurchaseStateChange(String sku, boolean isPurchased) {
		if (null == sku || sku.isEmpty())
			return;
		// An SKU matching none of the configured ones still reaches the listener but writes no
		// Settings; if two configured SKUs are equal, only the first matching branch is written.
		if (null != context) {
			if (sku.equals(skuRemoveAds)) {
				Settings.setAdBlocked(context, isPurchased);
			} else if (sku.equals(skuPremiumVersion)) {
				Settings.setPremiumVersion(context, isPurchased);
			} else if (sku.equals(skuPremiumVersionPromo)) {
				Settings.setPremiumVersionPromo(context, isPurchased);
			}
		}
		if (null != listener)
			listener.onPurchaseStateChange(sku, isPurchased);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Returns false when the client is absent, not set up, or throws, so the caller should
			// then handle the result itself.
			if (null != iabHelper && isSetup)
				return iabHelper.handleActivityResult(requestCode, resultCode, data) ? true : false;
		} catch (Exception e) {
		}
		return false;
	}

	public void flagEndAsync() {
		if (null != iabHelper && isSetup)
			iabHelper.flagEndAsync();
	}

	// check if users device support the in-ap billing
	private boolean billing_supported = false;
	/**
	 * Last Play Services status from isBillingSupported; showBillingNotSupported reuses it without
	 * checking again.
	 */
	private int result_code;

	public boolean isBillingSupported() {
		if (null == context)
			return false;

		result_code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

		if (ConnectionResult.SUCCESS == result_code) {
			return billing_supported = true;
		} else if (result_code == ConnectionResult.SERVICE_MISSING || result_code == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED || result_code == ConnectionResult.SERVICE_DISABLED) {
			// For these three statuses, Settings.countingTrigger with this key and 3 decides
			// whether Settings.updatePlay is called with false; other failures only mark billing
			// unsupported.
			if (Settings.countingTrigger(context, BILLING_NOT_SUPPORTED_TRIGGER, 3)) {
				Settings.updatePlay((Activity) context, false);
			}
		}
		return billing_supported = false;
	}

	private void showBillingNotSupported() {

		// Only the statuses also handled in isBillingSupported lead to Settings.updatePlay, here
		// with true; other failures give no feedback.
		if (result_code == ConnectionResult.SERVICE_MISSING || result_code == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED || result_code == ConnectionResult.SERVICE_DISABLED) {
			Settings.updatePlay((Activity) context, true);
		}
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

}
