/*
 * Checks that HighScoresHelper keeps no more than its maximum number of entries, holding the
 * lowest scores in ascending order, each with the name stored beside it. The singleton is rebuilt
 * on a database made only for this test.
 */
package com.rennenia.applib.db;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class HighScoresHelperTest {

	@Test
	public void keepsTheLowestScoresInOrderUpToTheMaximum() throws Exception {
		// The singleton outlives a test: drop it so this test's database is used.
		Field instance = HighScoresHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// The version is always 1, so onUpgrade is never needed and stays empty.
		HighScoresHelper scores = HighScoresHelper.getInstance(new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), "scores", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL(TableTopScores.CREATE_TABLE_HSCORES);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		});
		scores.setMaxScores(3);
		int[] added = { 50, 20, 40, 10, 30, 60 };
		// With a maximum of 3: after 50, 20 and 40 the list is full; 10 pushes out 50, 30 pushes
		// out 40, and 60 is above every kept score, so nothing changes.
		String[] expected = { "50", "20 50", "20 40 50", "10 20 40", "10 20 30", "10 20 30" };
		for (int i = 0; i < added.length; i++) {
			// Each name holds an apostrophe and its own score, so a quote must survive storage and
			// every name must stay with its score after reordering.
			scores.addTopScore(added[i], "p'" + added[i]);
			StringBuilder read = new StringBuilder();
			for (Score s : scores.getScores()) {
				assertEquals("p'" + s.getScore(), s.getName());
				read.append(read.length() == 0 ? "" : " ").append(s.getScore());
			}
			assertEquals(expected[i], read.toString());
		}
	}
}
