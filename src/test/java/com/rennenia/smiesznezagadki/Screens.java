/*
 * Helpers that let screen tests act as a user: they start the launcher, click list rows, and turn
 * the intent an activity started into the next Robolectric activity. Each action ends by idling
 * the main looper, so posted work has run before the test looks. addItems writes straight into the
 * database file the app copied, so it only works once the app has started.
 */
package com.rennenia.smiesznezagadki;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.rennenia.smiesznezagadki.categories.TabCategoryElements;
import com.rennenia.smiesznezagadki.elements.CategoryElementsActivity;
import com.rennenia.smiesznezagadki.switcher.PartsSwitcherActivity;
import com.rennenia.smiesznezagadki.switcher.PartsSwitcherElement;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * Walks the app's screens as a user does: from the launcher's tabs into a category and an item.
 */
public class Screens {

	public static void idle() {
		// Runs the tasks now queued on the main looper, so their effects can be checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static TabCategoryElements start() {
		TabCategoryElements tabs = Robolectric.buildActivity(TabCategoryElements.class).setup().get();
		idle();
		return tabs;
	}

	public static ListView list(FragmentActivity activity, String tag) {
		// The fragment is found by tag and cast to ListFragment; an unknown tag gives null and
		// then a NullPointerException.
		return ((ListFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getListView();
	}

	public static void click(ListView list, int position) {
		// The row view is built fresh from the adapter rather than taken from the screen;
		// performItemClick then calls the list's item click listener with that position and id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		idle();
	}

	public static <T extends Activity> T follow(Activity from, Class<T> to) {
		// getNextStartedActivity removes the intent it returns, so each follow uses up one start;
		// peekNextStartedActivity lets a caller inspect it first.
		Intent intent = shadowOf(from).getNextStartedActivity();
		T next = Robolectric.buildActivity(to, intent).setup().get();
		idle();
		return next;
	}

	public static CategoryElementsActivity openCategory(String name) {
		TabCategoryElements tabs = start();
		// The loop does not stop at the first match, so every row equal to name is clicked; follow
		// then opens the first activity those clicks started.
		ListView categories = list(tabs, "category_list");
		for (int i = 0; i < categories.getAdapter().getCount(); i++)
			if (name.equals(categories.getAdapter().getItem(i)))
				click(categories, i);
		return follow(tabs, CategoryElementsActivity.class);
	}

	public static PartsSwitcherActivity openItem(CategoryElementsActivity category, int position) {
		click((ListView) category.findViewById(R.id.category_elements_fragment_list_view), position);
		return follow(category, PartsSwitcherActivity.class);
	}

	public static String shownText(FragmentActivity switcher) {
		for (Fragment page : switcher.getSupportFragmentManager().getFragments())
			if (page instanceof PartsSwitcherElement && page.getUserVisibleHint())
				return ((TextView) page.getView().findViewById(R.id.fragment_textview)).getText().toString();
		return null;
	}

	/** Adds count items holding word to a new category, in the app's copied database. */
	public static void addItems(Activity activity, String category, String word, int count) {
		// Flag 0 is OPEN_READWRITE; the path is the app's copied database, which exists once the
		// launcher has started.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("database").getPath(), null, 0);
		db.execSQL("INSERT INTO categories (_id, name) VALUES (99, ?)", new Object[] {category});
		for (int i = 0; i < count; i++) {
			// Item i gets data id 1000 + i in category 99, with one part at position 1 in language
			// 1 whose value is the word, a space and i, such as "qwerty 0".
			db.execSQL("INSERT INTO data (_id, category_id) VALUES (?, 99)", new Object[] {1000 + i});
			db.execSQL("INSERT INTO parts (value, position_number, language_id, data_id, category_id) VALUES (?, 1, 1, ?, 99)",
					new Object[] {word + " " + i, 1000 + i});
		}
		db.close();
	}
}
