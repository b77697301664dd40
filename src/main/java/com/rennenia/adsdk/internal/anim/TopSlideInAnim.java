package com.rennenia.adsdk.internal.anim;

import android.view.animation.TranslateAnimation;

/**
 * Slides the ad in from the top to the bottom, by its own size.
 */
public class TopSlideInAnim extends TranslateAnimation {

	public TopSlideInAnim() {
		super(RELATIVE_TO_SELF, 0f, RELATIVE_TO_SELF, 0f,
				RELATIVE_TO_SELF, -1f, RELATIVE_TO_SELF, 0f);
		setDuration(500);
	}
}
