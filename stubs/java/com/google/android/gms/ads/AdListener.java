/*
 * Stand-in for the Google Mobile Ads SDK's AdListener (not served by any registry): the callbacks of
 * an ad, all empty.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}

	public void onAdLeftApplication() {
	}
}
