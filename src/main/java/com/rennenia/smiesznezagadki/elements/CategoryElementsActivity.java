package com.rennenia.smiesznezagadki.elements;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennenia.adsdk.AdSpace;
import com.rennenia.adsdk.internal.AdSpaceListener;
import com.rennenia.applib.logic.Settings;
import com.rennenia.smiesznezagadki.R;
import com.rennenia.smiesznezagadki.dbmapping.DatabaseOperations;
import com.rennenia.smiesznezagadki.settings.AppStates;
import com.rennenia.smiesznezagadki.switcher.Part;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;

public class CategoryElementsActivity extends FragmentActivity implements View.OnClickListener{
	
	private ViewPager pager;
	
	public static int categoryCollection = 0;
	
	private PagerTabStrip tabStrip;
	
	private ImageButton backButton;
	
	public static TextView currentPageNumber;
	private TextView categoryTitle;
	
	private RelativeLayout bottomButtons;
	
	private AdView adView;
	
	private View exa;

	private CategoryElementsAdapter adapter;
	
	public static ArrayList<Part> partsArray;
	
	private DatabaseOperations databaseOperations;
	private Cursor cursor;
	
	private Button showAllJokes; //1
	private Button showReadJokes; //2
	private Button showUnreadJokes; //3
	private Button submitJokeButton;
	
	private Bundle extras;
	
	private boolean doNotExecute = true;
	
	private AdSpace space;
	
