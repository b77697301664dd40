/*
 * Robolectric tests for the category list screen. Each test opens a category by its title through
 * Screens and reads back what the activity shows: the title, the page counter, the pager pages,
 * the list rows, the filter buttons, the submission button and the ad area. The text and rows
 * helpers read the views by id at the moment they are called, so each assertion sees the layout
 * left by the last click. Screens.idle runs between a click or page change and the next count, so
 * the list is rebuilt before it is counted.
 */
package com.rennenia.smiesznezagadki.elements;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rennenia.applib.logic.Settings;
import com.rennenia.smiesznezagadki.R;
import com.rennenia.smiesznezagadki.Screens;
import com.rennenia.smiesznezagadki.categories.TabCategoryElements;
import com.rennenia.smiesznezagadki.dbmapping.DatabaseOperations;
import com.rennenia.smiesznezagadki.switcher.PartsSwitcherActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import adserver.AdServerStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryElementsActivityTest {

	/**
	 * startForThisJvm sets http.proxyHost and http.proxyPort for the whole JVM, so it runs once
	 * for the class, before any activity is built; each call starts another server on a free port.
	 */
	@BeforeClass
	public static void adServer() throws IOException {
		AdServerStub.startForThisJvm();
	}

	private static String text(CategoryElementsActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int rows(CategoryElementsActivity a) {
		// findViewById returns the first list with this id in the view tree, which is why the
		// paging test finds page two through its fragment rather than through this helper.
		return ((ListView) a.findViewById(R.id.category_elements_fragment_list_view)).getAdapter().getCount();
	}

	@Test
	public void aTappedCategoryOpensWithItsUnreadItemsOnOnePage() {
		// These expectations rest on the test database. The category with this title has id 1 and
		// four items, all unread at first, so everything fits on one page: the counter reads 1/1
		// and the only page is titled Strona 1.
		CategoryElementsActivity category = Screens.openCategory("Zagadki o zwierzętach");
		assertEquals(1, category.getIntent().getIntExtra("CATEGORY_ID", 0));
		assertEquals("Zagadki o zwierzętach", text(category, R.id.category_title_cat_el));
		assertEquals("1/1", text(category, R.id.page_count_cat_el));
		ViewPager pager = (ViewPager) category.findViewById(R.id.pager_category_elements);
		assertEquals("Strona 1", pager.getAdapter().getPageTitle(0));
		assertEquals(4, rows(category));
		// The unread filter is the one selected on opening, and the submission button stays hidden
		// for a category that is not the user one.
		assertTrue(category.findViewById(R.id.category_el_unread_button).isSelected());
		assertEquals(View.GONE, category.findViewById(R.id.submit_joke_button_category_elements).getVisibility());
	}

	@Test
	public void allReadAndUnreadReloadTheListAndBackCloses() {
		CategoryElementsActivity category = Screens.openCategory("Zagadki o zwierzętach");
		// Marks item 2 read directly in the database behind the screen, so the read filter only
		// finds it if the list is reloaded from the database. One read item and three unread items
		// give the four rows under the all filter.
		new DatabaseOperations(category, "database", null, 1).setIsRead(2);
		category.findViewById(R.id.category_el_read_button).performClick();
		Screens.idle();
		assertEquals(1, rows(category));
		// partsArray is static and holds the list the activity last loaded; after the read filter
		// its only entry is item 2.
		assertEquals(2, CategoryElementsActivity.partsArray.get(0).getData_id());
		assertTrue(category.findViewById(R.id.category_el_read_button).isSelected());
		category.findViewById(R.id.category_el_unread_button).performClick();
		Screens.idle();
		assertEquals(3, rows(category));
		category.findViewById(R.id.category_el_all_button).performClick();
		Screens.idle();
		assertEquals(4, rows(category));
		category.findViewById(R.id.back_button_cat_el).performClick();
		assertTrue(category.isFinishing());
	}

	@Test
	public void itemsCome50APageAndATapOnPageTwoOpensItsPlaceInTheWholeList() {
		TabCategoryElements tabs = Screens.start();
		// Sixty items in a new category at fifty a page make two pages, with 60 - 50 = 10 rows on
		// the second. The tabs screen is finished first so the category is opened afresh.
		Screens.addItems(tabs, "Wiele", "qwerty", 60);
		tabs.finish();
		CategoryElementsActivity category = Screens.openCategory("Wiele");
		ViewPager pager = (ViewPager) category.findViewById(R.id.pager_category_elements);
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		Screens.idle();
		assertEquals("2/2", text(category, R.id.page_count_cat_el));
		ListView page2 = null;
		// Pages are numbered from 1 in ARG_OBJECT, so the fragment whose argument is 2 holds the
		// second page.
		for (android.support.v4.app.Fragment f : category.getSupportFragmentManager().getFragments())
			if (f.getArguments().getInt(CategoryElementsElement.ARG_OBJECT) == 2)
				page2 = (ListView) f.getView().findViewById(R.id.category_elements_fragment_list_view);
		assertEquals(10, page2.getAdapter().getCount());
		Screens.click(page2, 4);
		Intent item = shadowOf(category).peekNextStartedActivity();
		// Row 4 of page two is position 50 + 4 = 54 in the whole list, and the count passed along
		// is the full 60, not the page's 10.
		assertEquals(54, item.getIntExtra("POSITION", -1));
		assertEquals(1054, item.getIntExtra("DATA_ID", 0));
		assertEquals(60, item.getIntExtra("COUNT", 0));
	}

	@Test
	public void userItemsShowTheirSenderAndOfferTheSubmissionForm() {
		CategoryElementsActivity category = Screens.openCategory("Od użytkowników");
		// Only the user category shows the submission button. It starts a chooser that wraps an
		// ACTION_VIEW intent.
		category.findViewById(R.id.submit_joke_button_category_elements).performClick();
		Intent chooser = shadowOf(category).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_VIEW, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		PartsSwitcherActivity switcher = Screens.openItem(category, 0);
		TextView sender = null;
		// The switcher's pager keeps neighbouring fragments alive, so the item on screen is the
		// fragment with the user-visible hint.
		for (android.support.v4.app.Fragment f : switcher.getSupportFragmentManager().getFragments())
			if (f.getUserVisibleHint())
				sender = (TextView) f.getView().findViewById(R.id.fragment_sent_by);
		assertEquals("Przysłał(a): Tomek", sender.getText().toString());
	}

	@Test
	public void aFailedBannerShowsTheHouseImageAndTheOfflineAdSpaceAndPaidAdsShowNothing() {
		CategoryElementsActivity category = Screens.openCategory("Zagadki o zwierzętach");
		// AdView.loadAd posts onAdFailedToLoad to the main looper. After that failure the screen
		// keeps its advert area, the one banner view, its own image and the offline ad space
		// visible.
		assertEquals(View.VISIBLE, category.findViewById(R.id.advert).getVisibility());
		assertEquals(1, ((ViewGroup) category.findViewById(R.id.ad_view_layout)).getChildCount());
		assertEquals(View.VISIBLE, category.findViewById(R.id.ad_image_exa).getVisibility());
		assertEquals(View.VISIBLE, ((ViewGroup) category.findViewById(R.id.ad_space)).getChildAt(0).getVisibility());
		// A tap on the image opens the app's store page.
		category.findViewById(R.id.ad_image_exa).performClick();
		assertEquals("market://details?id=com.rennenia.smiesznezagadki",
				shadowOf(category).getNextStartedActivity().getDataString());

		// With ads marked as paid for, a category opened afterwards hides the advert and the image
		// and adds no banner view at all.
		Settings.setAdBlocked(RuntimeEnvironment.getApplication(), true);
		CategoryElementsActivity paid = Screens.openCategory("Zagadki o zwierzętach");
		assertEquals(View.GONE, paid.findViewById(R.id.advert).getVisibility());
		assertEquals(View.GONE, paid.findViewById(R.id.ad_image_exa).getVisibility());
		assertEquals(0, ((ViewGroup) paid.findViewById(R.id.ad_view_layout)).getChildCount());
	}
}
