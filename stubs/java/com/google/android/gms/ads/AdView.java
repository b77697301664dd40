/*
 * Stand-in for the Google Mobile Ads SDK's AdView (not served by any registry): an empty view in
 * which no ad ever loads; loadAd ends in the listener's onAdFailedToLoad(ERROR_CODE_NO_FILL), posted
 * to the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void loadAd(AdRequest request) {
		AdRequest.failLater(adListener);
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}
