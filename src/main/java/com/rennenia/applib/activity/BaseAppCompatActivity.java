package com.rennenia.applib.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.rennenia.applib.R;
import com.rennenia.applib.logic.Settings;

/**
 * An activity with the library's AdMob banner and interstitials.
 */
public class BaseAppCompatActivity extends FragmentActivity {

	private static final String INTERSTITIAL_TRIGGER = "interstitial_trigger";

	private AdView adView;
	private AdListener adMobBannerListener;
	private InterstitialAd interstitialAd;

	/**
	 * The three ints are taken and not used.
	 */
	protected void onCreate(Bundle savedInstanceState, int a, int b, int c) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The listener that the banner set up by onPostSetContentView hands its loaded and failed calls on to.
	 */
	public void setAdMobBannerListener(AdListener listener) {
		adMobBannerListener = listener;
	}

	/**
	 * Sets the AdMob banner up in the content view; call after setContentView.
	 */
	protected void onPostSetContentView() {
		adView = initBanner(this, getWindow().getDecorView(), adMobBannerListener);
	}

	/**
	 * Sets the AdMob banner up in root's views advert, ad_view_layout and ad_image_exa (the house
	 * image, shown while no banner is loaded).
	 * 
	 * @return the banner, or null when ads are blocked
	 */
	public static AdView initBanner(final Activity activity, View root, final AdListener listener) {
		final View exa = root.findViewById(R.id.ad_image_exa);
		if (Settings.isAdBlocked(activity)) {
			exa.setVisibility(View.GONE);
			return null;
		}
		root.findViewById(R.id.advert).setVisibility(View.VISIBLE);
		exa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.applib_exa_marketlink))));
			}
		});
		AdView adView = new AdView(activity);
		adView.setAdUnitId(activity.getString(R.string.applib_admob_unit_id));
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				exa.setVisibility(View.GONE);
				if (listener != null)
					listener.onAdLoaded();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				exa.setVisibility(View.VISIBLE);
				if (listener != null)
					listener.onAdFailedToLoad(errorCode);
			}
		});
		((ViewGroup) root.findViewById(R.id.ad_view_layout)).addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
		return adView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null)
			adView.resume();
	}

	@Override
	protected void onPause() {
		if (adView != null)
			adView.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}

	/**
	 * Counts the calls; on each n-th one (ads not blocked) loads an interstitial that shows when it
	 * has loaded. The boolean is taken and not used.
	 * 
	 * @return true when an interstitial is loading
	 */
	public boolean interstitial(int n, boolean b, final AdListener listener) {
		if (Settings.isAdBlocked(this) || !Settings.countingTrigger(this, INTERSTITIAL_TRIGGER, n))
			return false;
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.applib_admob_interstitial_unit_id));
		interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				if (interstitialAd.isLoaded())
					interstitialAd.show();
				listener.onAdLoaded();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				listener.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdOpened() {
				listener.onAdOpened();
			}

			@Override
			public void onAdClosed() {
				listener.onAdClosed();
			}

			@Override
			public void onAdLeftApplication() {
				listener.onAdLeftApplication();
			}
		});
		interstitialAd.loadAd(new AdRequest.Builder().build());
		return true;
	}
}
