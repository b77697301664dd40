/*
 * Stores a chosen locale statically; updateConfig reapplies it to a context's resources, and does
 * nothing before setLocale has stored one.
 */
package com.rennenia.applib.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Keeps the app's chosen locale and applies it to the resources.
 */
public class LocaleUtils {

	private static Locale locale;

	public static void setLocale(Locale newLocale) {
		locale = newLocale;
		Locale.setDefault(newLocale);
	}

	public static void updateConfig(Context context, Configuration config) {
		if (locale == null)
			return;
		Locale.setDefault(locale);
		// Works on a copy, so the caller's configuration object is left unchanged.
		Configuration updated = new Configuration(config);
		updated.locale = locale;
		Resources resources = context.getResources();
		resources.updateConfiguration(updated, resources.getDisplayMetrics());
	}
}
