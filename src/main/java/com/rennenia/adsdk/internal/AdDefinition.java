/*
 * Holds one ad's id, type, contact links and parallel terms ID and terms link arrays; img and
 * termsImgs are not set by the constructor and stay null until same-package code such as AdLoader
 * fills them in.
 */
package com.rennenia.adsdk.internal;

import android.graphics.Bitmap;

public class AdDefinition {
	int adid;
	String[] links;
	int[] termsIDs;
	String[] termsLinks;
	Bitmap[] termsImgs;
	String type;
	Bitmap img;

	public AdDefinition(int adid, String[] links, String type, int[] terms,
			String[] termsLinks) {
		this.adid = adid;
		this.links = links;
		this.type = type;
		this.termsIDs = terms;
		this.termsLinks = termsLinks;
	}

	public int getAdid() {

		return adid;
	}

	public String[] getLinks() {

		return links;
	}

	public String getType() {

		return type;
	}

	public Bitmap getImg() {

		return img;
	}

	public int[] getTerms() {

		return termsIDs;
	}

	public String[] getTermsLinks() {

		return termsLinks;
	}

	public Bitmap[] getTermsImgs() {

		return termsImgs;
	}

}
