/*
 * Shows one collection of parts in a ViewPager, one page per part, with buttons for favourites,
 * previous, next, random, share and close. onCreate opens the database and reads the intent
 * extras. It loads the parts, and for items from users their data rows, into static lists, then
 * configures a PartsSwitcherAdapter and attaches it to the pager. Pages read partsArray,
 * dataArray, favButton and currentJokeNumber through those static fields and write back shareText
 * and their own position, which the click handler then uses. A banner and an interstitial ad are
 * wired in through listeners around this content.
 */
package com.rennenia.smiesznezagadki.switcher;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennenia.adsdk.AdSpace;
import com.rennenia.adsdk.internal.AdSpaceListener;
import com.rennenia.applib.activity.BaseAppCompatActivity;
import com.rennenia.applib.logic.Settings;
import com.rennenia.smiesznezagadki.R;
import com.rennenia.smiesznezagadki.dbmapping.DatabaseOperations;
import com.rennenia.smiesznezagadki.settings.AppStates;
import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class PartsSwitcherActivity extends BaseAppCompatActivity implements View.OnClickListener{
	
	/**
	 * Static so pages can write the "n/total" counter into it; onDestroy clears it only when this
	 * screen still owns the view.
	 */
	public static TextView currentJokeNumber;
	private PartsSwitcherAdapter partsAdapter;
	private ViewPager partsPager;
	public static ImageView favButton;
	private ImageView nextButton;
	/**
	 * Static list that pages index by page number minus one; each onCreate replaces it.
	 */
	public static ArrayList<Part> partsArray;
	private View loaderView;
	private ImageView prevButton;	
	private HashMap<String, String> featuresMap;
	private DatabaseOperations dbOperations;
	private int categoryId;
	private TextView categoryTitle;
	private ImageButton backButton;
	private ImageButton randomJoke;
	/**
	 * Text of the page last made visible, written by PartsSwitcherElement and sent by the share
	 * button.
	 */
	public static String shareText;
	private static String shareSubject;
	/**
	 * Sender rows that match partsArray index for index; filled only in from-users mode, otherwise
	 * left as the empty list created in onCreate.
	 */
	public static ArrayList<Data> dataArray;
	/**
	 * True when the category name extra matches the from-users label; it decides whether sender
	 * rows are loaded and shown.
	 */
	private boolean flagFromUsers = false;
	
	private ImageView shareButton;
	private AdSpace space;
	private RelativeLayout bottomContainer;
	
	private ArrayList<Part> foundParts;
	private ArrayList<Part> favourities;
	
	/**
	 * Intent extras kept for onSaveInstanceState; onCreate reads them directly, so the screen must
	 * be started with extras.
	 */
	private Bundle args;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		
		super.onCreate(savedInstanceState, 1, 0, 0);
		setContentView(R.layout.parts_switcher_pager);
		
		

		// Opened here and closed once loading ends below; the same object is later passed to the
		// favourite toggle.
		dbOperations = new DatabaseOperations(getApplicationContext(), "database", null, 1);


		args = getIntent().getExtras();
		String currentLanguage = getString(R.string.app_language);
		dbOperations.openDataBase();
		// The language id is found by the app_language string resource, so that resource decides
		// which part texts are loaded.
		int languageId = dbOperations.getLanguageId(currentLanguage);
		
		// A zero or missing CATEGORY_ID leaves categoryId at its default of 0;
		// onRestoreInstanceState runs after onCreate and can overwrite it.
		if (args.getInt("CATEGORY_ID") != 0){
			 categoryId = args.getInt("CATEGORY_ID"); 
		}
		
		partsAdapter = new PartsSwitcherAdapter(getSupportFragmentManager());
		partsPager = (ViewPager)findViewById(R.id.pager);
		loaderView = findViewById(R.id.loader_view);
		favButton = (ImageView)findViewById(R.id.add_to_fav_button);
		currentJokeNumber = (TextView)findViewById(R.id.page_number_switcher_pager);
		categoryTitle = (TextView)findViewById(R.id.switcher_category_title);
		categoryTitle.setText(args.getString("CATEGORY_NAME"));
		
		favButton.setOnClickListener(this);
		
		prevButton = (ImageView)findViewById(R.id.prev_joke_button);
		prevButton.setOnClickListener(this);
		
		nextButton = (ImageView)findViewById(R.id.next_joke_button);
		nextButton.setOnClickListener(this);
		
		backButton = (ImageButton)findViewById(R.id.switcher_back_button);
		backButton.setOnClickListener(this);
		
		shareButton = (ImageView)findViewById(R.id.pager_share_button);
		shareButton.setOnClickListener(this);
		
		randomJoke = (ImageButton)findViewById(R.id.switcher_random_joke_button);
		randomJoke.setOnClickListener(this);
		
		featuresMap = new HashMap<String, String>();
		partsArray = new ArrayList<Part> ();
		dataArray = new ArrayList<Data> ();
		// Getting features of the data item.
		Cursor featuresCursor = dbOperations.getDataFeatures(args.getInt(PartsSwitcherElement.DATA_ID));
		featuresCursor.moveToFirst();
		
		// Each feature link row is resolved to its feature row and stored as name to value. A
		// repeated name keeps the last value read, and the inner cursor is closed on every pass.
		for (int i = 0; i < featuresCursor.getCount(); i++){
	
			Cursor featureCursor = dbOperations.getFeature(featuresCursor.getInt(featuresCursor.getColumnIndex("feature_id")));
			featureCursor.moveToFirst();
			
			String name = featureCursor.getString(featureCursor.getColumnIndex("name"));
			String value = featureCursor.getString(featureCursor.getColumnIndex("value"));
			
			featuresMap.put(name, value);
			featuresCursor.moveToNext();
			
			featureCursor.close();
		}
		
		featuresCursor.close();
		
				
		// The collection kind is the int extra under PART_SWITCHER_COLLECTION_ID; a missing extra
		// reads as 0 and matches no case.
		switch (args.getInt(AppStates.PART_SWITCHER_COLLECTION_ID)) {
		
		case AppStates.CATEGORY_LIST:
			
			if(partsArray != null){
				Log.d("IMPORT","partsArray not null");
			}else{
				Log.d("IMPORT", "partsArray null");
			}
			
		int partSize = dbOperations.getPartsSize(languageId);
		int dataSize = dbOperations.getDataSize();
		
		// Only an exact match of this literal category name turns on from-users mode.
		if(getIntent().getExtras().getString("CATEGORY_NAME").equals("Od użytkowników")){
			flagFromUsers = true;
		}else{
			flagFromUsers = false;
		}
		
		Log.d("IMPORT","collection id: " + args.getInt(AppStates.CATEGORY_COLLECTION_ID) + " languageId: " + languageId + " cate_id: " + categoryId);
		
		// When the part and data counts differ, the pager shows only the parts of the one data
		// item in DATA_ID, with the page count taken from the database. Otherwise the whole
		// category is browsed, filtered by the code under CATEGORY_COLLECTION_ID.
		if (partSize != dataSize){					//liczba tekstów nie równa się liczbie dataitem_ów
			partsAdapter.setCount(dbOperations.getPartsNumber(languageId, args.getInt(PartsSwitcherElement.DATA_ID)));
			partsArray = dbOperations.getDataParts(languageId, args.getInt(PartsSwitcherElement.DATA_ID));
		}else{
			
		Log.d("IMPORT", "bundle: " + args.getInt(AppStates.CATEGORY_COLLECTION_ID));		
		Log.d("IMPORT", "state: " + AppStates.CATEGORY_ALL_LIST);
			
		// Each of the three filters sets the from-users mode on dbOperations before it queries,
		// and loads sender rows only in that mode.
		if (args.getInt(AppStates.CATEGORY_COLLECTION_ID) == AppStates.CATEGORY_ALL_LIST){
			Log.d("IMPORT","collection id: " + args.getInt(AppStates.CATEGORY_COLLECTION_ID) + " languageId: " + languageId + " cate_id: " + categoryId);
			dbOperations.setFromUsers(flagFromUsers);
			partsArray = dbOperations.getCategoryParts(languageId, categoryId);
			
			if(flagFromUsers){
				dataArray = dbOperations.getCategoryData(categoryId);
			}
			
			Log.e("IMPORT", "data array size: " + dataArray.size() + " parts array size: " + partsArray.size());
			
			}
		
		
		if (args.getInt(AppStates.CATEGORY_COLLECTION_ID) == AppStates.CATEGORY_READ_LIST){
			Log.d("IMPORT","collection id: " + args.getInt(AppStates.CATEGORY_COLLECTION_ID) + " languageId: " + languageId + " cate_id: " + categoryId);
			dbOperations.setFromUsers(flagFromUsers);
			partsArray = dbOperations.getReadCategoryParts(languageId, categoryId);
			if(flagFromUsers){
				dataArray = dbOperations.getReadCategoryData(categoryId);
			}
			
			Log.e("IMPORT", "data array size: " + dataArray.size() + " parts array size: " + partsArray.size());
		
			}
		
		if (args.getInt(AppStates.CATEGORY_COLLECTION_ID) == AppStates.CATEGORY_UNREAD_LIST){
			Log.d("IMPORT","collection id: " + args.getInt(AppStates.CATEGORY_COLLECTION_ID) + " languageId: " + languageId + " cate_id: " + categoryId);
			dbOperations.setFromUsers(flagFromUsers);
			partsArray = dbOperations.getUnReadCategoryParts(languageId, categoryId);
			if(flagFromUsers){
				dataArray =dbOperations.getUnReadCategoryData(categoryId);
			}
			if(dataArray != null){
				Log.e("IMPORT", "data array size: " + dataArray.size());
			}else{
				Log.e("IMPORT", "data array size: " + null);
			}
			if(dataArray != null){
			Log.e("IMPORT", "parts array size: " + partsArray.size());
			}else{
				Log.e("IMPORT", "parts array size: " + null);
			}
			}
		
		// When the whole category is browsed, the page count comes from the COUNT extra, not from
		// partsArray.size().
		partsAdapter.setCount(args.getInt("COUNT"));
		partsAdapter.setAllowMultiElementSwitching(true);
		partsAdapter.setAppContext(getApplicationContext());
		}
		
		// Settings shared by both branches; setPartsArray and setDataArray hand over the same
		// lists the static fields hold.
		partsAdapter.setDataId(args.getInt(PartsSwitcherElement.DATA_ID));
		partsAdapter.setLanguageId(languageId);
		partsAdapter.setFeaturesMap(featuresMap);
		partsAdapter.setCategoryId(categoryId);
		partsAdapter.setPartsArray(partsArray);
		partsAdapter.setDataArray(dataArray);
		partsAdapter.setFromUsers(flagFromUsers);
		partsAdapter.setPosition(args.getInt("POSITION"));
		partsPager.setAdapter(partsAdapter);
		partsAdapter.notifyDataSetChanged();
		// The start position is applied only when the whole category is browsed; a single item's
		// parts open at page 0.
		if (partSize == dataSize){
			partsPager.setCurrentItem(args.getInt("POSITION"));
		}

			break;

		case AppStates.FOUND_LIST: 
			
			// Search results for SEARCH_STRING; COUNT and POSITION still come from the extras.
			partsArray = dbOperations.findItems(args.getString("SEARCH_STRING"));
			partsAdapter.setPartsArray(partsArray);
			partsAdapter.setDataId(args.getInt(PartsSwitcherElement.DATA_ID));
			partsAdapter.setLanguageId(languageId);
			partsAdapter.setFeaturesMap(featuresMap);
			partsAdapter.setCategoryId(categoryId);
			partsAdapter.setPosition(args.getInt("POSITION"));
			partsAdapter.setCount(args.getInt("COUNT"));			
			partsAdapter.setAppContext(getApplicationContext());
			partsAdapter.setAllowMultiElementSwitching(true);
			partsPager.setAdapter(partsAdapter);
			partsPager.setCurrentItem(args.getInt("POSITION"));
			break;
			
		case AppStates.FAVOURITE_LIST:
			// Favourites list; this case has no break and reaches default, which only breaks.
			partsArray = dbOperations.getFavourities();
			partsAdapter.setPartsArray(partsArray);
			partsAdapter.setAppContext(getApplicationContext());
			partsAdapter.setDataId(args.getInt(PartsSwitcherElement.DATA_ID));
			partsAdapter.setLanguageId(languageId);
			partsAdapter.setFeaturesMap(featuresMap);
			partsAdapter.setCategoryId(categoryId);
			partsAdapter.setPosition(args.getInt("POSITION"));
			partsAdapter.setCount(args.getInt("COUNT"));
			partsAdapter.setAllowMultiElementSwitching(true);
			partsPager.setAdapter(partsAdapter);
			partsPager.setCurrentItem(args.getInt("POSITION"));
		
		default:
			break;
		}
		
		PartsSwitcherElement.flag = false;
		// Closed once loading finishes; pages open their own DatabaseOperations.
		dbOperations.close();
		// Reklamy
		space = (AdSpace)findViewById(R.id.ad_space);
		// Hides the placeholder image while the AdSpace shows an ad and shows it again when
		// loading fails; findViewById can return null, so the result is checked.
		space.setAdSpaceListener(new AdSpaceListener(){

			@Override
			public void onAdDisplayed() {
				View ad = findViewById(R.id.ad_image_exa);
				if(ad != null){
				ad.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAdFailedToLoad() {
				View ad = findViewById(R.id.ad_image_exa);
				if(ad != null){
				ad.setVisibility(View.VISIBLE);
				}
			}
			
		});
		// The AdMob banner comes first: the AdSpace is shown only when the banner fails and is
		// hidden once the banner loads.
		setAdMobBannerListener(new AdListener(){

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				space.showAd();
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				space.hideAd();
			}
			
		});
		//End reklamy   
		
		onPostSetContentView();
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (space != null){
			space.onResumeAd();
		}
		
	}

	@Override
	protected void onPause() {
		if (space != null){
			space.onPauseAd();
		}
		
		
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The pages reach these views statically; a newer screen may have set its own already.
		if (favButton == findViewById(R.id.add_to_fav_button)) {
			favButton = null;
			currentJokeNumber = null;
		}
		super.onDestroy();
	}

	/**
	 * Left empty, so the system back key does not close this screen; the layout's back button
	 * calls finish instead.
	 */
	@Override
	public void onBackPressed() {
	};
	
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// Saves the category id from the launch extras, not from the field.
		outState.putInt("CATEGORY_ID", args.getInt("CATEGORY_ID"));
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so this replaces the value read from the extras.
		categoryId = savedInstanceState.getInt("CATEGORY_ID");
	   
	}
		
	
	/**
	 * interstitial reports whether an ad will show. Only then is the loader shown, and the
	 * listener hides it when the ad closes, fails to load or leaves the app.
	 */
	private void showInterstitial() {
		if (interstitial(5, false, new AdListener(){
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				hideFullScreenLoader();
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				hideFullScreenLoader();
			}
			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				hideFullScreenLoader();
			}
			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}
		}))
			showFullScreenLoader();
	}
	
	private void showFullScreenLoader() {
		loaderView.setVisibility(View.VISIBLE);
	}

	private void hideFullScreenLoader() {
		// The loader stays visible 1500 ms after the ad ends before it is hidden.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				loaderView.setVisibility(View.GONE);
			}
		}, 1500);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_to_fav_button:
			// Dodaj do ulubionych 
			PartsSwitcherElement.addToFavourities(dbOperations);
			// addToFavState was just set by addToFavourities, so the toast reports the new state.
			Toast.makeText(getApplicationContext(),PartsSwitcherElement.addToFavState, Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.prev_joke_button:
			// Wyświetl poprzednią strone
			showInterstitial();
			// position is the 0-based index of the page last made visible. ViewPager clamps -1, or
			// count when moving on from the last page, to the nearest valid page, so at either end
			// the pager stays put.
			partsPager.setCurrentItem(PartsSwitcherElement.position - 1);
			break;
			
		case R.id.next_joke_button:
			// Wyświetl następną strone
			showInterstitial();
			partsPager.setCurrentItem(PartsSwitcherElement.position +1);
			break;
			
		case R.id.switcher_back_button:
			// Zamknięcie ekranu
			finish();
			break;
			
		case R.id.pager_share_button:
			// Wysłanie tekstu w którym aktualnie jesteś
			shareSubject = getString(R.string.share_subject_joke);
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
			// The share footer is added only when ads are not blocked.
			if (Settings.isAdBlocked(this)) {
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
				}
			else {
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText + getString(R.string.share_footer));
			}
			startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_question)));
			break;
			
		case R.id.switcher_random_joke_button:
			Bundle args = getIntent().getExtras();
			Random r = new Random();
			// COUNT must be positive, because nextInt(0) throws. The result runs from 0 to
			// COUNT-1, so COUNT 20 gives 0 to 19. This case then falls into default.
			int pos = r.nextInt(args.getInt("COUNT"));
			partsPager.setCurrentItem(pos);
			
		default:
			break;
		}
		
	}

}
