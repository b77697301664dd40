/*
 * Stand-in for the in-app billing client's SkuDetails (see IabHelper): a product's store listing;
 * the stand-in has none, so none is ever made.
 */
package com.rennenia.applib.utils;

public class SkuDetails {

	private SkuDetails() {
	}
}
