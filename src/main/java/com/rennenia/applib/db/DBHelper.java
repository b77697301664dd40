/*
 * Opens the AppLib_db SQLite database and defines its schema: four tables for apps, translations,
 * ad settings and logged actions. onUpgrade drops and recreates all four, so an upgrade loses
 * their rows.
 */
package com.rennenia.applib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "AppLib_db";
	/**
	 * Raising this number makes existing installs run onUpgrade, which wipes every table.
	 */
	public final static int DATABASE_VERSION = 3;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE Apps (AppId int,Package TEXT,Version TEXT);");
		db.execSQL("CREATE TABLE Translations (AppId int,Lang TEXT, Title TEXT, Description TEXT, AppList TEXT);");
		db.execSQL("CREATE TABLE Advertisments (AdProvider TEXT, AdType TEXT, PubId TEXT,timeout INT);");
		// Only ActionsReports has a key, and SQLite assigns its id.
		db.execSQL("CREATE TABLE ActionsReports (id INTEGER PRIMARY KEY AUTOINCREMENT, Method INTEGER, Action TEXT, Package TEXT );");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The create statements below must match onCreate, or upgraded and fresh installs end up
		// with different schemas.
		db.execSQL("DROP TABLE IF EXISTS Apps");
		db.execSQL("DROP TABLE IF EXISTS Translations");
		db.execSQL("DROP TABLE IF EXISTS Advertisments");
		db.execSQL("DROP TABLE IF EXISTS ActionsReports");
		db.execSQL("CREATE TABLE Apps (AppId int,Package TEXT,Version TEXT);");
		db.execSQL("CREATE TABLE Translations (AppId int,Lang TEXT, Title TEXT, Description TEXT, AppList TEXT);");
		db.execSQL("CREATE TABLE Advertisments (AdProvider TEXT, AdType TEXT, PubId TEXT,timeout INT);");
		db.execSQL("CREATE TABLE ActionsReports (id INTEGER PRIMARY KEY AUTOINCREMENT, Method INTEGER, Action TEXT, Package TEXT );");

	}
}
