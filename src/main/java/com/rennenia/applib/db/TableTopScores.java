/*
 * Shared names and SQL fragments for the HiScores table, whose _id holds the 0-based rank;
 * HSCORES_MAX_ROWS is the default list length.
 */
package com.rennenia.applib.db;

public interface TableTopScores {
	int HSCORES_MAX_ROWS = 10;
	String TABLE_HSCORES = "HiScores";
	String DELETE_TABLE_HSCORES = "DROP TABLE IF EXISTS " + TABLE_HSCORES;
	String CREATE_TABLE_HSCORES = "CREATE TABLE " + TABLE_HSCORES + " (_id integer primary key, " + "Score integer not null, Player text ); ";
	String INSERT_HSCORE = "INSERT INTO " + TABLE_HSCORES + " VALUES ";
	String COLUMN_HSCORE_VALUE = "Score";
	String COLUMN_HSCORE_NAME = "Player";
	String COLUMN_HSCORE_ID = "_id";
}
