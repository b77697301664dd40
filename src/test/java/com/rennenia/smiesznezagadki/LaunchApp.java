/*
 * Launches the activity the manifest marks as the launcher inside Robolectric, with the ad server
 * stub running, and lets the queued main-thread work finish. It then prints every visible,
 * non-empty text on the screen and saves the drawn window as a PNG. Native graphics mode makes
 * drawing produce real pixels.
 */
package com.rennenia.smiesznezagadki;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import adserver.AdServerStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the launcher activity as a phone would, prints the texts the
 * screen shows and writes target/launch.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void start() throws Exception {
		AdServerStub.startForThisJvm();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from the package manager's launch intent, so a different launcher in the
		// manifest is followed without editing this code.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Runs the work posted during start-up before the screen is read.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		System.out.println("Started " + launcher.getName() + ", the screen shows:");
		printTexts(screen);
		// The decor view was laid out by setup; a zero width or height would make createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// FileOutputStream does not create directories, so target must already exist.
		try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/launch.png");
	}

	private static void printTexts(View view) {
		// INVISIBLE and GONE views are skipped together with all their children, so only texts a
		// user could see are printed.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Buttons and edit fields are TextViews too, so their labels and contents are printed as
		// well.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
