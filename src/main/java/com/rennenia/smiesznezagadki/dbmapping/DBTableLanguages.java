package com.rennenia.smiesznezagadki.dbmapping;

import android.provider.BaseColumns;

public abstract class DBTableLanguages implements BaseColumns{

	public static final String TABLE_NAME = "languages";
	
	public static final String COLUMN_NAME_LANGUAGE_ID = "_id";
	public static final String COLUMN_NAME_LANGUAGE_NAME = "name";
	
	DBTableLanguages() {
		
	}

}
