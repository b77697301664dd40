package com.rennenia.smiesznezagadki.dbmapping;

public class DBTableParts {

	public static final String TABLE_NAME = "parts";
	
	public static final String COLUMN_NAME_PART_ID = "_id";
	public static final String COLUMN_NAME_PART_VALUE = "value";
	public static final String COLUMN_NAME_POSITION_NUMBER = "position_number";
	public static final String COLUMN_NAME_GRAPHIC_ID = "graphic_id";
	public static final String COLUMN_NAME_LANGUAGE_ID = "language_id";
	public static final String COLUMN_NAME_DATA_ID = "data_id";
	public static final String COLUMN_CATEGORY_ID = "category_id";
	
	void DBTableAbstracts() {}

}
