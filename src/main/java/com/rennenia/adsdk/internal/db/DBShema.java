/*
 * Holds the table names, column names and SQL text for the Ads and Report tables. The column order
 * in each CREATE statement fixes the cursor indexes that DBConnector reads, so reordering columns
 * means changing those reads as well. Both tables use the column names VId and AdId.
 */
package com.rennenia.adsdk.internal.db;

public class DBShema
{
	//ADS table
	static final String ADS_TABLE =  "Ads";
		
	static final String AD_ID = "AdId";
	static final String AD_VID="VId";
	static final String AD_LINK="Link";
	static final String AD_TYPE ="Type";
	static final String AD_TERMS ="TermId";
	static final String AD_TLINK = "TermsLink";
	
	//REPORT table
	static final String REPORT_TALBE = "Report";
	
	static final String REPORT_ID="RId";
	static final String REPORT_VIEW="VId";
	static final String REPORT_AD = "AdId";
	static final String REPORT_ACTION="ActionType";
	static final String REPORT_TIME="Time";
	
	//QUERY tools
	static final String REMOVE_FROM_REPORT_QUERRY = "DELETE FROM Report WHERE RId=";
	
	//RAW QUERY ADS TABLE
	static final String DROP_ADS_QUERRY = "DROP TABLE IF EXISTS "+ ADS_TABLE;
	/**
	 * _id is the autoincrement key that SelectAds orders by; AdId can repeat, one row per link and
	 * term.
	 */
	static final String CREATE_ADS_QUERRY= "CREATE TABLE "+ ADS_TABLE
											 +"(_id INTEGER PRIMARY KEY AUTOINCREMENT" 
											 + ", "+ AD_ID+  " INTEGER,"
											 + " "+ AD_VID + " TEXT,"
											 + " "+ AD_LINK+" TEXT," 
											 + " "+ AD_TYPE+" TEXT,"
											 + " "+ AD_TERMS+" INTEGER,"
											 + " "+ AD_TLINK+" TEXT );";
	
	static final String SELECT_ADS_FOR_VIEW="SELECT * FROM "+ ADS_TABLE + " WHERE "+ AD_VID + "=";
	
	/**
	 * With ("main", 3) this selects up to three distinct AdIds for view "main", newest _id first.
	 */
	static final String SELECT_ADS_IDS_FOR_VIEW(String vName,int limit)
	{
		return "SELECT " + AD_ID + " FROM " + ADS_TABLE + " WHERE " + AD_VID + "=\""+vName+"\" GROUP BY " + AD_ID + " ORDER BY _id DESC LIMIT " +limit;
	}
	
	static final String SELECT_ADS_FROM_ID(int aid)
	{
		// Matches the id in every view, since no VId condition is added.
		return "SELECT * FROM " + ADS_TABLE + " WHERE " + AD_ID + "=" + aid;
	}
	
	static final String CLEAR_ADS_FOR_VIEW(String vName)
	{
		// The view name is placed inside double quotes in the statement text.
		return "DELETE FROM " + ADS_TABLE + " WHERE " + AD_VID + "=\"" + vName + "\"";
	}
	//RAW QUERY REPORT TABLE
	static final String DROP_REPORTS_QUERRY="DROP TABLE IF EXISTS "+REPORT_TALBE;
	static final String CREATE_REPORTS_QUERRY="CREATE TABLE "+REPORT_TALBE
												+"(" + REPORT_ID
												+ " INTEGER PRIMARY KEY AUTOINCREMENT, " +REPORT_VIEW
												+ " TEXT, " +REPORT_AD
												+ " INTEGER, " + REPORT_ACTION
												+ " TEXT, " + REPORT_TIME
												+ " INTEGER);";
	
	
	static final String SELECT_REPORT_QUERRY="SELECT * FROM "+REPORT_TALBE;
}
