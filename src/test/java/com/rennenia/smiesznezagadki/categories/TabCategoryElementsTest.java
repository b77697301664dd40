/*
 * Screen tests for the launcher's three tabs (categories, search and favourites), run through
 * Screens with the ad server stub started once for the class. Search is followed end to end:
 * typing a word, paging the results fifty to a page, and the extras that tell the switcher which
 * collection to show and where to start. The favourites test writes a favourite into the copied
 * database before opening its tab.
 */
package com.rennenia.smiesznezagadki.categories;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.rennenia.smiesznezagadki.R;
import com.rennenia.smiesznezagadki.Screens;
import com.rennenia.smiesznezagadki.dbmapping.DatabaseOperations;
import com.rennenia.smiesznezagadki.gui.dialog.AboutUsActivity;
import com.rennenia.smiesznezagadki.settings.AppStates;
import com.rennenia.smiesznezagadki.switcher.Part;
import com.rennenia.smiesznezagadki.switcher.PartsSwitcherActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;

import adserver.AdServerStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabCategoryElementsTest {

	@BeforeClass
	public static void adServer() throws IOException {
		// Runs once, before any test of this class.
		AdServerStub.startForThisJvm();
	}

	@Test
	public void startShowsThreeTabsOverTheCategoriesOfTheCopiedDatabase() {
		TabCategoryElements tabs = Screens.start();
		TabHost host = (TabHost) tabs.findViewById(R.id.categories_tab_host);
		assertEquals(3, host.getTabWidget().getTabCount());
		assertEquals("category_list", host.getCurrentTabTag());
		// After start, the copied database file is in the app's database directory.
		assertTrue(tabs.getDatabasePath("database").exists());
		ListView categories = Screens.list(tabs, "category_list");
		assertEquals(3, categories.getAdapter().getCount());
		// Items 0 and 2 are the first and last of the three categories in the shipped database.
		assertEquals("Zagadki o zwierzętach", categories.getAdapter().getItem(0));
		assertEquals("Od użytkowników", categories.getAdapter().getItem(2));
	}

	@Test
	public void theActionBarsOverflowItemOpensTheAboutScreenAndItsCloseButtonReturns() {
		TabCategoryElements tabs = Screens.start();
		ArrayList<View> more = new ArrayList<View>();
		// The overflow button has no text, only the content description "More options", so it is
		// found by that description.
		tabs.getWindow().getDecorView().findViewsWithText(more, "More options", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		more.get(0).performClick();
		Screens.idle();
		// The overflow menu opens as a popup window whose content is a ListView of the menu items,
		// here only "O aplikacji".
		ListView overflow = (ListView) shadowOf(tabs.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(1, overflow.getAdapter().getCount());
		assertEquals("O aplikacji", overflow.getAdapter().getItem(0).toString());
		Screens.click(overflow, 0);
		AboutUsActivity about = Screens.follow(tabs, AboutUsActivity.class);
		about.findViewById(R.id.about_us_close_button).performClick();
		// isFinishing shows that the close button called finish on the about screen.
		assertTrue(about.isFinishing());
	}

	@Test
	public void searchFindsItemsByAWordAndOpensTheSwitcherOverThem() {
		TabCategoryElements tabs = Screens.start();
		// zegar matches a single item: one page with one row, opened at row 0, so the switcher
		// shows 1/1.
		PartsSwitcherActivity switcher = search(tabs, "zegar", 1, 1, 1, 0);
		assertEquals("1/1", ((TextView) switcher.findViewById(R.id.page_number_switcher_pager)).getText().toString());
		assertTrue(Screens.shownText(switcher).contains("zegar"));
	}

	@Test
	public void searchResultsCome50APageAndATapKeepsItsPlaceInTheWholeList() {
		TabCategoryElements tabs = Screens.start();
		// 120 extra items in their own category push the search past one page.
		Screens.addItems(tabs, "Wiele", "qwerty", 120);
		// 120 results at 50 a page give 3 pages of 50, 50 and 20; row 2 of page 3 is result 2 * 50
		// + 2 = 102, counted from 0, which the switcher shows as 103/120.
		PartsSwitcherActivity switcher = search(tabs, "qwerty", 3, 3, 20, 2);
		assertEquals("103/120", ((TextView) switcher.findViewById(R.id.page_number_switcher_pager)).getText().toString());
	}

	/** Searches, checks the page count and the rows of a page, and opens one of its rows. */
	private PartsSwitcherActivity search(TabCategoryElements tabs, String word, int pages, int page, int rows, int row) {
		((TabHost) tabs.findViewById(R.id.categories_tab_host)).setCurrentTab(1);
		Screens.idle();
		((EditText) tabs.findViewById(R.id.search_string_pager)).setText(word);
		tabs.findViewById(R.id.search_item_button_pager).performClick();
		Screens.idle();
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.finder_pager);
		assertEquals(pages, pager.getAdapter().getCount());
		// setCurrentItem takes a 0-based index, while page counts from 1, as does each result
		// fragment's ARG_OBJECT argument used below.
		pager.setCurrentItem(page - 1);
		Screens.idle();
		Fragment finder = tabs.getSupportFragmentManager().findFragmentByTag("find_item");
		ListView found = null;
		// The page's list is picked from find_item's child fragments by that argument, not by its
		// place among the fragments.
		for (Fragment f : finder.getChildFragmentManager().getFragments())
			if (f.getArguments().getInt(FindItemFragment.ARG_OBJECT) == page)
				found = (ListView) f.getView().findViewById(R.id.found_items_list);
		assertEquals(rows, found.getAdapter().getCount());
		for (int i = 0; i < rows; i++)
			assertTrue(((Part) found.getAdapter().getItem(i)).getValue().contains(word));
		Screens.click(found, row);
		// peek leaves the intent queued, so Screens.follow can still take it after the extras are
		// checked.
		Intent next = shadowOf(tabs).peekNextStartedActivity();
		assertEquals(AppStates.FOUND_LIST, next.getIntExtra(AppStates.PART_SWITCHER_COLLECTION_ID, 0));
		assertEquals(word, next.getStringExtra("SEARCH_STRING"));
		// POSITION is the row's place in the whole result list, with 50 added for each earlier
		// page.
		assertEquals((page - 1) * 50 + row, next.getIntExtra("POSITION", -1));
		return Screens.follow(tabs, PartsSwitcherActivity.class);
	}

	@Test
	public void favouritesTabListsTheFavouritesAndOpensTheSwitcherOverThem() {
		TabCategoryElements tabs = Screens.start();
		// A separate DatabaseOperations that was never opened is enough to add data id 6 as a
		// favourite before the tab is shown.
		new DatabaseOperations(tabs, "database", null, 1).addToFavourities(6);
		((TabHost) tabs.findViewById(R.id.categories_tab_host)).setCurrentTab(2);
		Screens.idle();
		ListView favourites = Screens.list(tabs, "favourities_list");
		assertEquals(1, favourites.getAdapter().getCount());
		assertEquals(6, ((Part) favourites.getAdapter().getItem(0)).getData_id());
		Screens.click(favourites, 0);
		Intent next = shadowOf(tabs).peekNextStartedActivity();
		assertEquals(AppStates.FAVOURITE_LIST, next.getIntExtra(AppStates.PART_SWITCHER_COLLECTION_ID, 0));
		assertEquals(6, next.getIntExtra("DATA_ID", 0));
		PartsSwitcherActivity switcher = Screens.follow(tabs, PartsSwitcherActivity.class);
		// The switcher shows the stored value with each <br/> turned into a line break.
		assertEquals(((Part) favourites.getAdapter().getItem(0)).getValue().replace("<br/>", "\n"), Screens.shownText(switcher));
	}
}
