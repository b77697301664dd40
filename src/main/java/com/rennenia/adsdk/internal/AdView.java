package com.rennenia.adsdk.internal;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A centred image view showing the ad bitmap. Clicks are forwarded with the current definition.
 */
public abstract class AdView extends ImageView implements View.OnClickListener {
	private AdDefinition ad_defininition;

	public AdView(Context context) {
		super(context);
		prepareParams();
	}

	private void prepareParams() {
		RelativeLayout.LayoutParams params;
		// Large and xlarge screens get 576×90dp; every other size class gets 320×50dp.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			params = new RelativeLayout.LayoutParams(convertToDp(576), convertToDp(90));
		} else {
			params = new RelativeLayout.LayoutParams(convertToDp(320), convertToDp(50));
		}
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(params);
		setOnClickListener(this);
	}

	public void setAdDefinition(AdDefinition adDefinition) {
		// The view is hidden on every call; the owner's onAdDisplayed shows it again.
		setVisibility(INVISIBLE);
		ad_defininition = adDefinition;
		if (ad_defininition != null) {
			// img is null when no picture file was found, which leaves the view empty.
			setImageBitmap(ad_defininition.img);
			onAdDisplayed(ad_defininition);
		} else {
			onAdFailedToDisplay();
		}
	}

	private int convertToDp(int dpvalue) {

		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpvalue, getResources().getDisplayMetrics());
	}

	/**
	 * Called when ad image was clicked by user
	 * 
	 * @param adDef
	 */
	public abstract void onAdClicked(AdDefinition adDef);

	/**
	 * Called when ad image has been loaded and displayed
	 * 
	 * @param adDef
	 */
	public abstract void onAdDisplayed(AdDefinition adDef);

	/**
	 * Called when ad image was unable to display
	 */
	public abstract void onAdFailedToDisplay();

	@Override
	public void onClick(View v) {
		// Passes null if the view is clicked before any definition is set.
		onAdClicked(ad_defininition);
	}
}
