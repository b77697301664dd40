/*
 * Downloads ad data for a view id only when more than 24 hours have passed since the last recorded
 * attempt for it, stores the data through DBConnector, and fetches the matching ad and terms
 * images into a private app directory. sync starts a thread whose UpdateRunnable records the
 * attempt time in shared preferences and posts the view id, phone flag and country code. It then
 * hands the returned ads array to DBConnector.UpdateAds, whose two id arrays drive the image
 * downloads and then the file cleanup.
 */
package com.rennenia.adsdk.internal.con;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;

import com.rennenia.adsdk.internal.db.DBConnector;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Updater {
	private final String sync_link = "http://adserver.example/offlineads/mobile/syncads.php";
	private final String sync_gfx="http://adserver.example/offlineads/gfx/";
	private final String sync_terms="http://adserver.example/offlineads/regpic/";
	public static final String adsimg_storage="offads";
	private static SharedPreferences prefs=null;
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 milliseconds.
	 */
	private static final long DEFAULT_UPDATE_DELAY=24*60*60*1000l;
	/**
	 * The last update time for each view id is stored under this prefix followed by the id.
	 */
	private static final String VIEW_LAST_DELAY="vievlastdelay_";

	private class UpdateRunnable implements Runnable
	{
		private Context c;
		private String id;
		
		public UpdateRunnable(Context c,String id)
		{
			this.c=c;
			this.id=id;
		}
		@Override
		public void run() {

			if(needtoupdate(c,id))
			{
				// The time is saved before the request, so a failed download still waits the full
				// delay before the next attempt.
				saveUpdateTimeNow(c,id);
				boolean hasphone=hasPhone(c);
				String cc=getCountryCode(c);
				JSONObject o = Connector.getJSONFromUrl(sync_link,new String[]{"view_id","has_phone","cc"},new String[]{""+id,""+(hasphone?1:0),cc});
				if(o!=null&&o.has("ads"))
				{
					JSONArray arr=null;
					try{arr=o.getJSONArray("ads");}catch(Exception e){e.printStackTrace();}
					if(arr!=null&&arr.length()>0)
					{
						// ids[0] holds ad ids and ids[1] terms ids, matching the pic and reg file
						// names used below.
						Integer[][] ids=DBConnector.UpdateAds(c, id, arr);
						for(int aid:ids[0])loadAdImage(c,aid);
						for(int tid:ids[1])loadTermsImage(c,tid);
						removeOldFiles(c,ids);
					}
				}
			}
		}
	};
	
	public void sync(Context c,String id)
	{
		new Thread(new UpdateRunnable(c,id)).start();
	}
		
	private void loadAdImage(Context c,int adId)
	{
		JSONObject o = Connector.getJSONFromUrl(sync_gfx+"mtime.php",new String[]{"AdId"},new String[]{""+adId});
		// Starting at Long.MAX_VALUE means that a failed or unparsable mtime query leaves
		// storedTime 0 below it, so the image is downloaded anyway.
		long fileTime=Long.MAX_VALUE;
		long storedTime=0;
		if(o!=null&&o.has("mtime"))
		{
			try{fileTime=o.getLong("mtime");}catch(Exception e){e.printStackTrace();}
			File dir = c.getDir(adsimg_storage, Context.MODE_PRIVATE);
			File file=new File(dir,"pic"+adId);
			// The local file's lastModified value is compared as is with the server's mtime; a
			// newer server value triggers a fresh download.
			if(file.exists())
			{
				storedTime=file.lastModified();
			}
		}
		
		if(storedTime<fileTime)
		{
			Bitmap bm=Connector.getIMGFromUrl(sync_gfx+"pic"+adId);
			if(bm!=null)
			{
				try
				{
					File dir = c.getDir(adsimg_storage, Context.MODE_PRIVATE);
					File file=new File(dir,"pic"+adId);
					// The old file is deleted and the bitmap re-encoded as PNG into a new file of
					// the same name.
					file.delete();
					file=new File(dir,"pic"+adId);
					FileOutputStream fOut = new FileOutputStream(file);
				 
					bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
					fOut.close();
				}catch(Exception e){};
			}
		}
	}
	
	private void loadTermsImage(Context c,int termsId)
	{
		// Ids of zero or below mean no terms image and are skipped.
		if(termsId>0)
		{
			JSONObject o = Connector.getJSONFromUrl(sync_terms+"mtime.php",new String[]{"AdId"},new String[]{""+termsId});
			long fileTime=Long.MAX_VALUE;
			long storedTime=0;
			if(o!=null&&o.has("mtime"))
			{
				try{fileTime=o.getLong("mtime");}catch(Exception e){e.printStackTrace();}
				File dir = c.getDir(adsimg_storage, Context.MODE_PRIVATE);
				File file=new File(dir,"reg"+termsId);
				if(file.exists())
				{
					storedTime=file.lastModified();
				}
			}
			
			if(storedTime<fileTime)
			{
				Bitmap bm=Connector.getIMGFromUrl(sync_terms+"reg"+termsId);
				if(bm!=null)
				{
					try
					{
						File dir = c.getDir(adsimg_storage, Context.MODE_PRIVATE);
						File file=new File(dir,"reg"+termsId);
						file.delete();
						file=new File(dir,"reg"+termsId);
						FileOutputStream fOut = new FileOutputStream(file);
					 
						bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
						fOut.close();
					}catch(Exception e){};
				}
			}
		}
	}
	
	// deletes stored images that no current ad or terms id refers to
	private void removeOldFiles(Context c,Integer[][] ids)
	{
		try{
			if(ids==null||ids.length==0)return;
			File dir = c.getDir(adsimg_storage, Context.MODE_PRIVATE);
			File[] list=dir.listFiles();
			// Cleanup runs only once the directory holds more than ten files.
			if(list!=null&&list.length>10)
			{
				LinkedList<File> fl=new LinkedList<File>(Arrays.asList(list));
				for(Iterator<File> it=fl.iterator();it.hasNext();)
				{
					File file=it.next();
					boolean used=false;
					for(int rm:ids[0])if(file.exists()&&file.getName().equals("pic"+rm))used=true;
					for(int rm:ids[1])if(file.exists()&&file.getName().equals("reg"+rm))used=true;
					// Files named for any current ad or terms id are taken out of the list, so
					// they are never deleted here.
					if(used)it.remove();
				}
				list=fl.toArray(new File[0]);
				Arrays.sort(list, new Comparator<File>() {
					
					@Override
					public int compare(File object1, File object2) {
						return Long.valueOf(object1.lastModified()).compareTo(object2.lastModified());
					}
				});
				
				
				// With the list sorted oldest first, this deletes all but the newest three
				// remaining files. For example, 8 unreferenced files delete indexes 4 down to 0
				// and keep 5, 6 and 7. With three or fewer files the loop does not run.
				for(int i=list.length-4;i>=0;i--)
				{
					list[i].delete();
				}
			}
		}catch(Exception e){}
	}
	
	private static boolean hasPhone(Context c)
	{
		// With the permission, the phone type decides; without it, the declared telephony feature
		// is used instead.
		if(hasPhonePermission(c))
		{
			return ((TelephonyManager)c.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType()!=TelephonyManager.PHONE_TYPE_NONE;
		}
		else return c.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}
	
	private static String getCountryCode(Context c)
	{
		// Same chain as in Reporter: the network country from telephony, otherwise the IP lookup,
		// then the device locale if the placeholder is still set.
		String country="no_country";
		if(hasPhonePermission(c))
		{
			try
			{
				TelephonyManager telephonyManager=(TelephonyManager)c.getSystemService(Context.TELEPHONY_SERVICE);
				if (telephonyManager.getPhoneType()!= TelephonyManager.PHONE_TYPE_NONE)
				{
					country=telephonyManager.getNetworkCountryIso();
				}
			}catch(Exception e){}
		}
		else
		{
			JSONObject obj=Connector.getJSONFromUrl("http://ip-api.com/json",null, null);			
			try{country=obj.getString("countryCode");}catch(Exception e){}
		}
		if(country.equals("no_country"))country=c.getResources().getConfiguration().locale.getCountry();
		return country;
	}
	
	private static final boolean hasPhonePermission(Context c)
	{
		c=c.getApplicationContext();
		int res=c.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, c.getPackageName());
		
		return res==PackageManager.PERMISSION_GRANTED;
	}
	
	private static void saveUpdateTimeNow(Context c,String id)
	{
		getPrafs(c).edit().putLong(VIEW_LAST_DELAY+id, System.currentTimeMillis()).commit();
	}
	
	private static boolean needtoupdate(Context c,String id)
	{
		// With no stored time the default 0 makes the difference far above the delay, so a new
		// view id updates at once.
		return System.currentTimeMillis()-getPrafs(c).getLong(VIEW_LAST_DELAY+id, 0)>DEFAULT_UPDATE_DELAY;
	}
	
	private static SharedPreferences getPrafs(Context c)
	{
		// Cached in a static field after the first call and then reused whatever context is passed
		// later.
		if(prefs!=null)return prefs;
		prefs=c.getSharedPreferences("offlineadsprefs", Context.MODE_PRIVATE);
		return prefs;
	}
}
