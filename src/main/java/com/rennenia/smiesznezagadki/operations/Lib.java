package com.rennenia.smiesznezagadki.operations;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Screen and image sizing helpers. The fields hold the metrics from the last measurement.
 */
public class Lib {

	private int screenWidth;
	private int screenHeight;
	private float xdpi;
	private float ydpi;
	
	/**
     * calculate screen size
     * 
     * @return screen width and height in pixels
     */
	public int[] getDisplaySize(Activity activity, int width, int height){
        DisplayMetrics metrics = new DisplayMetrics();

        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        int logicWidth = metrics.widthPixels;
        int logicHeight = metrics.heightPixels;
        
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
		
        xdpi = metrics.xdpi;
        ydpi = metrics.ydpi;
        
        Log.d("IMPORT", "width: " + logicWidth);
        Log.d("IMPORT", "height: " + logicHeight);
		
		return new int[]{logicWidth,logicHeight};
	}
	
	public void getDpi(Activity activity){
        DisplayMetrics metrics = new DisplayMetrics();

        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        
        xdpi = metrics.xdpi;
        ydpi = metrics.ydpi;
        
        Log.d("IMPORT", "width: " + screenWidth + " : " + xdpi);
        Log.d("IMPORT", "height: " + screenHeight + " : " + ydpi);
	}
	
	/**
     * resize image
     * 
     * @param v - the view to be resized
     * @param scale - the scale factor
     * @param boId - resource id of the bitmap whose size is used
     * @param fillWidth - if true - the view width is same as screen width
     * @param allowIncrease - if true - the image can be resized in both directions, if false - 
     * 						the image can only be resized to lower size
     * @param check - if true - the original height is kept
     * 
     * @return the scaled width
     */
	public int fitView(Activity activity, Resources resources, View v, double scale, int boId, boolean fillWidth,
			boolean allowIncrease, boolean check) {
		int WIDTH;
		int HEIGHT;
		
		// Refreshes screenWidth, which the factor below depends on.
		getDpi(activity);
		
		ViewGroup.LayoutParams params = v.getLayoutParams();
		
		BitmapFactory.Options or = new BitmapFactory.Options();
		or.inJustDecodeBounds=true;
		
		BitmapFactory.decodeResource(resources, boId, or);
		
		WIDTH = or.outWidth; //W
		HEIGHT = or.outHeight; //H
		int WIDTH_SET = WIDTH;
		int HEIGHT_SET = HEIGHT;
		
		double factor = 0;
		// E.g. screen 1080, scale 0.7 and bitmap width 500 give a factor of 1.512, so a height of
		// 200 becomes 302.
		factor = screenWidth*scale/WIDTH;
		
		// With check set, the bitmap height is kept while the width still scales, so the aspect
		// ratio can change.
		if(!check)
			HEIGHT_SET = (int)(HEIGHT * factor);
		if(!fillWidth)
			WIDTH_SET = (int)(screenWidth * scale);
		else
			WIDTH_SET = screenWidth;
		
		Log.d("IMPORT", "WIDTH_ORIG " + or.outWidth);
		Log.d("IMPORT", "HEIGHT_ORIG " + or.outHeight);
		Log.d("IMPORT", "WIDTH_SCALED " + WIDTH_SET);
		Log.d("IMPORT", "HEIGHT_SCALED " + HEIGHT_SET);

        // The scaled size is applied when it shrinks the bitmap, or when allowIncrease is set.
        // Otherwise the bitmap's natural size is used: a 400-wide bitmap with a 756 target stays
        // 400 wide.
        if((or.outWidth>WIDTH_SET)||(allowIncrease==true)){
        	Log.d("IMPORT", "underscaled");
			params.height= HEIGHT_SET;
			params.width= WIDTH_SET;
			v.setLayoutParams(params);
        }
        else{
        	Log.d("IMPORT", "overscaled");
			params.height= or.outHeight;
			params.width= or.outWidth;
			v.setLayoutParams(params);
        }
		
		Log.d("IMPORT", "WIDTH_SET " + params.width);
		Log.d("IMPORT", "HEIGHT_SET " + params.height);
		
		// Returns the computed width even when the natural size was applied.
		return WIDTH_SET;
	}

	
	/**
     * add margins to view, -1 leaves a margin unchanged
     * 
     * @param view - View to add margins
     * @param l - left margin
     * @param t - top margin
     * @param r - right margin
     * @param b - bottom margin
     */
	public void addMargins(View view, int l, int t, int r, int b){
		// The view must sit in a RelativeLayout, or this cast throws.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
		
		// -1 means "keep", so a margin of exactly -1 cannot be set through this method.
		if(b!=-1)
			params.bottomMargin=b;
		if(t!=-1)
			params.topMargin=t;
		if(l!=-1)
			params.leftMargin=l;
		if(r!=-1)
			params.rightMargin=r;
		
		view.setLayoutParams(params);
	}
}
