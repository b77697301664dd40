/*
 * Checks that DBHelper creates its four tables, and that an upgrade from version 2 leaves the same
 * tables in place but empties their rows.
 */
package com.rennenia.applib.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	private static String tables(SQLiteDatabase db) {
		// Table names are sorted and joined with single spaces, so one string compares the whole
		// set; android_metadata and sqlite_sequence are left out because Android and SQLite add
		// them, not DBHelper.
		Cursor c = db.rawQuery("SELECT group_concat(name, ' ') FROM (SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT IN ('android_metadata', 'sqlite_sequence') ORDER BY name)", null);
		c.moveToFirst();
		String names = c.getString(0);
		c.close();
		return names;
	}

	@Test
	public void createsItsTablesAndUpgradeRecreatesThem() {
		SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		assertEquals("ActionsReports Advertisments Apps Translations", tables(db));
		// Three values means Apps must have exactly three columns for this insert to succeed; the
		// row then shows whether the upgrade kept data.
		db.execSQL("INSERT INTO Apps VALUES (?, ?, ?)", new Object[] { 1, "p", "1.0" });
		new DBHelper(RuntimeEnvironment.getApplication()).onUpgrade(db, 2, DBHelper.DATABASE_VERSION);
		assertEquals("ActionsReports Advertisments Apps Translations", tables(db));
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "Apps"));
	}
}
