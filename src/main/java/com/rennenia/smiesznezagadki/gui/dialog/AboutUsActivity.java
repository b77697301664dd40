/*
 * Shows the about screen: it sizes the logo to the screen width, prints the app and library
 * version, and underlines the contact address, which opens a mail chooser prefilled with app,
 * Android and device details. The close button finishes the activity. fitView reads the screen
 * size into fields through getDisplaySize and the bitmap's size through getBitmapOptions before it
 * sets the view's layout size.
 */
package com.rennenia.smiesznezagadki.gui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennenia.smiesznezagadki.R;

public class AboutUsActivity extends Activity implements View.OnClickListener{

	public static final String PREF_FILE_NAME = "PrefFile";
	private int screenWidth;
	private int screenHeight;
	
	private ImageView closeButton;
	private TextView exaHomeSite;
	private TextView exaEmail;
	
	private ImageView logo;
	private RelativeLayout layout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_layout);
		
		initializeButtons();
	}

	/**
	 * Only the close button id is handled here; the email link later gets its own listener, which
	 * replaces this one.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.about_us_close_button){
			finish();
		}
	}
	
	private void initializeButtons(){
		logo = (ImageView)findViewById(R.id.about_us_image_wallp);
		// The logo is sized to 70% of the screen width, keeping the bitmap's aspect ratio.
		fitView(logo, 0.7, R.drawable.logo, false, false);
		
		exaHomeSite = (TextView)findViewById(R.id.about_us_site_link);
		exaEmail = (TextView)findViewById(R.id.about_us_email_link);
		closeButton = (ImageView)findViewById(R.id.about_us_close_button);
		
		closeButton.setOnClickListener(this);
		exaHomeSite.setOnClickListener(this);
		exaEmail.setOnClickListener(this);
		
		TextView version = (TextView)findViewById(R.id.version_text_view);
		String versionLine;
		String libver;
		// Fallback shown if the package lookup fails.
		String versionName = "1.0";
		
		libver = "" + getResources().getInteger(R.integer.applib_version);
		
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e2) {
			e2.printStackTrace();
		}
		
		// The version line joins the label, the package version name and the integer library
		// version, with a dot between the last two.
		versionLine = getString(R.string.applib_version_nr) + versionName + "." + libver;
		
		version.setText(versionLine);
		
		TextView contactTextView = null;
		String contact = null;
		contactTextView = (TextView)findViewById(R.id.about_us_email_link);
		
		contact = getResources().getString(R.string.mail_addr);
		
		// The whole address is underlined so it reads as a link.
		SpannableString s = new SpannableString(contact);
		s.setSpan(new UnderlineSpan(), 0, contact.length(), 0);

		contactTextView.setText(s);
		
		contactTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String versionName = "";
				try {
					versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("message/rfc822");
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@mail.example"});
				// The body starts with blank lines and a divider, leaving room above for the
				// user's text, then lists the app name and version, the Android release and the
				// device model.
				emailIntent.putExtra(Intent.EXTRA_TEXT,"\n\n--------------------------------------------------" +
					"\nAPP: "+ getString(R.string.app_name) + " v." + versionName +
					"\nVersion: " + android.os.Build.VERSION.RELEASE +
					"\nModel: " + android.os.Build.MODEL);
				// The rfc822 type targets email apps, and the chooser lets the user pick one.
				startActivity(Intent.createChooser(emailIntent, ""));
			}
		});

	}
	
	/**
	 * Stores the display's pixel width and height in fields that fitView reads right after.
	 */
	private void getDisplaySize(){
        DisplayMetrics metrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        
        Log.d("SCREEN_WIDTH", "" + screenWidth);
        Log.d("SCREEN_HEIGHT", "" + screenHeight);
	}
	
	private BitmapFactory.Options getBitmapOptions(int resId){
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only decoding fills outWidth and outHeight without loading the pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), resId, options);
		return options;
	}
	
	public void fitView(View v, double scale, int boId, boolean fillWidth, 
			boolean allowIncrease) {
		int WIDTH;
		int HEIGHT;
		
		getDisplaySize();
		 
		ViewGroup.LayoutParams params = v.getLayoutParams();
		
		BitmapFactory.Options bo = getBitmapOptions(boId);
		
		WIDTH = bo.outWidth;
		HEIGHT = bo.outHeight;
		int WIDTH_SET = WIDTH;
		int HEIGHT_SET = HEIGHT;
		
		double factor = 0;
		// Height scales by the same factor as the width: a 500x200 bitmap on a 1080-pixel screen
		// at 0.7 gives factor 756/500 = 1.512, so 756 by 302.
		factor = screenWidth*scale/WIDTH;
		
		HEIGHT_SET = (int)(HEIGHT * factor);
		
		// With fillWidth, the width is the full screen width, while the height still follows the
		// scaled factor.
		if(fillWidth == false)
			WIDTH_SET = (int)(screenWidth * scale);
		else
			WIDTH_SET = screenWidth;
		
			params.height= HEIGHT_SET;
			params.width= WIDTH_SET;
			v.setLayoutParams(params);
	}
	
}
