package com.rennenia.adsdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.rennenia.adsdk.dialog.TermsDialog;
import com.rennenia.adsdk.internal.AdDefinition;
import com.rennenia.adsdk.internal.AdManager;
import com.rennenia.adsdk.internal.AdSpaceListener;
import com.rennenia.adsdk.internal.AdView;
import com.rennenia.adsdk.internal.LinkChooserDialog;
import com.rennenia.adsdk.internal.Report;
import com.rennenia.adsdk.internal.anim.BottomSlideInAnim;
import com.rennenia.adsdk.internal.anim.LeftSlideInAnim;
import com.rennenia.adsdk.internal.anim.RightSlideInAnim;
import com.rennenia.adsdk.internal.anim.TopSlideInAnim;
import com.rennenia.adsdk.internal.con.Reporter;
import com.rennenia.adsdk.internal.con.Updater;
import com.rennenia.adsdk.internal.db.DBConnector;

import java.util.ArrayList;

/**
 * 
 * Base object to display Banner form OfflineSDK.This object is support two 
 * types of XML attributes:
 * 
 * viewid: id of banner
 * anim_type: type of animation:
 * -ANIM_NONE			- non animation
 * -ANIM_BOTTOM_SLIDE_IN	- bottom slide in animation
 * -ANIM_TOP_SLIDE_IN		- top slide in animation
 * -ANIM_LEFT_SLIDE_IN		- left slide in animation
 * -ANIM_RIGHT_SLIDE_IN	- right slide in animation
 * 
 *
 */
public class AdSpace extends RelativeLayout {

	private Handler handler;
	private final String ATTR_ANIM_TYPE = "anim_type";
	
//	Action types
	
	private final String ACTION_TYPE_TERMS_CLICKED = "TERMS_LINK_CLICKED";
	private final String ACTION_TYPE_TERMS_ACCEPT = "TERMS_ACCEPTED";
	private final String ACTION_TYPE_TERMS_ACCEPT_SHORT = "TERMS_ACCEPTED_SHORT";
	private final String ACTION_TYPE_TERMS_REJECTED = "TERMS_CANCELLED";
	private final String ACTION_TYPE_TERMS_NONEEDED = "TERMS_NO_NEEDED";
	private final String ACTION_TYPE_TERMS_NOTFOUND = "TERMS_NOT_FOUND";
	
	private final String ACTION_TYPE_DISPLAY = "DISPLAY";
	private final String ACTION_TYPE_CLICK_SMS = "CLICK_SMS";
	private final String ACTION_TYPE_CLICK_CALL= "CLICK_CALL";
	private final String ACTION_TYPE_CLICK_WEB= "CLICK_WEB";
	private final String ACTION_TYPE_SHORTCLICK_SMS = "SHORT_CLICK_SMS";
	private final String ACTION_TYPE_SHORTCLICK_CALL = "SHORT_CLICK_CALL";
	private final String ACTION_TYPE_SHORTCLICK_WEB = "SHORT_CLICK_WEB";
	public static final String ACTION_TYPE_NONE = "NONE";
	private final long SHORTCLICK_TIMEOUT = 3 * 1000;
	private final long HANDLER_TIMEOUT = 5 * 1000;
	
	/**
	 * No animation for show banner 
	 */
	public static final String ANIM_NONE = "ANIM_NONE";
	/**
	 * Bottom slide animation ( swap from bottom to top).This is default animation
	 */
	public static final String ANIM_BOTTOM_SLIDE_IN = "ANIM_BOTTOM_SLIDE_IN";
	/**
	 * Top slide animation ( swap from top to bottom)
	 */
	public static final String ANIM_TOP_SLIDE_IN = "ANIM_TOP_SLIDE_IN";
	/**
	 * Left slide animation ( swap from left to right)
	 */
	public static final String ANIM_LEFT_SLIDE_IN = "ANIM_LEFT_SLIDE_IN";
	/**
	 * Right slide animation ( swap from right to left)
	 */
	public static final String ANIM_RIGHT_LIDE_IN = "ANIM_RIGHT_SLIDE_IN";
	