	private boolean fromUsersFlag = false;
	private Context context = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_elements_pager);
		
		initializeElements();
		
		initAds();
	}
	
	private void initializeElements()
	{
		categoryCollection = AppStates.CATEGORY_UNREAD_LIST;
		
		pager = (ViewPager) findViewById(R.id.pager_category_elements);
		tabStrip = (PagerTabStrip) findViewById(R.id.pager_title_strip);
		
		currentPageNumber = (TextView) findViewById(R.id.page_count_cat_el);
		categoryTitle = (TextView) findViewById(R.id.category_title_cat_el);
		
		showAllJokes = (Button) findViewById(R.id.category_el_all_button);
		showAllJokes.setOnClickListener(this);
		
		showReadJokes = (Button) findViewById(R.id.category_el_read_button);
		showReadJokes.setOnClickListener(this);
		
		showUnreadJokes = (Button) findViewById(R.id.category_el_unread_button);
		showUnreadJokes.setOnClickListener(this);
		showUnreadJokes.setSelected(true);
		
		backButton = (ImageButton) findViewById(R.id.back_button_cat_el);
		backButton.setOnClickListener(this);
		
		submitJokeButton = (Button) findViewById(R.id.submit_joke_button_category_elements);
		submitJokeButton.setOnClickListener(this);
		
		extras = getIntent().getExtras();
		
		if(extras.getString("CATEGORY_NAME").equals("Od użytkowników"))
		{
			fromUsersFlag = true;
		} else
		{
			submitJokeButton.setVisibility(View.GONE);
			fromUsersFlag = false;
		}
		
		adapter = new CategoryElementsAdapter(getSupportFragmentManager());
		adapter.setContext(context);
		adapter.setCategoryId(extras.getInt("CATEGORY_ID"));
		categoryTitle.setText(extras.getString("CATEGORY_NAME"));
		adapter.setCategoryName(extras.getString("CATEGORY_NAME"));
		partsArray = loadParts();
		adapter.setAbstracts(partsArray);

		adapter.setContext(context);
		
		setPagesCount();
		pager.setAdapter(adapter);
		
		if(isTabletDPI()) {
			tabStrip.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25.0f);
		}
		
		adapter.notifyDataSetChanged();
		
	}
	
	private boolean isTabletDPI() {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        double wi = (double) metrics.widthPixels / metrics.xdpi;
        double hi = (double) metrics.heightPixels / metrics.ydpi;
        double screenDiagonal = Math.sqrt(wi * wi + hi * hi);
        Log.e("ZNACZENIA", "screen diagonal inches size: " + screenDiagonal);
        if (screenDiagonal >= 7.0) {
            return true;
        } else {
            return false;
        }
	}
	
	private void setPagesCount() {
		int iterator = partsArray.size() / 50;
		if(partsArray.size() % 50 == 0) {
			adapter.setCount(iterator);
		} else {
			adapter.setCount(iterator + 1);
		}
	}
	
	private ArrayList<Part> loadParts() {
		
		databaseOperations = new DatabaseOperations(getApplicationContext(),"database",null,1);
		databaseOperations.openDataBase();
		extras = getIntent().getExtras();
		
		try {
			databaseOperations.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		String languageName = getString(R.string.app_language);
		
		databaseOperations.setFromUsers(fromUsersFlag);
		
		partsArray = databaseOperations.getUnReadCategoryParts(databaseOperations.getLanguageId(languageName), extras.getInt("CATEGORY_ID"));
		
		Log.d("DATABASE_STATE", "Categ ID: " + extras.getInt("CATEGORY_ID"));
		Log.d("DATABASE_STATE", "parts loaded: " + partsArray.size());
		databaseOperations.close();
		return partsArray;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back_button_cat_el:
			finish();
			break;
			
		case R.id.category_el_all_button:
			showUnreadJokes.setSelected(false);
			showReadJokes.setSelected(false);
			showAllJokes.setSelected(true);
			categoryCollection = AppStates.CATEGORY_ALL_LIST;
			partsArray.clear();
			String language2 = getString(R.string.app_language);
			databaseOperations.openDataBase();
			databaseOperations.setFromUsers(fromUsersFlag);
			partsArray = databaseOperations.getCategoryParts(databaseOperations.getLanguageId(language2), extras.getInt("CATEGORY_ID"));
			databaseOperations.close();
			
			adapter.setAbstracts(partsArray);
			adapter.setContext(context);
			setPagesCount();
			pager.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			break;
			
		case R.id.category_el_read_button:
			showUnreadJokes.setSelected(false);
			showReadJokes.setSelected(true);
			showAllJokes.setSelected(false);
			categoryCollection = AppStates.CATEGORY_READ_LIST;
			partsArray.clear();
			String language = getString(R.string.app_language);
			databaseOperations.openDataBase();
			databaseOperations.setFromUsers(fromUsersFlag);
			partsArray = databaseOperations.getReadCategoryParts(databaseOperations.getLanguageId(language), extras.getInt("CATEGORY_ID"));
			databaseOperations.close();
			
			adapter.setAbstracts(partsArray);
			adapter.setContext(context);
			setPagesCount();
			pager.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			break;
			
		case R.id.category_el_unread_button:
			showUnreadJokes.setSelected(true);
			showReadJokes.setSelected(false);
			showAllJokes.setSelected(false);
			categoryCollection = AppStates.CATEGORY_UNREAD_LIST;
			partsArray.clear();
			String language3 = getString(R.string.app_language);
			databaseOperations.openDataBase();
			databaseOperations.setFromUsers(fromUsersFlag);
			partsArray = databaseOperations.getUnReadCategoryParts(databaseOperations.getLanguageId(language3), extras.getInt("CATEGORY_ID"));
			databaseOperations.close();
			
			adapter.setAbstracts(partsArray);
			adapter.setContext(context);
			setPagesCount();
			pager.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			break;
			
		case R.id.submit_joke_button_category_elements:
			String url = "https://docs.google.com/forms/d/13WDM-Zbh9XZjjzcGfx4XXq0GQDVtjYUN1qve4trFBsI/viewform?embedded=true#start=embed";
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(Intent.createChooser(i, ""));
			break;

		default:
			break;
		}

	}
	
	@Override
	protected void onResume() {
		if (adView != null && !Settings.isAdBlocked(this)) {
			adView.resume();
		}
		
		if(space != null) {
			space.onResumeAd();
		}
		
		
		if(!doNotExecute)
		{
			switch (categoryCollection) {
			case AppStates.CATEGORY_ALL_LIST:
				showUnreadJokes.setSelected(false);
				showReadJokes.setSelected(false);
				showAllJokes.setSelected(true);
				categoryCollection = AppStates.CATEGORY_ALL_LIST;
				partsArray.clear();
				String language2 = getString(R.string.app_language);
				databaseOperations.openDataBase();
				databaseOperations.setFromUsers(fromUsersFlag);
				partsArray = databaseOperations.getCategoryParts(databaseOperations.getLanguageId(language2), extras.getInt("CATEGORY_ID"));
				databaseOperations.close();
				
				adapter.setAbstracts(partsArray);
				adapter.setContext(context);
				setPagesCount();
				pager.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			case AppStates.CATEGORY_READ_LIST:
				showUnreadJokes.setSelected(false);
				showReadJokes.setSelected(true);
				showAllJokes.setSelected(false);
				categoryCollection = AppStates.CATEGORY_READ_LIST;
				partsArray.clear();
				String language = getString(R.string.app_language);
				databaseOperations.openDataBase();
				databaseOperations.setFromUsers(fromUsersFlag);
				partsArray = databaseOperations.getReadCategoryParts(databaseOperations.getLanguageId(language), extras.getInt("CATEGORY_ID"));
				databaseOperations.close();
				
				adapter.setAbstracts(partsArray);
				adapter.setContext(context);
				setPagesCount();
				pager.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
				
			case AppStates.CATEGORY_UNREAD_LIST:
				showUnreadJokes.setSelected(true);
				showReadJokes.setSelected(false);
				showAllJokes.setSelected(false);
				categoryCollection = AppStates.CATEGORY_UNREAD_LIST;
				partsArray.clear();
				String language3 = getString(R.string.app_language);
				databaseOperations.openDataBase();
				databaseOperations.setFromUsers(fromUsersFlag);
				partsArray = databaseOperations.getUnReadCategoryParts(databaseOperations.getLanguageId(language3), extras.getInt("CATEGORY_ID"));
				databaseOperations.close();
				
				adapter.setAbstracts(partsArray);
				adapter.setContext(context);
				setPagesCount();
				pager.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
		
		doNotExecute = false;

		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (adView != null) {
			adView.pause();
		}
		if(space != null) {
			space.onPauseAd();
		}
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		// The pages reach the counter statically; a newer screen may have set its own already.
		if (currentPageNumber == findViewById(R.id.page_count_cat_el)) {
			currentPageNumber = null;
		}
		super.onDestroy();
	}

	private void initAds() {
		if (Settings.isAdBlocked(this)) {
			findViewById(R.id.ad_image_exa).setVisibility(View.GONE);
			return;
		}
		
		space = (AdSpace) findViewById(R.id.ad_space);
		space.setAdSpaceListener(new AdSpaceListener() {
			
			@Override
			public void onAdFailedToLoad() {
				if(exa != null) {
					exa.setVisibility(View.VISIBLE);
					
				}
			}
			
			@Override
			public void onAdDisplayed() {
				if(exa != null) {
					exa.setVisibility(View.GONE);
					
				}
			}
		});
		findViewById(R.id.advert).setVisibility(View.VISIBLE);
		
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.ad_view_layout);
		exa = findViewById(R.id.ad_image_exa);
		exa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.applib_exa_marketlink)));
				startActivity(intent);
			}
		});
		adView = new AdView(this);
		adView.setAdUnitId(getString(R.string.applib_admob_unit_id));
		adView.setAdSize(AdSize.SMART_BANNER);

		adView.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				if (exa != null) {
					exa.setVisibility(View.GONE);
				}
				
				if(space != null) {
					space.hideAd();
				}

				super.onAdLoaded();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				if (exa != null) {
					exa.setVisibility(View.VISIBLE);
				}
				
				if(space != null) {
					space.showAd();
				}
				super.onAdFailedToLoad(errorCode);
			}

		});

		layout.addView(adView);
		try {
			AdRequest adRequest = new AdRequest.Builder().addTestDevice("94CE9C343EE93615BA7B526F1C034FE9").
					addTestDevice("3C0DA78D319442764262AC09097F2498").
					build();
			adView.loadAd(adRequest);
		} catch (Exception e) {
		}

	}
}
