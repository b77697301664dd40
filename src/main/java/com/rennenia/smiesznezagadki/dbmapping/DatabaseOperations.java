/*
 * Runs raw SQL on the copied file through the shared database field, and maps rows to Part lists
 * (text, item id) or Data lists (item rows). Category queries add an optional read filter and then
 * the ORDER BY from order(). The helper's onCreate and onUpgrade do nothing, because the file is
 * opened with SQLiteDatabase.openDatabase rather than through the helper.
 */
package com.rennenia.smiesznezagadki.dbmapping;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rennenia.smiesznezagadki.switcher.Data;
import com.rennenia.smiesznezagadki.switcher.Part;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Access to the prebuilt database shipped as the asset "database" (tables of the DBTable* classes).
 * createDataBase() copies it to the app's database folder on first start; openDataBase() and
 * close() open and close that copy. setIsRead, isFavourite and addToFavourities open the database
 * themselves when it is not open, and close it again afterwards.
 */
public class DatabaseOperations extends SQLiteOpenHelper {

	/**
	 * The two placeholders are bound in order as language id, then category id; callers append
	 * further AND clauses and then order(), so the string has no ORDER BY of its own.
	 */
	private static final String PARTS_OF_CATEGORY = "SELECT p.value, p.data_id FROM parts p JOIN data d ON d._id = p.data_id"
			+ " WHERE p.language_id = ? AND d.category_id = ?";
	/**
	 * The column order is what data() reads by index: 0 id, 1 name, 2 category, 3 favourite, 4
	 * read.
	 */
	private static final String DATA_OF_CATEGORY = "SELECT d._id, d.name, d.category_id, d.is_favourite, d.is_read FROM data d"
			+ " WHERE d.category_id = ?";

	private final Context context;
	/**
	 * Set by openDataBase and used by every query; on a fresh instance it is null, so only the
	 * self-opening methods work before openDataBase.
	 */
	private SQLiteDatabase database;
	/**
	 * Orders category parts and data newest first (user items); otherwise oldest first. The Parts
	 * and Data twins use it alike, so their lists stay parallel.
	 */
	private boolean fromUsers;

