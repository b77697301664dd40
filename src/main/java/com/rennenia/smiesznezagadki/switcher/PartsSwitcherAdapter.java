/*
 * Keeps the switcher's settings in fields that the activity fills through setters and that getItem
 * copies into each new page: the ints go into the page's argument bundle, and the context,
 * features map, lists and flags are set on the fragment directly. A setter called later reaches
 * only pages created after it, and getCount returns the stored count, so the setters must run
 * before the pager first asks for pages.
 */
package com.rennenia.smiesznezagadki.switcher;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One PartsSwitcherElement page per part. Each page gets its 1-based number in ARG_OBJECT and
 * what the activity set here.
 */
public class PartsSwitcherAdapter extends FragmentStatePagerAdapter {

	/**
	 * Zero until setCount runs, which leaves the pager with no pages.
	 */
	private int count;
	private boolean allowMultiElementSwitching;
	private Context appContext;
	private int dataId;
	private int languageId;
	private int categoryId;
	private int position;
	private HashMap<String, String> featuresMap;
	private ArrayList<Part> partsArray;
	private ArrayList<Data> dataArray;
	private boolean fromUsers;

	public PartsSwitcherAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int i) {
		PartsSwitcherElement fragment = new PartsSwitcherElement();
		Bundle args = new Bundle();
		// Position 0 becomes page number 1, so a count of 5 numbers the pages 1 to 5.
		args.putInt(PartsSwitcherElement.ARG_OBJECT, i + 1);
		args.putInt(PartsSwitcherElement.LANG_ID, languageId);
		// Every page gets the same dataId and languageId; only ARG_OBJECT differs between pages.
		args.putInt(PartsSwitcherElement.DATA_ID, dataId);
		fragment.setArguments(args);
		// The context is handed on before the pager makes the page visible, so the first page
		// can already mark its item read.
		fragment.setAppContext(appContext);
		fragment.setFeaturesMap(featuresMap);
		fragment.setAllowMultiElementSwitching(allowMultiElementSwitching);
		fragment.setPartsArray(partsArray);
		fragment.setDataArray(dataArray);
		fragment.setFromUsers(fromUsers);
		return fragment;
	}

	@Override
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setAllowMultiElementSwitching(boolean allowMultiElementSwitching) {
		this.allowMultiElementSwitching = allowMultiElementSwitching;
	}

	public void setAppContext(Context appContext) {
		this.appContext = appContext;
	}

	public void setDataId(int dataId) {
		this.dataId = dataId;
	}

	public void setLanguageId(int languageId) {
		this.languageId = languageId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setFeaturesMap(HashMap<String, String> featuresMap) {
		this.featuresMap = featuresMap;
	}

	public void setPartsArray(ArrayList<Part> partsArray) {
		this.partsArray = partsArray;
	}

	public void setDataArray(ArrayList<Data> dataArray) {
		this.dataArray = dataArray;
	}

	public void setFromUsers(boolean fromUsers) {
		this.fromUsers = fromUsers;
	}
}
