package com.rennenia.adsdk.internal.anim;

import android.view.animation.TranslateAnimation;

/**
 * Slides the ad in from the left to the right, by its own size.
 */
public class LeftSlideInAnim extends TranslateAnimation {

	public LeftSlideInAnim() {
		super(RELATIVE_TO_SELF, -1f, RELATIVE_TO_SELF, 0f,
				RELATIVE_TO_SELF, 0f, RELATIVE_TO_SELF, 0f);
		setDuration(500);
	}
}
