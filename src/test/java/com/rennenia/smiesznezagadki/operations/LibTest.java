/*
 * Tests Lib.fitView and Lib.addMargins on an ImageView that sits in a RelativeLayout. fitView
 * returns the target width, 70% of the screen, whether or not the view is resized. With its
 * seventh argument true, the view takes the target width and a height scaled by the bitmap's
 * ratio. With it false, a narrower bitmap keeps its own size. addMargins replaces only the margins
 * that are not -1.
 */
package com.rennenia.smiesznezagadki.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rennenia.smiesznezagadki.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The logo's own density, so the bitmap's bounds need no density scaling.
@Config(qualifiers = "xhdpi")
@RunWith(RobolectricTestRunner.class)
public class LibTest {

	@Test
	public void fitViewScalesTheBitmapToTheScreenWidthAndAddMarginsKeepsMinusOne() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout root = new RelativeLayout(activity);
		ImageView view = new ImageView(activity);
		// The 1x1 size and the margins 1, 2, 3, 4 are markers, so the test can see which values
		// fitView and addMargins overwrite.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1, 1);
		params.setMargins(1, 2, 3, 4);
		root.addView(view, params);
		activity.setContentView(root);
		int screen = activity.getResources().getDisplayMetrics().widthPixels;
		Drawable logo = activity.getResources().getDrawable(R.drawable.logo);
		int w = logo.getIntrinsicWidth(), h = logo.getIntrinsicHeight();
		int target = (int) (screen * 0.7);
		Lib lib = new Lib();

		assertEquals(target, lib.fitView(activity, activity.getResources(), view, 0.7, R.drawable.logo, false, true, false));
		assertEquals(target, view.getLayoutParams().width);
		// The height follows the same formula as the width: the bitmap's height times target over
		// the bitmap's width, truncated once.
		assertEquals((int) (h * (screen * 0.7) / w), view.getLayoutParams().height);
		// A bitmap narrower than the target keeps its own size unless it may grow.
		assertTrue(w < target);
		assertEquals(target, lib.fitView(activity, activity.getResources(), view, 0.7, R.drawable.logo, false, false, false));
		assertEquals(w, view.getLayoutParams().width);
		assertEquals(h, view.getLayoutParams().height);

		// The -1 values for top and bottom keep the 2 and 4 set at the start, while 5 and 7
		// replace 1 and 3.
		lib.addMargins(view, 5, -1, 7, -1);
		params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		assertEquals(5, params.leftMargin);
		assertEquals(2, params.topMargin);
		assertEquals(7, params.rightMargin);
		assertEquals(4, params.bottomMargin);
	}
}
