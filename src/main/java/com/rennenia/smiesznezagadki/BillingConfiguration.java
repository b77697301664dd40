package com.rennenia.smiesznezagadki;

import com.rennenia.applib.logic.BillingConfig;
import com.rennenia.smiesznezagadki.gui.dialog.AboutUsActivity;

/**
 * The app's in-app billing products.
 */
public class BillingConfiguration extends BillingConfig {

	/**
	 * @return the name of the app's preferences file
	 */
	public static String getPrefFileName() {
		return AboutUsActivity.PREF_FILE_NAME;
	}

	@Override
	public String getAdBlockSKU() {
		return "remove_ads";
	}

	@Override
	public String getPremiumVersionSKU() {
		return "premium_version";
	}

	@Override
	public String getPremiumVersionPromoSKU() {
		return "premium_version_promo";
	}

	/**
	 * No licence key is shipped.
	 */
	@Override
	public String getPublicKey() {
		return "";
	}
}
