/*
 * A single Robolectric test of the about dialog. It checks that the logo is sized to 70% of the
 * screen width with its height scaled by the logo's aspect ratio, and that the version text is
 * shown. It also checks that the mail link starts a chooser around a message/rfc822 intent with
 * the support address and an app line in its body, and that the close button finishes the
 * activity.
 */
package com.rennenia.smiesznezagadki.gui.dialog;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennenia.smiesznezagadki.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

	@Test
	public void aboutShowsTheFittedLogoTheVersionAndAMailChooserAndCloses() {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		int screenWidth = about.getResources().getDisplayMetrics().widthPixels;
		BitmapFactory.Options logo = new BitmapFactory.Options();
		// inJustDecodeBounds fills only outWidth and outHeight, without building a bitmap, which
		// gives the logo's size as decoded for these resources.
		logo.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(about.getResources(), R.drawable.logo, logo);
		ViewGroup.LayoutParams params = about.findViewById(R.id.about_us_image_wallp).getLayoutParams();
		assertEquals((int) (screenWidth * 0.7), params.width);
		// The height is worked out in double and truncated once. For example, a 480-pixel screen
		// gives a width of 336, and a 200x100 logo then gets 100 * 336 / 200 = 168.
		assertEquals((int) (logo.outHeight * (screenWidth * 0.7) / logo.outWidth), params.height);
		assertEquals("Wersja: 1.0.3", ((TextView) about.findViewById(R.id.version_text_view)).getText().toString());

		about.findViewById(R.id.about_us_email_link).performClick();
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[] {"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// Only a piece of the body is checked, so other text may surround the app line.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("APP: Śmieszne zagadki v.1.0"));

		about.findViewById(R.id.about_us_close_button).performClick();
		assertTrue(about.isFinishing());
	}
}
