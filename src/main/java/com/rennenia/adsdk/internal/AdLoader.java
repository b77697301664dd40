/*
 * Reads the ad definitions for one slot from the database on a background thread and decodes each
 * ad's image and terms images from files in an app-private directory. On the UI thread it then
 * hands the array to the listener, or reports a failure when the array is null or empty.
 */
package com.rennenia.adsdk.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.rennenia.adsdk.internal.con.Updater;
import com.rennenia.adsdk.internal.db.DBConnector;

import java.io.File;

public class AdLoader extends AsyncTask<String, Void, AdDefinition[]> {

	private Context mContext;
	private AdLoaderListener mListener;

	public AdLoader(Context context, AdLoaderListener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	protected AdDefinition[] doInBackground(String... params) {
		// params[0] is the slot id, so execute needs at least one argument.
		AdDefinition[] ads = DBConnector.SelectAds(mContext, params[0]);
		if (ads != null && ads.length > 0) {
			for (AdDefinition adDefinition : ads) {
				// Ads with an id of 0 or below stay in the result but get no images.
				if (adDefinition != null && adDefinition.adid > 0) {
					File dir = mContext.getDir(Updater.adsimg_storage, Context.MODE_PRIVATE);

					// Ad images are stored as "pic" plus the ad id; terms images as "reg" plus the
					// terms id.
					File pic = new File(dir, "pic" + adDefinition.adid);
					if (pic.exists()) {
						try {
							// A missing or undecodable file leaves img null; decode exceptions are
							// swallowed.
							adDefinition.img = BitmapFactory
									.decodeFile(pic.getAbsolutePath());
						} catch (Exception e) {
						}
					}
					if (adDefinition.termsIDs != null
							&& adDefinition.termsIDs.length > 0) {
						// Sized to termsIDs so that slot i belongs to terms id i; ids of 0 or
						// below, missing files and decode failures leave null slots.
						adDefinition.termsImgs = new Bitmap[adDefinition.termsIDs.length];
						for (int i = 0; i < adDefinition.termsImgs.length; i++) {
							int id = adDefinition.termsIDs[i];
							if (id > 0) {
								File reg = new File(dir, "reg" + id);
								if (reg.exists()) {
									try {

										adDefinition.termsImgs[i] = BitmapFactory
												.decodeFile(reg
														.getAbsolutePath());
									} catch (Exception e) {

									}
								}

							}
						}
					}
				}
			}
		}
		return ads;
	}

	@Override
	protected void onPostExecute(AdDefinition[] result) {
		if (result != null && result.length > 0) {
			mListener.onAdsLoaded(result);
		} else {
			mListener.onAdsFailedToLoad();
		}
		super.onPostExecute(result);
	}
}
