package com.rennenia.adsdk.internal;

/**
 * AdSpace calls this on the main thread when an ad is shown or could not be loaded.
 */
public abstract class AdSpaceListener {

	/**
	 * Called when an ad has been displayed
	 */
	public abstract void onAdDisplayed();

	/**
	 * Called when no ad could be loaded or displayed
	 */
	public abstract void onAdFailedToLoad();
}
