/*
 * Robolectric tests for the item switcher. Before each test, the animals category is opened and
 * its second row tapped, so the switcher starts at item 2 of 4. A DatabaseOperations on the same
 * database is kept to check read and favourite state. click performs a click and then idles, so
 * the pager and posted work settle before the next assertion. isRead opens the database, scans the
 * read parts and closes it again.
 */
package com.rennenia.smiesznezagadki.switcher;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.rennenia.applib.logic.Settings;
import com.rennenia.smiesznezagadki.R;
import com.rennenia.smiesznezagadki.Screens;
import com.rennenia.smiesznezagadki.dbmapping.DatabaseOperations;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import adserver.AdServerStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PartsSwitcherActivityTest {

	@BeforeClass
	public static void adServer() throws IOException {
		AdServerStub.startForThisJvm();
	}

	private PartsSwitcherActivity switcher;
	private DatabaseOperations db;

	@Before
	public void openSecondItem() {
		// Index 1 is the second row, so the counter starts at 2/4 and the item shown is partsArray
		// entry 1.
		switcher = Screens.openItem(Screens.openCategory("Zagadki o zwierzętach"), 1);
		db = new DatabaseOperations(switcher, "database", null, 1);
	}

	private String counter() {
		return ((TextView) switcher.findViewById(R.id.page_number_switcher_pager)).getText().toString();
	}

	private void click(int id) {
		switcher.findViewById(id).performClick();
		Screens.idle();
	}

	private boolean isRead(int dataId) {
		db.openDataBase();
		boolean read = false;
		for (Part part : db.getReadCategoryParts(1, 1))
			read |= part.getData_id() == dataId;
		db.close();
		return read;
	}

	@Test
	public void itemsOpenAtTheTappedOneAreMarkedReadAndTheButtonsMove() {
		assertEquals("2/4", counter());
		// The stored value goes through Html.fromHtml before the comparison, because the screen
		// shows the rendered text rather than the markup.
		assertEquals(Html.fromHtml(PartsSwitcherActivity.partsArray.get(1).getValue()).toString(), Screens.shownText(switcher));
		// Opening an item marks it read at once. The next item stays unread until the user moves
		// to it.
		assertTrue(isRead(2));
		assertFalse(isRead(3));
		click(R.id.next_joke_button);
		assertEquals("3/4", counter());
		assertTrue(isRead(3));
		click(R.id.prev_joke_button);
		click(R.id.prev_joke_button);
		assertEquals("1/4", counter());
		click(R.id.switcher_random_joke_button);
		int page = ((ViewPager) switcher.findViewById(R.id.pager)).getCurrentItem();
		// The random target is unknown, so only the counter's agreement with the pager's
		// zero-based page is checked.
		assertEquals((page + 1) + "/4", counter());
		switcher.onBackPressed();
		// The system back press does not finish the switcher; only its own back button does.
		assertFalse(switcher.isFinishing());
		click(R.id.switcher_back_button);
		assertTrue(switcher.isFinishing());
	}

	@Test
	public void theFavouriteButtonAddsAndRemovesTheShownItem() {
		View fav = switcher.findViewById(R.id.add_to_fav_button);
		click(R.id.add_to_fav_button);
		assertEquals("Dodano do ulubionych", ShadowToast.getTextOfLatestToast());
		assertTrue(db.isFavourite(2));
		// The resource the background was created from shows that the button has switched to the
		// remove selector.
		assertEquals(R.drawable.rem_from_fav_selector, shadowOf(fav.getBackground()).getCreatedFromResId());
		click(R.id.add_to_fav_button);
		assertEquals("Usunięto z ulubionych", ShadowToast.getTextOfLatestToast());
		assertFalse(db.isFavourite(2));
		assertEquals(R.drawable.add_to_fav_selector, shadowOf(fav.getBackground()).getCreatedFromResId());
	}

	@Test
	public void shareSendsTheShownTextWithTheFooterUnlessAdsArePaidFor() {
		String value = PartsSwitcherActivity.partsArray.get(1).getValue();
		assertEquals(value + switcher.getString(R.string.share_footer), shared());
		Settings.setAdBlocked(switcher, true);
		// With ads marked as paid for, the share text is the bare value, without the footer.
		assertEquals(value, shared());
	}

	private String shared() {
		click(R.id.pager_share_button);
		Intent chooser = shadowOf(switcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void everyFifthMoveShowsTheLoaderWhileTheInterstitialIsUpAndBannerFailureShowsTheOfflineAds() {
		assertEquals(View.VISIBLE, switcher.findViewById(R.id.advert).getVisibility());
		assertEquals(View.VISIBLE, switcher.findViewById(R.id.ad_image_exa).getVisibility());
		View loader = switcher.findViewById(R.id.loader_view);
		// Four moves alternate next and prev, keeping the switcher on items 2 and 3, and the
		// loader stays hidden after each one.
		for (int i = 0; i < 4; i++) {
			click(i % 2 == 0 ? R.id.next_joke_button : R.id.prev_joke_button);
			assertEquals(View.GONE, loader.getVisibility());
		}
		switcher.findViewById(R.id.next_joke_button).performClick();
		// This is checked before idling, so the loader is already visible as the fifth move is
		// clicked.
		assertEquals(View.VISIBLE, loader.getVisibility());
		Screens.idle();
		// The main looper's clock is moved on by 1500 ms, after which the loader is hidden again.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(View.GONE, loader.getVisibility());
	}
}
