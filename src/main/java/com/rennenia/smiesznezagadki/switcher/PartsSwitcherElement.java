/*
 * One page of the parts pager: a fragment whose ARG_OBJECT argument is its 1-based page number,
 * which maps to PartsSwitcherActivity.partsArray at that number minus one. onActivityCreated fills
 * the page text, rendered as HTML, and in from-users mode the sender line. When the page becomes
 * visible it publishes itself through static fields, setting dataId, position, the activity's
 * counter and the share text, and it marks the item read. addToFavourities then acts on the page
 * that was made visible last.
 */
package com.rennenia.smiesznezagadki.switcher;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rennenia.smiesznezagadki.R;
import com.rennenia.smiesznezagadki.dbmapping.DatabaseOperations;

import java.util.ArrayList;
import java.util.HashMap;

public class PartsSwitcherElement extends Fragment {

	public static final String ARG_OBJECT = "object";
	public static final String LANG_ID = "LANGUAGE_ID";
	public static final String DATA_ID = "DATA_ID";
	public static boolean flag;
    /**
     * 0-based index of the page last made visible; the activity's previous and next buttons read
     * it.
     */
    public static int position;
    private HashMap<String, String> featuresMap;
    private ArrayList<Part> partsArray;
	private static Context appContext;
	private boolean allowMultiElementSwitching = false;
	/**
	 * Static, so it holds the item of the last visible page, which addToFavourities toggles.
	 */
	private static int dataId;
	/**
	 * Toast text left by the last addToFavourities call; empty until the first one.
	 */
	public static String addToFavState = "";
	private DatabaseOperations dbOperations;
	public static boolean firstReached;
	public static boolean lastReached; 
	private ArrayList<Data> dataArray;
	private boolean fromUsers;
	
	private View rootView;
	


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_layout, container, false);
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Bundle args = getArguments();
		// Each step has its own try, so a failing lookup still lets the later steps run. For
		// example, page number 3 of 10 parts reads index 2 and shows "3/10".
		if (isVisibleToUser) {
			try {
				dataId = PartsSwitcherActivity.partsArray.get(args.getInt(ARG_OBJECT) - 1).getData_id(); 	
			}catch(Exception e){
				if(appContext != null){
				Toast.makeText(appContext, getString(R.string.exception_occured), Toast.LENGTH_SHORT).show();
				}
			}			

			// Marks the item read and sets the favourite button to match the item's stored state.
			try{
				setIsRead(PartsSwitcherActivity.partsArray.get(args.getInt(ARG_OBJECT) - 1).getData_id());
			}catch(Exception e){
				if(appContext != null){
				Toast.makeText(appContext, getString(R.string.exception_occured), Toast.LENGTH_SHORT).show();
				}
			}
			position = args.getInt(ARG_OBJECT) - 1;
			try {
					PartsSwitcherActivity.currentJokeNumber.setText(args.getInt(ARG_OBJECT) + "/" + PartsSwitcherActivity.partsArray.size());
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				PartsSwitcherActivity.shareText = PartsSwitcherActivity.partsArray.get(args.getInt(ARG_OBJECT) - 1).getValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		// Static, so it is shared with setAppContext. The last page to be created sets it; the
		// application's context, so no page keeps a finished screen.
		appContext = getView().getContext().getApplicationContext();
		// This page's own connection, separate from the activity's.
		dbOperations = new DatabaseOperations(appContext, "database", null, 1);
		try {
			((TextView) rootView.findViewById(R.id.fragment_textview)).setText(Html.fromHtml((PartsSwitcherActivity.partsArray.get(args.getInt(ARG_OBJECT) - 1).getValue())));
			// dataArray uses the same index as partsArray; outside from-users mode the sender line
			// is cleared.
			if(fromUsers){
			((TextView) rootView.findViewById(R.id.fragment_sent_by)).setText(getView().getContext().getString(R.string.sent_from_label) + " " +
					Html.fromHtml((dataArray.get(args.getInt(ARG_OBJECT) - 1).getName())));
			}else{
				((TextView) rootView.findViewById(R.id.fragment_sent_by)).setText("");
			}
		} catch (Exception e) {
			// Any failure, such as an index past the end of a list, shows a generic toast.
			Toast.makeText(appContext, getString(R.string.exception_occured), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		
		
	}
	
	private void setIsRead(int dataId){
		// Builds a new DatabaseOperations on each call, using the shared appContext.
		DatabaseOperations dbOperations = new DatabaseOperations(appContext, "database", null, 1);
		dbOperations.setIsRead(dataId);
		if(dbOperations.isFavourite(dataId)){
			PartsSwitcherActivity.favButton.setBackgroundResource(R.drawable.rem_from_fav_selector);
			
		}else{
			PartsSwitcherActivity.favButton.setBackgroundResource(R.drawable.add_to_fav_selector);
		}
		
	}
	
	public static void addToFavourities(DatabaseOperations dbOps) {
		// The return value decides the new look: true shows the remove icon and the added label,
		// false the add icon and the removed label. appContext must already be set.
		if (dbOps.addToFavourities(dataId)) {
			PartsSwitcherActivity.favButton.setBackgroundResource(R.drawable.rem_from_fav_selector);
			addToFavState = appContext.getString(R.string.add_to_fav_label);
		} else {
			PartsSwitcherActivity.favButton.setBackgroundResource(R.drawable.add_to_fav_selector);
			addToFavState = appContext.getString(R.string.rem_from_fav_label);
		}
	}
	
	public HashMap<String, String> getFeaturesMap() {
		return featuresMap;
	}
	
	public void setFeaturesMap(HashMap<String, String> featuresMap) {
		this.featuresMap = featuresMap;
	}
	
	public boolean isAllowMultiElementSwitching() {
		return allowMultiElementSwitching;
	}
	public void setAllowMultiElementSwitching(boolean allowMultiElementSwitching) {
		this.allowMultiElementSwitching = allowMultiElementSwitching;
	}
	
	public ArrayList<Part> getPartsArray() {
		return partsArray;
	}
	public void setPartsArray(ArrayList<Part> partsArray) {
		this.partsArray = partsArray;
	}
	
	public Context getAppContext() {
		return appContext;
	}
	public void setAppContext(Context appContext) {
		// Writes the static field, so the change reaches every page, not just this one.
		PartsSwitcherElement.appContext = appContext;
	}

	public ArrayList<Data> getDataArray() {
		return dataArray;
		
	}
	public void setDataArray(ArrayList<Data> dataArray) {
		this.dataArray = dataArray;
	}

	public boolean isFromUsers() {
		return fromUsers;
	}

	public void setFromUsers(boolean fromUsers) {
		this.fromUsers = fromUsers;
	}
	
}