	private String viewId = "test_ad";
//	Ad ListenerFor ad actions
	private AdSpaceListener adSpaceListener;
	private Animation slide_in_anim = new BottomSlideInAnim();
//	Manager that supplies ads for this view
	private AdManager manager;
//	User interface for banner
	private AdView adview;
	private ArrayList<Report> reports = new ArrayList<Report>();
	
	/**
	 * For use with java class
	 * 
	 * @param context		Current view's context
	 * @param viewId		id of banner
	 */
	public AdSpace(Context context,String viewId) {
		super(context);
		this.viewId = viewId;
		initView(null);
	}
	/**
	 *  For use with XML Layout
	 * @param context
	 * @param attrs 	XML attributes SET
	 */

	public AdSpace(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}
	/**
	 *  For use with XML Layout
	 * @param context
	 * @param attrs 	XML attributes SET
	 * @param defStyle 	style attribute
	 */
	
	public AdSpace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs);
	}
	/**
	 * Set Listener fro Ad actions
	 * 
	 * @param adSpaceListener Observer for ad status
	 */
	public void setAdSpaceListener(AdSpaceListener adSpaceListener) {
		this.adSpaceListener = adSpaceListener;
	}
//	resume ad actions
	private void resumeManager(){
		if(manager != null)
			manager.resume();
	}
	
	public void onResumeAd(){
		// Saving at once on resume means a click followed by a return within 3 s is stored as a
		// short variant.
		resumeManager();
		saveReports();
	}
	
	private void pauseManager(){
		if(manager != null)
			manager.pause();
	}
//	pause all ad's actions
	public void onPauseAd(){
		pauseManager();
		// Saving is delayed HANDLER_TIMEOUT, longer than SHORTCLICK_TIMEOUT, so clicks made just before
		// the pause are at least 3 s old when checked and keep their full action type.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				saveReports();
			}
		},HANDLER_TIMEOUT);
	}
//	show ad on screen
	public void showAd() {
		if(manager != null)
			manager.start();
		adview.setVisibility(VISIBLE);
	}
