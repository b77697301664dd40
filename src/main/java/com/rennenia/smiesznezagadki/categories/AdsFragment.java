/*
 * Joins the AdMob banner and the offline AdSpace in one layout root: a banner failure asks the
 * AdSpace to show an ad and a banner load hides it, while the AdSpace's listener hides the house
 * image when it displays and shows it when it fails. The lifecycle calls go to both, each skipped
 * while initAds has not set it.
 */
package com.rennenia.smiesznezagadki.categories;

import android.support.v4.app.Fragment;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.rennenia.adsdk.AdSpace;
import com.rennenia.adsdk.internal.AdSpaceListener;
import com.rennenia.applib.activity.BaseAppCompatActivity;
import com.rennenia.smiesznezagadki.R;

/**
 * A fragment with the ads of the screens: the AdMob banner, and the house image and the offline
 * AdSpace shown when the banner fails.
 */
public class AdsFragment extends Fragment {

	private AdSpace space;
	private AdView adView;

	protected void initAds(final View root) {
		space = (AdSpace) root.findViewById(R.id.ad_space);
		space.setAdSpaceListener(new AdSpaceListener() {

			@Override
			public void onAdDisplayed() {
				root.findViewById(R.id.ad_image_exa).setVisibility(View.GONE);
			}

			@Override
			public void onAdFailedToLoad() {
				root.findViewById(R.id.ad_image_exa).setVisibility(View.VISIBLE);
			}
		});
		// The returned banner is null when ads are blocked, which is why the lifecycle methods
		// check it.
		adView = BaseAppCompatActivity.initBanner(getActivity(), root, new AdListener() {

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				// initBanner has already made the house image visible; it disappears again only if
				// the AdSpace manages to display an ad.
				space.showAd();
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				space.hideAd();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		if (space != null) {
			space.onResumeAd();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (adView != null) {
			adView.pause();
		}
		if (space != null) {
			space.onPauseAd();
		}
	}

	@Override
	public void onDestroyView() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroyView();
	}
}
