/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest (not served by any registry): a request that
 * carries nothing; no ad server is asked here.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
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
