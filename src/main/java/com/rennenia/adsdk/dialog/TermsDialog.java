/*
 * Shows a terms image above a cancel and accept button pair in a centered panel, sized in dp by
 * the inner dimens class from the screen size class and height, and reports the user's choice to
 * the subclass through three abstract callbacks that carry the ad id. The constructor stores its
 * arguments and calls init(), which measures the screen, builds a fresh view tree and sets it as
 * the content. While the dialog is started, a receiver registered in onStart and removed in onStop
 * reruns init() on each configuration change, so a rotation rebuilds the panel at the new size.
 */
package com.rennenia.adsdk.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public abstract class TermsDialog extends Dialog {
	/**
	 * Recreated by every init() call, so the sizes reflect the display metrics at the last build.
	 */
	private dimens dims;
	private Bitmap termsBitmap;
	private String termsLink;
	/**
	 * link goes to onTermsAccepted and termsLink to onTermsClicked.
	 */
	private String link;
	private int AdId;
	private ConfigurationReceiver receiver;
	private IntentFilter filter;

	public TermsDialog(Context context, int AdId, Bitmap termsBitmap,
			String url, String termsLink) {
		super(context);
		// Color 0 is fully transparent, so only the panel's own views draw over the window.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// Must come before setContentView, which init() calls below; Android rejects window
		// features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.termsBitmap = termsBitmap;
		this.link = url;
		this.AdId = AdId;
		this.termsLink = termsLink;
		receiver = new ConfigurationReceiver();
		filter = new IntentFilter();
		filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		// Runs after the fields are assigned because the image view reads termsBitmap while it is
		// being built.
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onStop, because unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		getContext().registerReceiver(receiver, filter);
	}

	@Override
	protected void onStop() {
		getContext().unregisterReceiver(receiver);
		super.onStop();
	}

	private void init() {

		// The mask keeps only the size class bits of screenLayout, which dimens compares against
		// SCREENLAYOUT_SIZE_NORMAL.
		int layout = getContext().getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		DisplayMetrics metrics = getContext().getResources()
				.getDisplayMetrics();
		dims = new dimens(layout, metrics.widthPixels, metrics.heightPixels);
		RelativeLayout main = new RelativeLayout(getContext());
		main.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		initMainLayout(main);
		// Replaces any earlier content, so a repeated init() swaps in the whole new tree instead
		// of adding a second panel.
		setContentView(main);
	}

	@Override
	public void onBackPressed() {

		// The cancel callback runs before super dismisses the dialog, in the same order as the
		// cancel button.
		this.onTermsCancelled(AdId);
		super.onBackPressed();
	}

	private void initMainLayout(RelativeLayout main) {
		LinearLayout mainLayout = new LinearLayout(getContext());
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setBackgroundColor(0);
		// dims holds dp values; they become pixels only here.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				convertFromDP(dims.dialogWidth), convertFromDP(dims.dialogHeight));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mainLayout.setLayoutParams(params);
		// Added in order, so the image sits above the buttons in the vertical layout.
		mainLayout.addView(getTermsImage(termsBitmap));
		mainLayout.addView(getButtonsLayout());
		main.addView(mainLayout);
	}

	private View getButtonsLayout() {
		LinearLayout buttonsLayout = new LinearLayout(getContext());
		buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(convertFromDP(dims.termsButtonWidth),
				convertFromDP(dims.termsButtonHeight));
		// Both buttons share this one params object, so they always get the same size.
		params.gravity = Gravity.LEFT | Gravity.TOP;
		Button cancelButton = new Button(getContext());
		cancelButton.setText("Anuluj");
		cancelButton.setLayoutParams(params);
		cancelButton.setTextSize(dims.termsButtonTextSize);
		cancelButton.setBackgroundColor(Color.LTGRAY);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTermsCancelled(AdId);
				dismiss();
			}
		});
		View buttonLine = new View(getContext());
		buttonLine.setBackgroundColor(Color.BLACK);
		// A 1 dp divider as tall as the buttons separates cancel from accept.
		buttonLine.setLayoutParams(new LinearLayout.LayoutParams(convertFromDP(1),convertFromDP(dims.termsButtonHeight)));
		Button acceptButton = new Button(getContext());
		acceptButton.setText("Akceptuję");
		acceptButton.setLayoutParams(params);
		acceptButton.setTextSize(dims.termsButtonTextSize);
		acceptButton.setBackgroundColor(Color.LTGRAY);
		acceptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes link, the url given to the constructor, not termsLink.
				onTermsAccepted(AdId, link);
				dismiss();
			}
		});

		buttonsLayout.addView(cancelButton);
		buttonsLayout.addView(buttonLine);
		buttonsLayout.addView(acceptButton);
		return buttonsLayout;
	}

	private ImageView getTermsImage(Bitmap bitmap) {
		ImageView image = new ImageView(getContext());
		image.setImageBitmap(bitmap);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				convertFromDP(dims.termsImgWidth), convertFromDP(dims.termsImgHeight));
		// Tapping the image only reports termsLink; the dialog stays open.
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTermsClicked(AdId,termsLink);
			}
		});
		image.setLayoutParams(params);
		return image;
	}

	private int convertFromDP(int value) {
		
		// For example, at density 2.0, 140 dp becomes 280 px; fractions are dropped by the int
		// cast.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				value, getContext().getResources().getDisplayMetrics());
	}

	/**
	 * called when terms image was clicked
	 */
	public abstract void onTermsClicked(int AdId, String url);
	
	/**
	 * called when terms are accepted by user
	 */
	public abstract void onTermsAccepted(int AdId, String url);
	
	
	/**
	 * called when terms are cancelled by user
	 */
	public abstract void onTermsCancelled(int AdId);
	
	/**
	 * Panel sizes in dp, starting from normal-screen defaults; the constructor scales them at most
	 * twice, once for the size class and once to fit the height.
	 */
	private class dimens {
		private final float LARGE_SCREEN_MULTIPLIER = 1.4f;
		private final float SMALL_SCREEN_MULTIPLIER = .85f;
		//main layout dimens
		private int dialogWidth = 280;
		private int dialogHeight = 420;
		//terms image dimens
		private int termsImgWidth = 280;
		private int termsImgHeight = 370;
		//terms buttons dimens
		private int termsButtonWidth = 140;
		private int termsButtonHeight = 50;
		private int termsButtonTextSize = 17;

		private dimens(int layout, int screenWidth, int screenHeight) {
			// Example: a large layout picks 1.4, turning 280x420 into 392x588 and text 17 into 23;
			// any class below normal, undefined included, picks 0.85, giving 238x357 and text 14.
			if (layout != Configuration.SCREENLAYOUT_SIZE_NORMAL) {
				float size = layout > Configuration.SCREENLAYOUT_SIZE_NORMAL ? LARGE_SCREEN_MULTIPLIER
						: SMALL_SCREEN_MULTIPLIER;
				initDimens(size);
			}
			//make sure that dialog fits in screen
			if (convertFromDP(dialogHeight) > screenHeight) {
				// The pixel ratio equals the dp ratio since both heights share one density; e.g.
				// density 2 makes 420 dp 840 px, and on an 800 px screen the ratio is about 0.952,
				// so dialogHeight drops to about 400 dp.
				float size = (float) screenHeight / convertFromDP(dialogHeight);
				initDimens(size);
			}
		}

		private void initDimens(float multiplier) {
			// Each cast truncates, so every scaling pass can lose just under one dp per value.
			dialogWidth = (int) (dialogWidth * multiplier);
			dialogHeight = (int) (dialogHeight * multiplier);
			termsImgWidth = (int) (termsImgWidth * multiplier);
			termsImgHeight = (int) (termsImgHeight * multiplier);
			termsButtonWidth = (int) (termsButtonWidth * multiplier);
			termsButtonHeight = (int) (termsButtonHeight * multiplier);
			termsButtonTextSize = (int) (termsButtonTextSize * multiplier);

		}

	}

	private class ConfigurationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action triggers a rebuild; any other intent is ignored.
			if (Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {
				init();
			}
		}

	}
}
