package com.rennenia.smiesznezagadki.dbmapping;

public class DBTableTitles {

	public static final String TABLE_NAME = "titles";
	
	public static final String COLUMN_NAME_TITLE_ID = "_id";
	public static final String COLUMN_NAME_TITLE_VALUE = "value";
	public static final String COLUMN_NAME_LANGUAGE_ID = "language_id";
	public static final String COLUMN_DATA_ID = "data_id";
	public static final String COLUMN_CATEGORY_ID = "category_id";
	
	DBTableTitles() {}

}
