package com.rennenia.adsdk.internal.anim;

import android.view.animation.TranslateAnimation;

/**
 * Slides the ad in from the right to the left, by its own size.
 */
public class RightSlideInAnim extends TranslateAnimation {

	public RightSlideInAnim() {
		super(RELATIVE_TO_SELF, 1f, RELATIVE_TO_SELF, 0f,
				RELATIVE_TO_SELF, 0f, RELATIVE_TO_SELF, 0f);
		setDuration(500);
	}
}
