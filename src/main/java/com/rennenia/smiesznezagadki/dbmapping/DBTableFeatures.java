package com.rennenia.smiesznezagadki.dbmapping;

public class DBTableFeatures {

	public static final String TABLE_NAME = "features";
	
	public static final String COLUMN_NAME_FEATURE_ID = "_id";
	public static final String COLUMN_NAME_FEATURE_NAME = "name";
	public static final String COLUMN_NAME_FEATURE_VALUE = "value";
	
	void DBTableFeatures() {}

}