	public DatabaseOperations(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	/**
	 * Copies the asset "database" to the database path, only when no copy exists yet.
	 */
	public void createDataBase() throws IOException {
		// getDatabasePath resolves the helper's name in the app's databases folder, so the name
		// given to the constructor decides which file is checked and written.
		File file = context.getDatabasePath(getDatabaseName());
		// Returning here keeps the read and favourite flags, which live in the copy, from one
		// start to the next.
		if (file.exists()) {
			return;
		}
		file.getParentFile().mkdirs();
		InputStream in = context.getAssets().open("database");
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				// The nested finally blocks close the output before the input, and close the input
				// even when opening the output throws.
				out.close();
			}
		} finally {
			in.close();
		}
	}

	public void openDataBase() {
		database = SQLiteDatabase.openDatabase(context.getDatabasePath(getDatabaseName()).getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	@Override
	public synchronized void close() {
		if (database != null) {
			database.close();
		}
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void setFromUsers(boolean fromUsers) {
		this.fromUsers = fromUsers;
	}

	public int getLanguageId(String name) {
		// longForQuery reads the first column of the first row; when no language has this name it
		// throws SQLiteDoneException.
		return (int) DatabaseUtils.longForQuery(database, "SELECT _id FROM languages WHERE name = ?", new String[] {name});
	}

	public Cursor getCategories() {
		return database.rawQuery("SELECT _id, name FROM categories ORDER BY _id", null);
	}

	public ArrayList<Part> getCategoryParts(int languageId, int categoryId) {
		return parts(PARTS_OF_CATEGORY + order(), languageId, categoryId);
	}

	public ArrayList<Part> getReadCategoryParts(int languageId, int categoryId) {
		// The read filter goes before order(), because SQL accepts no WHERE condition after ORDER
		// BY.
		return parts(PARTS_OF_CATEGORY + " AND d.is_read = 1" + order(), languageId, categoryId);
	}

	public ArrayList<Part> getUnReadCategoryParts(int languageId, int categoryId) {
		return parts(PARTS_OF_CATEGORY + " AND d.is_read = 0" + order(), languageId, categoryId);
	}

	public ArrayList<Data> getCategoryData(int categoryId) {
		return data(DATA_OF_CATEGORY + order(), categoryId);
	}

	public ArrayList<Data> getReadCategoryData(int categoryId) {
		return data(DATA_OF_CATEGORY + " AND d.is_read = 1" + order(), categoryId);
	}

	public ArrayList<Data> getUnReadCategoryData(int categoryId) {
		return data(DATA_OF_CATEGORY + " AND d.is_read = 0" + order(), categoryId);
	}

	public ArrayList<Part> findItems(String text) {
		// The text is wrapped in % and bound as an argument, so "ab" matches any part containing
		// ab in any language; a % or _ inside the text still acts as a wildcard.
		return parts("SELECT value, data_id FROM parts WHERE value LIKE ? ORDER BY data_id, position_number", "%" + text + "%");
	}

	public ArrayList<Part> getFavourities() {
		// No language filter, so an item with parts in several languages yields one row for each
		// of them.
		return parts("SELECT p.value, p.data_id FROM parts p JOIN data d ON d._id = p.data_id WHERE d.is_favourite = 1"
				+ " ORDER BY p.data_id, p.position_number");
	}

	public Cursor getDataFeatures(int dataId) {
		return database.rawQuery("SELECT feature_id FROM data_features WHERE data_id = ? ORDER BY _id", args(dataId));
	}

	public Cursor getFeature(int featureId) {
		return database.rawQuery("SELECT name, value FROM features WHERE _id = ?", args(featureId));
	}

	public int getPartsSize(int languageId) {
		return (int) DatabaseUtils.longForQuery(database, "SELECT COUNT(*) FROM parts WHERE language_id = ?", args(languageId));
	}

	public int getDataSize() {
		return (int) DatabaseUtils.queryNumEntries(database, "data");
	}

	public int getPartsNumber(int languageId, int dataId) {
		return (int) DatabaseUtils.longForQuery(database, "SELECT COUNT(*) FROM parts WHERE language_id = ? AND data_id = ?",
				args(languageId, dataId));
	}

	public ArrayList<Part> getDataParts(int languageId, int dataId) {
		return parts("SELECT value, data_id FROM parts WHERE language_id = ? AND data_id = ? ORDER BY position_number",
				languageId, dataId);
	}

	public void setIsRead(int dataId) {
		boolean opened = openIfClosed();
		database.execSQL("UPDATE data SET is_read = 1 WHERE _id = ?", new Object[] {dataId});
		closeIf(opened);
	}

	public boolean isFavourite(int dataId) {
		boolean opened = openIfClosed();
		// Any stored value other than 1 counts as not favourite; a missing row throws, as in
		// getLanguageId.
		boolean favourite = DatabaseUtils.longForQuery(database, "SELECT is_favourite FROM data WHERE _id = ?", args(dataId)) == 1;
		closeIf(opened);
		return favourite;
	}

	/**
	 * Toggles the item's favourite flag; true when it is a favourite now.
	 */
	public boolean addToFavourities(int dataId) {
		boolean opened = openIfClosed();
		// The nested isFavourite finds the database open and leaves it open; only the outer opened
		// flag decides the close below.
		boolean favourite = !isFavourite(dataId);
		database.execSQL("UPDATE data SET is_favourite = ? WHERE _id = ?", new Object[] {favourite ? 1 : 0, dataId});
		closeIf(opened);
		return favourite;
	}

	/**
	 * Opens the database when it is not open; true when this call opened it.
	 */
	private boolean openIfClosed() {
		if (database != null && database.isOpen()) {
			return false;
		}
		openDataBase();
		return true;
	}

	/**
	 * Closes only what openIfClosed opened, so a caller that opened the database itself keeps it
	 * open.
	 */
	private void closeIf(boolean opened) {
		if (opened) {
			close();
		}
	}

	private String order() {
		return fromUsers ? " ORDER BY d._id DESC" : " ORDER BY d._id";
	}

	/**
	 * Turns each value into its String.valueOf form, because rawQuery binds only strings; args(3,
	 * 7) gives {"3", "7"}.
	 */
	private static String[] args(Object... values) {
		String[] args = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			args[i] = String.valueOf(values[i]);
		}
		return args;
	}

	private ArrayList<Part> parts(String sql, Object... values) {
		ArrayList<Part> parts = new ArrayList<Part>();
		Cursor cursor = database.rawQuery(sql, args(values));
		while (cursor.moveToNext()) {
			Part part = new Part();
			part.setValue(cursor.getString(0));
			part.setData_id(cursor.getInt(1));
			parts.add(part);
		}
		cursor.close();
		return parts;
	}

	private ArrayList<Data> data(String sql, Object... values) {
		ArrayList<Data> data = new ArrayList<Data>();
		Cursor cursor = database.rawQuery(sql, args(values));
		while (cursor.moveToNext()) {
			Data item = new Data();
			item.set_id(cursor.getInt(0));
			item.setName(cursor.getString(1));
			item.setCategory_id(cursor.getInt(2));
			item.setIs_favourite(cursor.getInt(3));
			item.setIs_read(cursor.getInt(4));
			data.add(item);
		}
		// The cursor is closed here, while getCategories, getDataFeatures and getFeature return
		// theirs open for the caller to close.
		cursor.close();
		return data;
	}

}
