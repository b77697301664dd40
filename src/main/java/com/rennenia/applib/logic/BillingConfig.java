package com.rennenia.applib.logic;

/**
 * An app's in-app billing products and its licence key.
 */
public abstract class BillingConfig {

	public abstract String getAdBlockSKU();

	public abstract String getPremiumVersionSKU();

	public abstract String getPremiumVersionPromoSKU();

	public abstract String getPublicKey();
}
