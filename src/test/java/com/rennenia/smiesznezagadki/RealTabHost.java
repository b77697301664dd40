package com.rennenia.smiesznezagadki;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric replaces TabHost and TabSpec with its own shadows, which put the tab indicators in
 * the TabHost itself and never fire onTabChanged. These empty shadows (robolectric.properties)
 * let the framework's own TabHost run, as on a phone.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
