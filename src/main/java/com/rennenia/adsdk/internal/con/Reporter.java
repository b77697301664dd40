/*
 * Uploads locally stored ad reports on a background thread and removes each one from the database
 * once the server confirms it. Device details (carrier, IMEI, country) are gathered on the first
 * sync that finds reports. They are kept in a static instance whose SendReport wraps every report
 * with them into JSON and posts it through Connector.
 */
package com.rennenia.adsdk.internal.con;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.rennenia.adsdk.internal.Report;
import com.rennenia.adsdk.internal.db.DBConnector;

import org.json.JSONObject;

public class Reporter {
	private static final String report_link = "http://adserver.example/offlineads/mobile/report.php";
	
	/**
	 * Created lazily in sync and reused afterwards, so device details are read only once per
	 * process.
	 */
	private static Reporter instance;
	private String carrier="";
	private String imei="";
	private String country="";

	public static void sendReport(Context c)
	{
		new Thread(new ReporterRunnable(c)).start();
	}
	
	private static void sync(Context c)
	{
		Report[] l=DBConnector.GetReports(c);
		if(l!=null&&l.length>0)
		{
			if(instance==null)
			{
				String carrier="no_carrier";
				String imei="no_imei";
				String country="no_country";
				
				// With READ_PHONE_STATE the values come from TelephonyManager. Without it, only
				// the country is looked up from the IP geolocation service, and carrier and IMEI
				// keep their placeholder texts.
				if(hasPhonePermission(c))
				{
					try
					{
						TelephonyManager telephonyManager=(TelephonyManager)c.getSystemService(Context.TELEPHONY_SERVICE);
						
						if (telephonyManager.getPhoneType()!= TelephonyManager.PHONE_TYPE_NONE)
						{
							imei=telephonyManager.getDeviceId();
							// the country is only read once the carrier name was read
							try{carrier=telephonyManager.getNetworkOperatorName();country=telephonyManager.getNetworkCountryIso();}catch(Exception e){}
						}
					}catch(Exception e){}
				}
				else
				{
					// If this request fails, obj is null and getString throws, so country keeps
					// its placeholder.
					JSONObject obj=Connector.getJSONFromUrl("http://ip-api.com/json",null, null);
					
					try{country=obj.getString("countryCode");}catch(Exception e){}
				}
				
				// Falls back to the device locale's country whenever no other source replaced the
				// placeholder.
				if(country.equals("no_country"))country=c.getResources().getConfiguration().locale.getCountry();
				instance=new Reporter(carrier,imei,country);
			}
			
			for(Report r:l)
			{
				// A report that fails to send stays in the database and is tried again on a later
				// sync.
				if(instance.SendReport(r))DBConnector.removeReport(c,r.getRid());
			}
		}
	}
	
	private static final boolean hasPhonePermission(Context c)
	{
		c=c.getApplicationContext();
		int res=c.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, c.getPackageName());
		
		return res==PackageManager.PERMISSION_GRANTED;
	}
	
	private Reporter(String carrier,String imei,String country)
	{
		this.carrier=carrier;
		this.imei=imei;
		this.country=country;
	}
	
	private boolean SendReport(Report r)
	{
		JSONObject obj=new JSONObject();
		try
		{
			// Each value is turned into text by concatenation, so a null field is sent as the text
			// "null".
			obj.put("view_id", ""+r.getVid());
			obj.put("adid", ""+r.getAdid());
			obj.put("act", ""+r.getAction());
			obj.put("ctry", ""+country);
			obj.put("car",""+carrier);
			obj.put("imei", ""+imei);
			obj.put("tme", ""+r.getTime());
		
			// The whole JSON object is posted as one form field named report.
			JSONObject result=Connector.getJSONFromUrl(report_link,new String[] {"report"},new String[] {obj.toString()});
			// Counts as delivered only when the reply holds a result object whose type is 1; any
			// other reply, or any exception, returns false.
			if(result!=null&&(result.has("result")))
			{
				JSONObject resultobj=result.getJSONObject("result");
				if(resultobj!=null&&resultobj.has("type")&&(resultobj.getInt("type")==1))
				{
					return true;
				}
			}
		}catch(Exception e){};
		return false;
	}
	
	private static class ReporterRunnable implements Runnable
	{
		Context mContext;
		
		public ReporterRunnable(Context c)
		{
			mContext=c;
		}
		
		@Override
		public void run() {
			sync(mContext);
		}
	}
}
