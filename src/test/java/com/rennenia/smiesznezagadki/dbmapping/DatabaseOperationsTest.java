/*
 * Checks DatabaseOperations against the shipped database: before each test the asset is copied,
 * opened and the Polish language id looked up, and the database is closed after it. Read marks and
 * favourites are written through separate instances, often unopened or already closed, and read
 * back through the open one, so all of them must reach the same file. The tests also fix the order
 * and pairing of the Part and Data queries, the word search, and that the copy happens only on the
 * first start.
 */
package com.rennenia.smiesznezagadki.dbmapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.rennenia.smiesznezagadki.switcher.Data;
import com.rennenia.smiesznezagadki.switcher.Part;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * DatabaseOperations over the shipped asset, copied and opened as the screens do.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseOperationsTest {

	private DatabaseOperations db;
	private int lang;

	/**
	 * Each call gives a new instance on the same file, not opened, held the way the screens hold
	 * theirs.
	 */
	private static DatabaseOperations ops() {
		return new DatabaseOperations(RuntimeEnvironment.getApplication(), "database", null, 1);
	}

	@Before
	public void open() throws IOException {
		db = ops();
		db.createDataBase();
		db.openDataBase();
		// The language id is looked up by name; category 1 is used by its id directly.
		lang = db.getLanguageId("Polski");
	}

	@After
	public void close() {
		db.close();
	}

	private int categoryId(String name) {
		Cursor c = db.getCategories();
		try {
			while (c.moveToNext()) {
				if (c.getString(c.getColumnIndex("name")).equals(name)) {
					return c.getInt(c.getColumnIndex("_id"));
				}
			}
		} finally {
			c.close();
		}
		// Reached only when no category has that name, so the failure names what was missing.
		throw new AssertionError("no category " + name);
	}

	private static List<Integer> partIds(List<Part> parts) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Part p : parts) {
			ids.add(p.getData_id());
		}
		return ids;
	}

	private static List<Integer> dataIds(List<Data> data) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Data d : data) {
			ids.add(d.get_id());
		}
		return ids;
	}

	@Test
	public void setIsReadOnAnUnopenedInstanceMovesTheItemFromUnreadToRead() {
		List<Integer> all = partIds(db.getCategoryParts(lang, 1));
		assertEquals(all, partIds(db.getUnReadCategoryParts(lang, 1)));
		// Nothing is read in a fresh copy, so at first the unread list equals the full list.
		assertTrue(db.getReadCategoryParts(lang, 1).isEmpty());

		int id = all.get(1);
		// A mark made through an instance that was never opened must still reach the file that db
		// reads.
		ops().setIsRead(id); // never opened, as the switcher pages hold it

		// Removing one id from the full list keeps the rest in order, so the unread query must
		// keep the category's order.
		List<Integer> unread = new ArrayList<Integer>(all);
		unread.remove(Integer.valueOf(id));
		assertEquals(unread, partIds(db.getUnReadCategoryParts(lang, 1)));
		assertEquals(Arrays.asList(id), partIds(db.getReadCategoryParts(lang, 1)));
		assertEquals(all, partIds(db.getCategoryParts(lang, 1)));
	}

	@Test
	public void addToFavouritiesTogglesOnAClosedInstance() {
		int id = db.getCategoryParts(lang, 1).get(0).getData_id();
		DatabaseOperations closed = ops(); // opened and closed, as the switcher leaves it
		closed.openDataBase();
		closed.close();

		// addToFavourities toggles: it returns true when the id is added and false when it is
		// removed, and fresh instances confirm the stored state each time.
		assertTrue(closed.addToFavourities(id));
		assertTrue(ops().isFavourite(id));
		assertEquals(Arrays.asList(id), partIds(db.getFavourities()));

		assertFalse(closed.addToFavourities(id));
		assertFalse(ops().isFavourite(id));
		assertTrue(db.getFavourities().isEmpty());
	}

	@Test
	public void userPartsAndDataTwinsAreParallelUnderBothFlags() {
		int cat = categoryId("Od użytkowników");
		// Marking the first item read makes sure both the read and unread lists have entries under
		// each flag.
		db.setIsRead(db.getCategoryParts(lang, cat).get(0).getData_id());
		for (boolean fromUsers : new boolean[] {true, false}) {
			db.setFromUsers(fromUsers);
			List<Integer> all = partIds(db.getCategoryParts(lang, cat));
			List<Integer> read = partIds(db.getReadCategoryParts(lang, cat));
			List<Integer> unread = partIds(db.getUnReadCategoryParts(lang, cat));
			assertFalse(read.isEmpty());
			assertFalse(unread.isEmpty());
			// Under both flag values, the Part and Data queries must give the same ids in the same
			// order.
			assertEquals(all, dataIds(db.getCategoryData(cat)));
			assertEquals(read, dataIds(db.getReadCategoryData(cat)));
			assertEquals(unread, dataIds(db.getUnReadCategoryData(cat)));

			List<Integer> sorted = new ArrayList<Integer>(all);
			Collections.sort(sorted);
			if (fromUsers) {
				Collections.reverse(sorted); // newest first
			}
			// Expected order: ascending ids with fromUsers false, descending with true.
			assertEquals(sorted, all);
		}
		// The loop left fromUsers false, so the name check runs under that setting.
		for (Data d : db.getCategoryData(cat)) {
			assertNotNull(d.getName()); // the sender line
		}
	}

	@Test
	public void findItemsMatchesAWordOfAValueAndNoOthers() {
		ArrayList<Part> found = db.findItems("zegar");
		assertEquals(1, found.size());
		assertTrue(found.get(0).getValue().contains("zegar"));
		// A word with an apostrophe must give an empty result rather than a failing query.
		assertTrue(db.findItems("it's").isEmpty());
	}

	@Test
	public void createDataBaseCopiesOnlyOnFirstStart() throws IOException {
		int id = db.getCategoryParts(lang, 1).get(0).getData_id();
		db.setIsRead(id);
		db.close();

		DatabaseOperations again = ops();
		// The file already exists, so createDataBase must leave it alone, keeping the read mark
		// made before the close.
		again.createDataBase();
		again.openDataBase();
		try {
			assertEquals(Arrays.asList(id), partIds(again.getReadCategoryParts(lang, 1)));
		} finally {
			again.close();
		}
	}
}
