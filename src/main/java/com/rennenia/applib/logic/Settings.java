package com.rennenia.applib.logic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Locale;

/**
 * The library's settings, kept in its own preferences file.
 */
public class Settings {

	private static final String PREF_FILE = "applib_settings";
	private static final String KEY_LOCALE = "locale";
	private static final String KEY_AD_BLOCKED = "ad_blocked";
	private static final String KEY_PREMIUM_VERSION = "premium_version";
	private static final String KEY_PREMIUM_VERSION_PROMO = "premium_version_promo";
	private static final String KEY_COUNTER_PREFIX = "counter_";
	private static final int REQUEST_UPDATE_PLAY = 9000;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
	}

	/**
	 * @return the stored language code, or the default locale's language when none is stored
	 */
	public static String getLocale(Context context) {
		return prefs(context).getString(KEY_LOCALE, Locale.getDefault().getLanguage());
	}

	public static boolean isAdBlocked(Context context) {
		return prefs(context).getBoolean(KEY_AD_BLOCKED, false);
	}

	public static void setAdBlocked(Context context, boolean blocked) {
		prefs(context).edit().putBoolean(KEY_AD_BLOCKED, blocked).apply();
	}

	public static void setPremiumVersion(Context context, boolean premium) {
		prefs(context).edit().putBoolean(KEY_PREMIUM_VERSION, premium).apply();
	}

	public static void setPremiumVersionPromo(Context context, boolean premium) {
		prefs(context).edit().putBoolean(KEY_PREMIUM_VERSION_PROMO, premium).apply();
	}

	/**
	 * Counts the calls made under key.
	 * 
	 * @return true on each n-th call
	 */
	public static boolean countingTrigger(Context context, String key, int n) {
		int count = prefs(context).getInt(KEY_COUNTER_PREFIX + key, 0) + 1;
		prefs(context).edit().putInt(KEY_COUNTER_PREFIX + key, count).apply();
		return count % n == 0;
	}

	/**
	 * Shows Google Play services' own dialog that asks to install or update them, when there is one.
	 * Both callers want the dialog, so the flag changes nothing here.
	 */
	public static void updatePlay(Activity activity, boolean userAction) {
		Dialog dialog = GooglePlayServicesUtil.getErrorDialog(GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity), activity,
				REQUEST_UPDATE_PLAY);
		if (dialog != null)
			dialog.show();
	}
}
