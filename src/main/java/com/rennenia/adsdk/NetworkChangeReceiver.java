package com.rennenia.adsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rennenia.adsdk.internal.con.Reporter;

/**
 * 
 *
 *Reciever for network availability
 *and calls reporter if we have a 
 *conecntion.the reporter is called at most once 
 *a minute,to avoid multiple connection calls
 */
public class NetworkChangeReceiver extends BroadcastReceiver {



	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs = context.getSharedPreferences("offlinelib", Context.MODE_PRIVATE);
		long lastUpdate = prefs.getLong("LAST_UP", 0);
		// Reporter runs at most once per 60 s. The default of 0 lets the first broadcast through.
		if((System.currentTimeMillis() - lastUpdate) > 60 * 1000){
			ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
			if(activeNetwork != null && activeNetwork.isConnected()){
				// The timestamp is written only when connected, so a disconnect broadcast does not
				// use up the minute.
				prefs.edit().putLong("LAST_UP", System.currentTimeMillis()).commit();
				Reporter.sendReport(context);
			}
		}

	}

}
