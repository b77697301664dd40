/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest (not served by any registry): a request that
 * carries nothing; no ad server is asked here.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdRequest {

	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	/**
	 * No ad loads here: the listener's onAdFailedToLoad(ERROR_CODE_NO_FILL) is posted to the main
	 * looper, as an ad's answer comes later.
	 */
	static void failLater(final AdListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (listener != null)
					listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
			}
		});
	}

	public static final class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