//	hide ad and ad's view from screen
	public void hideAd() {
		if(manager != null)
			manager.stop();
		adview.setImageBitmap(null);
		adview.setVisibility(GONE);
	}

	private void initView(AttributeSet attrs) {
		if (attrs != null) {
			// Without the attribute the default viewId stays.
			String id = attrs.getAttributeValue(null, "viewid");
			if (id != null)
				viewId = id;
			// "@string/" is 8 characters, so "@string/banner_top" gives "banner_top". An unknown
			// name yields "".
			if (viewId.startsWith("@string")) {
				String elementString = viewId.substring(8);
				viewId = loadString(getContext(), elementString,
						"Not found bannerId", true);
			}
			
			// No attribute means bottom slide; ANIM_NONE or any unknown value leaves null, and the
			// ad is then shown by visibility alone.
			String anim = attrs.getAttributeValue(null, ATTR_ANIM_TYPE);
			if(anim == null)
				slide_in_anim = new BottomSlideInAnim();
			else if(anim.equals(ANIM_BOTTOM_SLIDE_IN))
				slide_in_anim = new BottomSlideInAnim();
			else if(anim.equals(ANIM_TOP_SLIDE_IN))
				slide_in_anim = new TopSlideInAnim();
			else if(anim.equals(ANIM_LEFT_SLIDE_IN))
				slide_in_anim = new LeftSlideInAnim();
			else if(anim.equals(ANIM_RIGHT_LIDE_IN))
				slide_in_anim = new RightSlideInAnim();
			else
				slide_in_anim = null;
		}
		this.setClipChildren(true);
		this.handler = new Handler();
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		this.setLayoutParams(params);
		adview = new AdView(getContext()) {

			@Override
			public void onAdClicked(final AdDefinition def) {
				if(def != null){
					if(def.getLinks() != null 
							&& def.getLinks().length > 0){
						if(def.getLinks().length == 1){
							final String link = def.getLinks()[0];
							// A terms value of -1 means no terms are needed, so the link opens
							// directly.
							if(def.getTerms()[0] == -1){
								openLink(link);
								report(def.getAdid(),ACTION_TYPE_TERMS_NONEEDED);
							}else if(def.getTermsImgs()[0] == null 
									|| def.getTermsLinks()[0].equals("null")){
								report(def.getAdid(),ACTION_TYPE_TERMS_NOTFOUND);
							}else{
								TermsDialog dialog = new TermsDialog(getContext(), def.getAdid(), 
										def.getTermsImgs()[0], link, def.getTermsLinks()[0]) {
									
									@Override
									public void onTermsClicked(int adid,String link) {
										report(adid,ACTION_TYPE_TERMS_CLICKED);
										openLink(link);
									}
									
									@Override
									public void onTermsAccepted(int adid,String link) {
										report(adid,ACTION_TYPE_TERMS_ACCEPT);
										openLink(link);
									}
									
									@Override
									public void onTermsCancelled(int adid) {
										report(adid,ACTION_TYPE_TERMS_REJECTED);
									}
								};
								dialog.show();
							}
							// The click type is reported on every single-link path, whether the
							// link opened, a dialog was shown, or terms were missing.
							if(link.startsWith("sms:"))
								report(def.getAdid(),ACTION_TYPE_CLICK_SMS);
							else if(link.startsWith("tel:"))
								report(def.getAdid(),ACTION_TYPE_CLICK_CALL);
							else
								report(def.getAdid(),ACTION_TYPE_CLICK_WEB);
						}else{
							// Ad rotation pauses while the chooser is open and resumes only
							// through onDissmisClicked.
							pauseManager();
							new LinkChooserDialog(getContext(), def) {
								
								@Override
								public void onTermsOpenClicked(int adid, String link) {
									report(adid,ACTION_TYPE_TERMS_CLICKED);
									openLink(link);
								}
								
								@Override
								public void onCallClicked(AdDefinition def) {
									report(def.getAdid(),ACTION_TYPE_CLICK_CALL);
								}
								
								@Override
								public void onSMSClicked(AdDefinition def) {
									report(def.getAdid(),ACTION_TYPE_CLICK_SMS);
								}
								
								@Override
								public void onWWWClicked(AdDefinition def) {
									report(def.getAdid(),ACTION_TYPE_CLICK_WEB);
								}
								
								@Override
								public void onDissmisClicked() {
									resumeManager();
								}
								
								@Override
								public void onLinkTermsAccepted(int adid, String link) {
									report(adid,ACTION_TYPE_TERMS_ACCEPT);
									openLink(link);
								}
								
								@Override
								public void onLinkTermsCancelled(int adid) {
									report(adid,ACTION_TYPE_TERMS_REJECTED);
								}
								
								@Override
								public void onLinkTermsNoNeeded(int adid) {
									report(adid,ACTION_TYPE_TERMS_NONEEDED);
								}
								
								@Override
								public void onLinkTermsNotFound(int adid) {
									report(adid,ACTION_TYPE_TERMS_NOTFOUND);
								}
							}.show();
						}
					}
				}
				
			}

			@Override
			public void onAdDisplayed(AdDefinition def) {
				if(def != null)
					report(def.getAdid(),ACTION_TYPE_DISPLAY);
				// setAdDefinition hid the view; it is shown again, sliding in unless the animation
				// is null.
				adview.setVisibility(VISIBLE);
				if(slide_in_anim != null)
					adview.startAnimation(slide_in_anim);
				if (adSpaceListener != null)
					adSpaceListener.onAdDisplayed();
			}

			@Override
			public void onAdFailedToDisplay() {
				if (adSpaceListener != null)
					adSpaceListener.onAdFailedToLoad();
			}


		};

		// The manager is keyed by viewId, so viewId must be resolved before this point.
		manager = new AdManager(getContext(), viewId) {

			@Override
			public void onUpdateAd(AdDefinition def) {
				updateAd(def);
			}

			@Override
			public void onAdFailedToLoad() {
				if (adSpaceListener != null)
					adSpaceListener.onAdFailedToLoad();
			}
		};
		this.addView(adview);
		// Ad definitions are synced only when an active network exists at construction.
		if(isNetworkAvaiable(getContext()))
			new Updater().sync(getContext(), viewId);
	}

	private String loadString(Context context, String key,
			String message, boolean debug) {
//		Resolve resource id by name from the app's package
		int elementId = context.getResources().getIdentifier(key, "string",
				context.getPackageName());
		try {
			return context.getString(elementId);
		} catch (Resources.NotFoundException e) {
			if (debug) {
				Log.d("Offline AdSDK", message);
			}
		}
		return "";
	}
	
	private synchronized void report(int adid,String report){
//		add report to buffer
		reports.add(new Report(-1, viewId, adid, report, System.currentTimeMillis()));
	}
	
	private void saveReports(){
		if(reports.size() > 0){
			validateReports();
			// Actions are rewritten on the calling thread; the worker then drains the buffer
			// through getReports.
			new Thread(new SaveReportsRunnable()).start();
		}
	}
	
	/**
	 * Reports younger than SHORTCLICK_TIMEOUT are downgraded. A CLICK_WEB at t saved at t+2000
	 * becomes SHORT_CLICK_WEB; saved at t+3000 it stays CLICK_WEB. TERMS_NO_NEEDED becomes NONE.
	 */
	private synchronized void validateReports(){
		long currentTime = System.currentTimeMillis();
		for(Report report : reports){
			if((currentTime - report.getTime()) < SHORTCLICK_TIMEOUT ){
				if(report.getAction().equals(ACTION_TYPE_CLICK_CALL))
					report.setAction(ACTION_TYPE_SHORTCLICK_CALL);
				else if(report.getAction().equals(ACTION_TYPE_CLICK_SMS))
					report.setAction(ACTION_TYPE_SHORTCLICK_SMS);
				else if(report.getAction().equals(ACTION_TYPE_CLICK_WEB))
					report.setAction(ACTION_TYPE_SHORTCLICK_WEB);
				else if(report.getAction().equals(ACTION_TYPE_TERMS_ACCEPT))
					report.setAction(ACTION_TYPE_TERMS_ACCEPT_SHORT);
				else if(report.getAction().equals(ACTION_TYPE_TERMS_NONEEDED))
					report.setAction(ACTION_TYPE_NONE);
			}
		}
	}
