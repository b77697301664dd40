package com.rennenia.adsdk;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
