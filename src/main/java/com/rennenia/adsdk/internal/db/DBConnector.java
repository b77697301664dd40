/*
 * Stores ads per view and usage reports in a local SQLite database through static methods that
 * share one lazily created helper. UpdateAds replaces a view's ad rows from a JSON array, and
 * SelectAds reads them back as AdDefinition objects grouped by ad id. Reports go in through
 * InsertReport or InsertReports, come back as a whole through GetReports, and are deleted one at a
 * time by row id with removeReport.
 */
package com.rennenia.adsdk.internal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rennenia.adsdk.internal.AdDefinition;
import com.rennenia.adsdk.internal.Report;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBConnector
{
	/**
	 * Built on the first call to getDBHelper from whichever context is passed then; later calls
	 * reuse it and ignore their context.
	 */
	private static DBHelper helperInstance;
	
	// Replaces the stored ads of a view; returns the inserted ad ids and term ids
	public static Integer[][] UpdateAds(Context context,String vid, JSONArray ads)
	{
		SQLiteDatabase db = getDBHelper(context).getWritableDatabase();
		// Deleting the view's old rows first makes this a replace rather than an append; the
		// delete happens even if every element later fails to parse.
		db.delete(DBShema.ADS_TABLE, DBShema.AD_VID + "=?", new String[]{String.valueOf(vid)});
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ArrayList<Integer> rids = new ArrayList<Integer>();
		for(int i=0;i<ads.length();i++)
		{
			// An element missing any of the five keys throws before insert, so it is skipped whole
			// and the loop moves on.
			try {
				JSONObject e = ads.getJSONObject(i);
				if(e!=null)
				{
				int ad_Id = e.getInt("AdId");
				String ad_link = e.getString("Link");
				String ad_type = e.getString("TypeName");
				int rid = e.getInt("RId");
				String rlink = e.getString("RLink");
				
				ContentValues ct = new ContentValues(4);
				ct.put(DBShema.AD_VID, vid);
				ct.put(DBShema.AD_ID, ad_Id);
				ct.put(DBShema.AD_LINK, ad_link);
				ct.put(DBShema.AD_TYPE, ad_type);
				ct.put(DBShema.AD_TERMS, rid);
				ct.put(DBShema.AD_TLINK, rlink);
				db.insert(DBShema.ADS_TABLE, null, ct);
				// ids and rids grow together, one pair per inserted row, so equal indexes describe
				// the same ad.
				ids.add(ad_Id);
				rids.add(rid);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		
		Integer[] adIds = new Integer[ids.size()];
		Integer[] termIds = new Integer[rids.size()];
		ids.toArray(adIds);
		rids.toArray(termIds);
		// Index 0 holds ad ids and index 1 term ids; for ads {AdId 5, RId 9} and {AdId 7, RId 9}
		// this returns {{5,7},{9,9}}.
		return  new Integer[][]{adIds,termIds};
	}
	
	/**
	 * Returns null when the view has no rows; otherwise one AdDefinition per distinct ad id, at
	 * most three.
	 */
	public static AdDefinition[] SelectAds(Context context,String viewName)
	{
		AdDefinition[] result = null;
		SQLiteDatabase db = getDBHelper(context).getReadableDatabase();
		// GROUP BY collapses repeated AdIds, and LIMIT 3 caps how many ads the view gets.
		Cursor q = db.rawQuery("SELECT " + DBShema.AD_ID + " FROM " + DBShema.ADS_TABLE + " WHERE " + DBShema.AD_VID
				+ "=? GROUP BY " + DBShema.AD_ID + " ORDER BY _id DESC LIMIT " + 3, new String[]{String.valueOf(viewName)});
		if(q!=null && q.getCount()>0){
			q.moveToFirst();
			result = new AdDefinition[q.getCount()];
			for(int i=0;i<result.length;i++)
			{
				int id = q.getInt(0);
				String type = "";
				String links[] = null;
				int termsIds[]=null;
				String termsLinks[]=null;
				 // This lookup filters by ad id only, so rows for the same id stored under other
				 // views are included too. Indexes 3 to 6 follow the Ads column order: Link, Type,
				 // TermId, TermsLink.
				 Cursor b =  db.rawQuery(DBShema.SELECT_ADS_FROM_ID(id), null);
				 if(b!=null && b.getCount()>0)
				 {
					 b.moveToFirst();
					 // The type comes from the first matching row, while links and terms are
					 // gathered from every row.
					 type = b.getString(4);
					 links = new String[b.getCount()];
					 termsIds = new int[b.getCount()];
					 termsLinks = new String[b.getCount()];
					 for(int j=0;j<links.length;j++)
					 {
						 links[j] = b.getString(3);
						 termsIds[j] = b.getInt(5);
						 termsLinks[j] = b.getString(6);
						 b.moveToNext();
					 }
					 b.close();
				 }
				 // With no rows for the id, the arrays stay null and type stays empty.
				 result[i] = new AdDefinition(id, links, type, termsIds, termsLinks);
				 q.moveToNext();
			}
		}
		q.close();
		
		return result;
	}
	
	/**
	 * Reports whose action is "NONE" are skipped, and a null array writes nothing.
	 */
	public static synchronized void InsertReports(Context context,Report[] rs)
	{
		if(rs!=null)
		{
			SQLiteDatabase db = getDBHelper(context).getWritableDatabase();
			for(Report b : rs)
			{
				if(!b.getAction().equals("NONE"))
				{
					
					ContentValues ct = new ContentValues(4);
					ct.put(DBShema.REPORT_VIEW, b.getVid());
					ct.put(DBShema.REPORT_AD, b.getAdid());
					ct.put(DBShema.REPORT_ACTION, b.getAction());
					ct.put(DBShema.REPORT_TIME, b.getTime());
					db.insert(DBShema.REPORT_TALBE, null, ct);
				}
			}
			
		}
	}
	
	/**
	 * Same filter as InsertReports, applied to a single report; a null report writes nothing.
	 */
	public static void InsertReport(Context context, Report r)
	{
		if(r!=null)
		{
			if(!r.getAction().equals("NONE"))
			{
				
				SQLiteDatabase db = getDBHelper(context).getWritableDatabase();
				ContentValues ct = new ContentValues(4);
				ct.put(DBShema.REPORT_VIEW, r.getVid());
				ct.put(DBShema.REPORT_AD, r.getAdid());
				ct.put(DBShema.REPORT_ACTION, r.getAction());
				ct.put(DBShema.REPORT_TIME, r.getTime());
				db.insert(DBShema.REPORT_TALBE, null, ct);
			}
		}
	}
	
	/**
	 * Returns null when the table is empty.
	 */
	public static Report[] GetReports(Context context)
	{
		SQLiteDatabase db = getDBHelper(context).getReadableDatabase();
		Cursor c = db.rawQuery(DBShema.SELECT_REPORT_QUERRY, null);
		Report[] result = null;
		if(c!=null && c.getCount()>0)
		{
			c.moveToFirst();
			result = new Report[c.getCount()];
			for(int i=0;i<result.length;i++)
			{
				// Column indexes follow the Report table order RId, VId, AdId, ActionType, Time.
				result[i]= new Report(c.getInt(0), c.getString(1), c.getInt(2), c.getString(3), c.getLong(4));
				c.moveToNext();
			}
		}
		c.close();
		return result;
	}
	
	public static void removeReport(Context context,int id)
	{
		SQLiteDatabase db = getDBHelper(context).getWritableDatabase();
		// The id is appended to the DELETE text, which removes the one report with that RId.
		db.execSQL(DBShema.REMOVE_FROM_REPORT_QUERRY + id);
	}
	
	private static DBHelper getDBHelper(Context context){
		if(helperInstance !=null)return helperInstance;
			helperInstance = new DBHelper(context);
		return helperInstance;
	}
	
	static class DBHelper extends SQLiteOpenHelper
	{

		public static final String DATABASE_NAME = ".offads_db";
		/**
		 * Raising this makes SQLiteOpenHelper run onUpgrade on databases created with a lower
		 * version.
		 */
		public static final int DATABASE_VERSION = 2;
		
		private DBHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file is first created, making both tables.
			db.execSQL(DBShema.CREATE_ADS_QUERRY);
			db.execSQL(DBShema.CREATE_REPORTS_QUERRY);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int old, int nw) {
			// Only the Ads table is recreated; stored reports are kept
			db.execSQL(DBShema.DROP_ADS_QUERRY);
			db.execSQL(DBShema.CREATE_ADS_QUERRY);
			
		}
		
		
		
	}
}