//	Update Ad's content on UI thread
	private void updateAd(final AdDefinition def){
		// An update without an image is passed to the listener as a load failure.
		if (adview != null && 
				def != null && 
				def.getImg() != null){
			// setAdDefinition runs on the thread that created the handler in initView.
			handler.post(new UpdateAdRunnable(def));
			
		} else if (adSpaceListener != null)
			adSpaceListener.onAdFailedToLoad();



	}
	
	/**
	 * The buffer is copied and cleared together, so each report goes to the database once. Returns
	 * null when empty.
	 */
	private synchronized Report[] getReports(){
		if(reports.size() > 0){
			Report[] temp = new Report[reports.size()];
			reports.toArray(temp);
			reports.clear();
			return temp;
		}
		else{
			return null;
		}
	}
	
	private void openLink(String link){
		// "sms:123?body=Hi" gives address "123" and body "Hi", sent as an SMSTO intent with an
		// sms_body extra.
		if(link.startsWith("sms:") && link.contains("?body")){
			String address = link.substring(4, link.indexOf("?body="));
			String value = link.substring(link.indexOf("?body=")).substring(6);
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:" + address));
			sendIntent.putExtra("sms_body", value);
			try {
				getContext().startActivity(sendIntent);
			} catch (ActivityNotFoundException e) {
				// No app on this device sends SMS; the link stays closed.
			}
		}else{
			// Every other link, including tel: and plain sms:, opens through ACTION_VIEW.
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(link));
			try {
				getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// No app on this device opens the link.
			}
		}
	}
	
	private boolean isNetworkAvaiable(Context context){
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Any active network counts as available; isConnected is not checked here.
		if(manager.getActiveNetworkInfo() == null)
			return false;
		else
			return true;
	}
//	saver to internal database
	private class SaveReportsRunnable implements Runnable{

		@Override
		public void run() {
			// Runs off the UI thread: stores buffered reports, then sends them if a network is
			// active.
			DBConnector.InsertReports(getContext(), getReports());
			if(isNetworkAvaiable(getContext()))
				Reporter.sendReport(getContext());
		}
		
	}
	
	private class UpdateAdRunnable implements Runnable{
		
		private AdDefinition def;
		
		public UpdateAdRunnable(AdDefinition def){
			this.def = def;
		}

		@Override
		public void run() {
			adview.setAdDefinition(def);
		}

	}
	
}
