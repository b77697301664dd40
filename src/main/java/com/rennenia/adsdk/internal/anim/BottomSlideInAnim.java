package com.rennenia.adsdk.internal.anim;

import android.view.animation.TranslateAnimation;

/**
 * Slides the ad in from the bottom to the top, by its own size.
 */
public class BottomSlideInAnim extends TranslateAnimation {

	public BottomSlideInAnim() {
		super(RELATIVE_TO_SELF, 0f, RELATIVE_TO_SELF, 0f,
				RELATIVE_TO_SELF, 1f, RELATIVE_TO_SELF, 0f);
		setDuration(500);
	}
}
