/*
 * Holds one stored ad event (database row id, view id, ad id, action name and timestamp), read
 * back through getters; after construction only the action can be changed.
 */
package com.rennenia.adsdk.internal;

public class Report {
	int rid;																		// id wpisu w db
	String vid;																		// id widoku
	int adid;																		// id ogłoszenia
	String action="unkonwn";														// akcja
	long time;																		// czas
	
	public Report(int rid,String vid, int adid, String action,long t) {
		this.vid=vid;
		this.adid=adid;
		this.rid=rid;
		this.action=action;
		time=t;
	}

	public int getRid() {
		return rid;
	}

	public String getVid() {
		return vid;
	}

	public int getAdid() {
		return adid;
	}

	public String getAction() {
		return action;
	}

	public long getTime() {
		return time;
	}

	public void setAction(String action) {
		this.action = action;
	}
}
