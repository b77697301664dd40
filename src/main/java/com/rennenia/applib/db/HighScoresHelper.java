/*
 * Keeps a bounded high-score list in the HiScores table through one shared instance, with _id used
 * as the 0-based rank. A new score's rank is the count of stored scores less than or equal to it,
 * so smaller scores sit nearer rank 0 and ties go after existing entries. addTopScore and
 * getScores open and close the helper themselves. getTopScoresCursor and getScorePosition need
 * open() called first.
 */
package com.rennenia.applib.db;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HighScoresHelper implements TableTopScores {

	private SQLiteOpenHelper repo;
	private SQLiteDatabase database;
	private static HighScoresHelper instance;
	private int hscores_max_rows = TableTopScores.HSCORES_MAX_ROWS;

	private HighScoresHelper(SQLiteOpenHelper helper) {
		super();
		repo = helper;
	}

	/**
	 * The helper argument is used only on the first call; later calls return the existing
	 * instance.
	 */
	public static HighScoresHelper getInstance(SQLiteOpenHelper helper) {
		if (instance != null) {
			return instance;
		} else {
			instance = new HighScoresHelper(helper);
			return instance;
		}
	}

	public void open() {
		database = repo.getWritableDatabase();
	}

	public void close() {
		repo.close();
	}

	public Cursor getTopScoresCursor() {
		return database.rawQuery("SELECT * FROM " + TABLE_HSCORES, null);
	}

	public int getScorePosition(int score) {
		Cursor query = database.rawQuery("SELECT * FROM " + TABLE_HSCORES + " WHERE " + COLUMN_HSCORE_VALUE + " <= " + score, null);
		int position = query.getCount();
		query.close();
		return position;
	}

	public Score[] getScores() {
		open();
		Cursor scoresCursor = getTopScoresCursor();
		int scores_max = scoresCursor.getCount();
		Score[] scores = new Score[scores_max];
		scoresCursor.moveToFirst();
		// Positions are cursor indexes from 0, and columns 1 and 2 are read as score and player in
		// the table's column order.
		for (int i = 0; i < scores_max; i++) {
			scores[i] = new Score(i, scoresCursor.getInt(1), scoresCursor.getString(2));
			scoresCursor.moveToNext();
		}
		scoresCursor.close();
		close();
		return scores;
	}

	public void addTopScore(int score, String name) {
		open();
		Cursor query = getTopScoresCursor();
		// ilosc rekordow, nie wiekszy niz HSCORES_MAX_ROWS
		int rows = query.getCount();
		// pozycja na liscie, jesli mniejsza niz HSCORES_MAX_ROWS
		int position = getScorePosition(score);
		if (position < hscores_max_rows) {
			if (rows < hscores_max_rows) {
				// position never exceeds rows, so this branch means the score ranks last and is
				// appended with _id equal to rows.
				if (rows <= position) {
					database.execSQL(INSERT_HSCORE + "(" + position + ", " + score + ", " + quote(name) + ");");
				} else {
					// rows - position + 2 - ilosc rekordow do przekopiowania o
					// jedno miejsce w dol
					String[] insert = new String[rows - position + 2];
					// Example with scores 10, 20, 30 at ids 0 to 2 and new score 15: position is
					// 1. The loop sets id 2 to 20, the insert adds id 3 with 30, and the last slot
					// sets id 1 to 15. Slot rows - position - 1 stays null and is skipped.
					query.moveToPosition(position);
					for (int i = 0; i < rows - position - 1 && !query.isAfterLast(); i++) {
						insert[i] = "UPDATE " + TABLE_HSCORES + " SET " + COLUMN_HSCORE_VALUE + "=" + query.getInt(1) + ", " + COLUMN_HSCORE_NAME
								+ "=" + quote(query.getString(2)) + " WHERE " + COLUMN_HSCORE_ID + "=" + (position + i + 1) + ";";
						query.moveToNext();
					}
					insert[rows - position + 1] = "UPDATE " + TABLE_HSCORES + " SET " + COLUMN_HSCORE_VALUE + "=" + score + ", " + COLUMN_HSCORE_NAME + "=" + quote(name)
							+ " WHERE " + COLUMN_HSCORE_ID + "=" + position + ";";
					// After the loop the cursor rests on the last row, which becomes the new row
					// at _id rows. Every statement is built before any runs, so the updates cannot
					// change the values read.
					insert[rows - position] = "INSERT INTO " + TABLE_HSCORES + " VALUES (" + rows + ", " + query.getInt(1) + ", " + quote(query.getString(2))
							+ ");";
					for (String insertSQL : insert)
						if (insertSQL != null) {
							database.execSQL(insertSQL);
						}
				}
			} else {
				// With the table full, the old last entry is dropped instead of moved.
				insertTopScore(position, score, name);
			}
		}
		query.close();
		close();
	}

	private void insertTopScore(int position, int score, String name) {
		Cursor scoreCursor = getTopScoresCursor();
		int rows = scoreCursor.getCount();
		// Same shift as in addTopScore but without the INSERT: rows position to rows - 2 move down
		// one id, the old last row is overwritten, and the new score takes id position. With
		// position equal to rows - 1, only the last row is replaced.
		String[] insert = new String[rows - position + 1];
		scoreCursor.moveToPosition(position);
		for (int i = 0; i < rows - position - 1 && !scoreCursor.isAfterLast(); i++) {
			insert[i] = "UPDATE " + TABLE_HSCORES + " SET " + COLUMN_HSCORE_VALUE + "=" + scoreCursor.getInt(1) + ", " + COLUMN_HSCORE_NAME + "="
					+ quote(scoreCursor.getString(2)) + " WHERE " + COLUMN_HSCORE_ID + "=" + (position + i + 1) + ";";
			scoreCursor.moveToNext();
		}
		insert[rows - position] = "UPDATE " + TABLE_HSCORES + " SET " + COLUMN_HSCORE_VALUE + "=" + score + ", " + COLUMN_HSCORE_NAME + "=" + quote(name)
				+ " WHERE " + COLUMN_HSCORE_ID + "=" + position + ";";
		for (String insertSQL : insert) {
			if (insertSQL != null)
				database.execSQL(insertSQL);
		}
		scoreCursor.close();
	}

	// Escapes a value for use as an SQL string literal
	private static String quote(String value) {
		// String.valueOf turns a null name into the text null before quoting.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	public void setMaxScores(int max) {
		hscores_max_rows = max;
	}

	public int getMaxScores() {
		return hscores_max_rows;
	}
}
