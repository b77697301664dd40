/*
 * Shows a full-screen transparent dialog with a centered card listing one call, SMS or web row per
 * link of an ad, picked by a "tel:" or "sms:" prefix with web as the fallback. A row whose
 * matching terms id is positive is gated: a tap opens a TermsDialog with the terms image, or
 * reports that no terms were found, and that dialog's answers are forwarded to this class's
 * abstract callbacks. Other rows open their link directly with ACTION_VIEW. Every tap then
 * dismisses the chooser, and the dismiss listener reports this through onDissmisClicked.
 */
package com.rennenia.adsdk.internal;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennenia.adsdk.dialog.TermsDialog;

public abstract class LinkChooserDialog extends Dialog {
	/**
	 * These type codes pick a row's icon and label in LinkView.
	 */
	private static final int LINK_TYPE_CALL = 0;
	private static final int LINK_TYPE_SMS = 1;
	private static final int LINK_TYPE_WEB = 2;
	/**
	 * Kept so the click handlers can report the whole definition.
	 */
	private AdDefinition def;

	public LinkChooserDialog(Context context, AdDefinition adDefinition) {
		// The full-screen theme with a transparent background lets the card center itself on the
		// whole screen.
		super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		RelativeLayout main = new RelativeLayout(getContext());
		main.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		def = adDefinition;
		final LinearLayout linkLayout = new LinearLayout(getContext());
		linkLayout.setBackgroundResource(android.R.drawable.alert_light_frame);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		linkLayout.setOrientation(LinearLayout.VERTICAL);
		linkLayout.setGravity(Gravity.CENTER);
		// adDefinition and its links must be non-null, since the loop reads links.length directly.
		String[] links = adDefinition.getLinks();
		String[] termsLinks = adDefinition.getTermsLinks();
		Bitmap[] termsImgs = adDefinition.getTermsImgs();
		int[] terms = adDefinition.getTerms();
		linkLayout.addView(getTitle());
		linkLayout.addView(getSeparator(Color.BLACK));
		for (int i = 0; i < links.length; i++) {
			final String link = links[i];
			// The terms arrays are read by link index; a shorter terms array or an id of 0 or
			// below means the row needs no terms.
			if (terms != null && terms.length > i && terms[i] > 0) {
				Bitmap bitmap = null;
				// If either the image array or the link array is too short, bitmap stays null, and
				// so does a null image slot; the tap then reports onLinkTermsNotFound instead of
				// showing terms.
				String termsLink = "null";
				if (termsImgs != null && termsImgs.length > i
						&& termsLinks != null && termsLinks.length > i) {
					bitmap = termsImgs[i];
					termsLink = termsLinks[i];
				}
				if (link.startsWith("tel:")) {

					View call = new LinkView(LINK_TYPE_CALL);
					call.setOnClickListener(new LinkClickListener(adDefinition
							.getAdid(), link, bitmap, termsLink) {

						@Override
						public void onClick(View v) {
							// show() does not block, so onCallClicked runs right after the tap,
							// before the user answers the terms dialog.
							super.onClick(v);
							onCallClicked(def);
						}
					});
					linkLayout.addView(call);
					linkLayout.addView(getSeparator(Color.LTGRAY));
				} else if (link.startsWith("sms:")) {
					View sms = new LinkView(LINK_TYPE_SMS);
					sms.setOnClickListener(new LinkClickListener(adDefinition
							.getAdid(), link, bitmap, termsLink) {

						@Override
						public void onClick(View v) {
							super.onClick(v);
							onSMSClicked(def);
						}
					});
					linkLayout.addView(sms);
					linkLayout.addView(getSeparator(Color.LTGRAY));
				} else {
					View www = new LinkView(LINK_TYPE_WEB);
					www.setOnClickListener(new LinkClickListener(adDefinition
							.getAdid(), link, bitmap, termsLink) {

						@Override
						public void onClick(View v) {
							super.onClick(v);
							onWWWClicked(def);
						}
					});
					linkLayout.addView(www);
					linkLayout.addView(getSeparator(Color.LTGRAY));
				}
			} else {
				if (link.startsWith("tel:")) {

					View call = new LinkView(LINK_TYPE_CALL);
					call.setOnClickListener(new LinkClickListener(link) {

						@Override
						public void onClick(View v) {
							super.onClick(v);
							// By now super.onClick has started the link and dismissed the chooser;
							// these two callbacks follow.
							onLinkTermsNoNeeded(def.adid);
							onCallClicked(def);
						}
					});
					linkLayout.addView(call);
					linkLayout.addView(getSeparator(Color.LTGRAY));
				} else if (link.startsWith("sms:")) {
					View sms = new LinkView(LINK_TYPE_SMS);
					sms.setOnClickListener(new LinkClickListener(link) {

						@Override
						public void onClick(View v) {
							super.onClick(v);
							onLinkTermsNoNeeded(def.adid);
							onSMSClicked(def);
						}
					});
					linkLayout.addView(sms);
					linkLayout.addView(getSeparator(Color.LTGRAY));
				} else {
					View www = new LinkView(LINK_TYPE_WEB);
					www.setOnClickListener(new LinkClickListener(link) {

						@Override
						public void onClick(View v) {
							super.onClick(v);
							onLinkTermsNoNeeded(def.adid);
							onWWWClicked(def);
						}
					});
					linkLayout.addView(www);
					linkLayout.addView(getSeparator(Color.LTGRAY));
				}
			}

		}
		linkLayout.setLayoutParams(params);
		main.addView(linkLayout);
		setContentView(main);
		// Every dismissal reaches onDissmisClicked, whether it comes from a row tap or from a
		// cancel such as the back key.
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				onDissmisClicked();

			}
		});
	}

	private int convertToDp(int dpvalue) {

		// Turns a dp value into pixels; e.g. 240 dp at density 1.5 gives 360 px, with fractions
		// dropped.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpvalue, getContext().getResources().getDisplayMetrics());
	}

	/**
	 * A 240x60 dp heading with a 10 dp top margin, limited to three lines.
	 */
	private View getTitle() {
		TextView title = new TextView(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(convertToDp(240),
				convertToDp(60));
		title.setGravity(Gravity.CENTER);
		params.gravity = Gravity.CENTER;
		params.setMargins(0, convertToDp(10), 0, 0);
		title.setLayoutParams(params);
		title.setTextSize(18f);
		title.setMaxLines(3);
		title.setTextColor(Color.BLACK);
		title.setText("Skontaktuj się\u00a0z nami!");
		return title;
	}

	/**
	 * As wide as the 240 dp rows; black under the title and light gray after each row.
	 */
	private View getSeparator(int color) {
		View separator = new View(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(convertToDp(240),
				convertToDp(1));
		separator.setBackgroundColor(color);
		separator.setLayoutParams(params);
		return separator;
	}

	/**
	 * called when terms were clicked
	 * 
	 * @param link
	 */
	public abstract void onTermsOpenClicked(int adID, String link);

	/**
	 * called when terms were accepted
	 * 
	 * @param link
	 */
	public abstract void onLinkTermsAccepted(int adID, String link);

	/**
	 * called when terms were cancelled
	 * 
	 * @param adID
	 */
	public abstract void onLinkTermsCancelled(int adID);

	/**
	 * Called for rows without terms, before their call, SMS or web callback.
	 */
	public abstract void onLinkTermsNoNeeded(int adID);

	/**
	 * Called by gated rows when no terms image is available.
	 */
	public abstract void onLinkTermsNotFound(int adID);

	/**
	 * Called when user has selected call option
	 * 
	 * @param def
	 */
	public abstract void onCallClicked(AdDefinition def);

	/**
	 * Called when user has selected www option
	 * 
	 * @param def
	 */
	public abstract void onWWWClicked(AdDefinition def);

	/**
	 * Called when user selected sms option
	 * 
	 * @param def
	 */
	public abstract void onSMSClicked(AdDefinition def);

	/**
	 * Called when dialog was dismissed
	 */
	public abstract void onDissmisClicked();

	/**
	 * A 240x60 dp button-styled row with the type's icon and label centered in it.
	 */
	private class LinkView extends RelativeLayout {
		private int linkType = 0;

		public LinkView(int type) {
			super(LinkChooserDialog.this.getContext());
			linkType = type;
			setLayoutParams(new LayoutParams(convertToDp(240),
					convertToDp(60)));
			setBackgroundResource(android.R.drawable.btn_default);
			LinearLayout layout = new LinearLayout(getContext());
			LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, convertToDp(60));
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.setLayoutParams(params);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.addView(getIcon());
			layout.addView(getDescription());
			addView(layout);
		}

		private View getIcon() {
			ImageView icon = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					convertToDp(50), convertToDp(50));
			params.gravity = Gravity.CENTER;
			icon.setLayoutParams(params);
			// Any code other than call or SMS, including LINK_TYPE_WEB, gets the map icon.
			switch (linkType) {
			case LINK_TYPE_CALL:
				icon.setImageResource(android.R.drawable.ic_menu_call);
				break;
			case LINK_TYPE_SMS:
				icon.setImageResource(android.R.drawable.sym_action_chat);
				break;
			default:
				icon.setImageResource(android.R.drawable.ic_menu_mapmode);
				break;
			}

			return icon;
		}

		private View getDescription() {
			TextView desc = new TextView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			setGravity(Gravity.CENTER_HORIZONTAL);
			params.gravity = Gravity.CENTER;
			params.setMargins(convertToDp(10), 0, convertToDp(15), 0);
			desc.setLayoutParams(params);
			desc.setTextSize(22f);
			desc.setTextColor(Color.BLACK);
			// The web code and any unknown code both show "WWW".
			switch (linkType) {
			case LINK_TYPE_CALL:
				desc.setText("CALL");
				break;
			case LINK_TYPE_SMS:
				desc.setText("SMS");
				break;
			case LINK_TYPE_WEB:
				desc.setText("WWW");
				break;
			default:
				desc.setText("WWW");
				break;
			}
			return desc;
		}
	}

	/**
	 * One listener per row; regulamin is true only from the four-argument constructor, while the
	 * link-only constructor leaves AdId at 0 and termsLink null.
	 */
	private class LinkClickListener implements View.OnClickListener {
		Bitmap terms;
		String link;
		boolean regulamin;
		int AdId;
		String termsLink;

		public LinkClickListener(String url) {
			link = url;
			terms = null;
			regulamin = false;
		}

		public LinkClickListener(int AdId, String url, Bitmap terms,
				String termsLink) {
			this.terms = terms;
			link = url;
			this.AdId = AdId;
			this.termsLink = termsLink;
			regulamin = true;
		}

		@Override
		public void onClick(View v) {
			if (regulamin) {
				if (terms != null) {
					// TermsDialog gets link as its accept url, so onLinkTermsAccepted receives the
					// row's contact link, while onTermsOpenClicked receives termsLink.
					TermsDialog dialog = new TermsDialog(getContext(), AdId,
							terms, link, termsLink) {

						@Override
						public void onTermsClicked(int AdId, String url) {

							onTermsOpenClicked(AdId, url);
						}

						@Override
						public void onTermsAccepted(int AdId, String url) {

							onLinkTermsAccepted(AdId, url);
						}

						@Override
						public void onTermsCancelled(int AdId) {

							onLinkTermsCancelled(AdId);
						}
					};
					// The terms dialog stays open after the chooser is dismissed below.
					dialog.show();
				} else {
					// regulamin terms weren't found
					onLinkTermsNotFound(AdId);
				}
			} else {
				// ACTION_VIEW lets the system choose an app for a tel:, sms: or web URI.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(link));
				try {
					getContext().startActivity(browserIntent);
				} catch (ActivityNotFoundException e) {
					// No app on this device handles it; the chooser still closes.
				}
			}

			// Reached on every path, so each row tap closes the chooser.
			LinkChooserDialog.this.dismiss();
		}

	}
}
