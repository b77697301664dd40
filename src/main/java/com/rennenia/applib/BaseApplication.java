/*
 * Applies the locale stored in Settings when the application starts and applies it again to each
 * new configuration.
 */
package com.rennenia.applib;

import android.app.Application;
import android.content.res.Configuration;

import com.rennenia.applib.logic.Settings;
import com.rennenia.applib.utils.LocaleUtils;

import java.util.Locale;

public class BaseApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		notifyLocaleChanged();
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		LocaleUtils.updateConfig(this, config);
	}
	
	/**
	 * Builds a Locale from the stored code and writes it into the base context's current
	 * configuration.
	 */
	public void notifyLocaleChanged() {
		LocaleUtils.setLocale(new Locale(Settings.getLocale(this)));
		LocaleUtils.updateConfig(this, getBaseContext().getResources().getConfiguration());
	}

}
