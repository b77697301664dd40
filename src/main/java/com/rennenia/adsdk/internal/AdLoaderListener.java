package com.rennenia.adsdk.internal;

/**
 * AdLoader calls this on the main thread from onPostExecute.
 */
public abstract class AdLoaderListener {

	/**
	 * Called when ad definitions are loaded
	 */
	public abstract void onAdsLoaded(AdDefinition[] ads);

	/**
	 * Called when ad loading has failed
	 */
	public abstract void onAdsFailedToLoad();
}
