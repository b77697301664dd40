/*
 * Main tab screen with three tabs: category list, search and favourites. Each tab spec only gets a
 * TabContent placeholder and an icon indicator. onTabChanged places the real fragments in the
 * realtabcontent container: it looks each one up by the same tag as its tab id, detaches all
 * three, then adds or reattaches the selected one in a single transaction. Detached fragments keep
 * their state, so returning to the search tab reattaches the same FindItemPagerFragment and its
 * results. The options menu has one entry, and any selected item opens AboutUsActivity.
 */
package com.rennenia.smiesznezagadki.categories;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.rennenia.smiesznezagadki.R;
import com.rennenia.smiesznezagadki.elements.TabContent;
import com.rennenia.smiesznezagadki.gui.dialog.AboutUsActivity;

/**
 * TabCategoryElements - activity not extending ActionBarActivity,
 * with tabs holding CategoryListFragment, FindItemPagerFragment
 * and FavouritiesPagerFragment.
 */
public class TabCategoryElements extends FragmentActivity implements
        TabHost.OnTabChangeListener {
    private TabHost tabHost;
    private TabHost.TabSpec categoryList;
    private TabHost.TabSpec favouritiesList;
    private TabHost.TabSpec foundItemsList;
    /**
     * Read from the SEARCH_MODE extra; stays false when the intent has no extras.
     */
    private boolean searchMode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            searchMode = b.getBoolean("SEARCH_MODE");
        }
        setContentView(R.layout.fragment_tabs_activity);


        tabHost = (TabHost) findViewById(R.id.categories_tab_host);
        tabHost.setup();
        tabHost.getTabWidget().setDividerDrawable(R.drawable.test_divider);
        // The listener is registered before tabs are added, so the first addTab, which makes tab 0
        // current, calls onTabChanged and attaches the category list.
        tabHost.setOnTabChangedListener(this);

        // The spec tag must match the fragment tag and the tabId strings tested in onTabChanged.
        categoryList = tabHost.newTabSpec("category_list");
        categoryList.setContent(new TabContent(getApplicationContext()));
        setupTab(categoryList, new TextView(this), R.layout.tabs_bg, R.drawable.categories_selector);

        foundItemsList = tabHost.newTabSpec("find_item");
        foundItemsList.setContent(new TabContent(getApplicationContext()));
        setupTab(foundItemsList, new TextView(this), R.layout.tabs_bg, R.drawable.search_tab_selector);

        favouritiesList = tabHost.newTabSpec("favourities_list");
        favouritiesList.setContent(new TabContent(getApplicationContext()));
        setupTab(favouritiesList, new TextView(this), R.layout.tabs_bg, R.drawable.favs_tab_selector);


        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);

        // tab height set to 10% of the screen height
        for (int i = 0; i < tabHost.getTabWidget().getTabCount(); i++) {

            // Both branches set each tab indicator to 10% of the screen height in pixels, for
            // example 192 px on a 1920 px tall display.
            if(!isTabletDPI()) {
                tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int) (localDisplayMetrics.heightPixels * 0.10);
            }
            else {
                tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int) (localDisplayMetrics.heightPixels * 0.10);
            }
        }

    }

    /**
     * The indicator is inflated from viewLayout with bgid as its icon background, and the tab is
     * added immediately, so the call order in onCreate sets the tab order.
     */
    private void setupTab(TabHost.TabSpec tabSpec, View view, int viewLayout, int bgid) {

        tabSpec.setIndicator(this.createTabView(tabHost.getContext(), bgid, viewLayout));
        tabHost.addTab(tabSpec);
    }

    private static View createTabView(final Context context, int bgDrawable, int viewLayout) {

        // Inflated without a parent, so the layout must contain an ImageView with id tabIcon.
        View view = LayoutInflater.from(context).inflate( viewLayout, null);
        ImageView bg = ((ImageView) view.findViewById(R.id.tabIcon));

        bg.setBackgroundResource(bgDrawable);
        return view;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item gets no id, and onOptionsItemSelected treats any item as the About entry.
        menu.add(R.string.about_us_menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        startActivity(new Intent(this, AboutUsActivity.class));
        return true;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onTabChanged(String tabId) {


        FragmentManager fm = getSupportFragmentManager();
        // Each lookup returns null until that tab has first been selected and its fragment added.
        CategoryListFragment categoriesList = (CategoryListFragment) fm.findFragmentByTag("category_list");
        FindItemPagerFragment findElement = (FindItemPagerFragment) fm.findFragmentByTag("find_item");
        FavouritiesPagerFragment favouritiesList = (FavouritiesPagerFragment) fm.findFragmentByTag("favourities_list");

        // detach all fragments
        FragmentTransaction ft = fm.beginTransaction();
        if (categoriesList != null)
            ft.detach(categoriesList);
        if (findElement != null)
            ft.detach(findElement);
        if (favouritiesList != null)
            ft.detach(favouritiesList);

        // At most one of the three ids matches, so at most one fragment is added or attached; an
        // unknown id leaves all three detached.
        if (tabId.equalsIgnoreCase("category_list")) {
            if (categoriesList == null) {
                categoriesList = new CategoryListFragment();
                ft.add(R.id.realtabcontent, categoriesList, "category_list");
            } else {
                ft.attach(categoriesList);
            }
        }
        if (tabId.equalsIgnoreCase("find_item")) {
            if (findElement == null) {
                ft.add(R.id.realtabcontent, new FindItemPagerFragment(), "find_item");
            } else {
                ft.attach(findElement);
            }
        }
        if (tabId.equalsIgnoreCase("favourities_list")) {
            if (favouritiesList == null) {
                ft.add(R.id.realtabcontent, new FavouritiesPagerFragment(), "favourities_list");
            } else {
                ft.attach(favouritiesList);
            }
        }
        // commit is asynchronous; the detach and attach steps are applied later on the main
        // thread.
        ft.commit();
    }

    private boolean isTabletDPI() {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Diagonal by Pythagoras on inches per axis: 1200 by 1920 px at 240 dpi gives 5 and 8
        // inches, and sqrt(25+64) is about 9.43, which passes the 7-inch threshold.
        double x = Math.pow((double) metrics.widthPixels / metrics.xdpi, 2);
        double y = Math.pow((double) metrics.heightPixels / metrics.ydpi, 2);
        double screenInches = Math.sqrt(x + y);// Screen size in inches
        Log.e("ZNACZENIA", "screen diagonal inches size: "+screenInches);


        return screenInches >= 7 ? true : false;
    }

}
