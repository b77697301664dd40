/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd (not served by any registry): no ad ever
 * loads; loadAd ends in the listener's onAdFailedToLoad(ERROR_CODE_NO_FILL), posted to the main
 * looper, so it is never loaded and show does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void loadAd(AdRequest request) {
		AdRequest.failLater(adListener);
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
