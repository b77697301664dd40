/*
 * Checks that a language stored in the app's preferences is put into both the resources'
 * configuration and the JVM default locale when the application is created, and is put back after
 * the system pushes a different locale through a configuration change.
 */
package com.rennenia.applib;

import static org.junit.Assert.assertEquals;

import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

	@Test
	public void storedLocaleIsAppliedAtStartAndOnConfigurationChange() {
		Locale before = Locale.getDefault();
		try {
			BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
			// commit() writes synchronously, so the value is stored before onCreate reads it; mode
			// 0 is MODE_PRIVATE.
			app.getSharedPreferences("applib_settings", 0).edit().putString("locale", "de").commit();
			app.onCreate();
			assertEquals("de", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
			assertEquals("de", Locale.getDefault().getLanguage());

			// The system applies a new configuration to the resources, then tells the application.
			Configuration changed = new Configuration(app.getResources().getConfiguration());
			changed.setLocale(Locale.FRENCH);
			app.getResources().updateConfiguration(changed, app.getResources().getDisplayMetrics());
			app.onConfigurationChanged(changed);
			// The system just applied French, so German here means onConfigurationChanged overrode
			// it with the stored language.
			assertEquals("de", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
		} finally {
			// Locale.setDefault changes the whole JVM, so the earlier default is restored even
			// when an assertion fails.
			Locale.setDefault(before);
		}
	}
}
