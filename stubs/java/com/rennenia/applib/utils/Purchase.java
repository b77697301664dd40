/*
 * Stand-in for the in-app billing client's Purchase (see IabHelper): a SKU and its purchase state
 * (0 purchased).
 */
package com.rennenia.applib.utils;

public class Purchase {

	private final String sku;
	private final int purchaseState;

	Purchase(String sku, int purchaseState) {
		this.sku = sku;
		this.purchaseState = purchaseState;
	}

	public String getSku() {
		return sku;
	}

	public int getPurchaseState() {
		return purchaseState;
	}
}
