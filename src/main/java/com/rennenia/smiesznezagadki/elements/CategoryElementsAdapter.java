package com.rennenia.smiesznezagadki.elements;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.rennenia.smiesznezagadki.R;
import com.rennenia.smiesznezagadki.switcher.Part;

import java.util.ArrayList;

public class CategoryElementsAdapter extends FragmentStatePagerAdapter{

	private int count;
	private int categoryId;
	private ArrayList<Part> parts;
	private String categoryName;
	private Context context;
	
	public CategoryElementsAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		CategoryElementsElement fragment = new CategoryElementsElement();
		Bundle args = new Bundle();
        args.putInt("object", position + 1);
        args.putString("CATEGORY_NAME", categoryName);
        fragment.setArguments(args);
        fragment.setCategoryId(categoryId);
        fragment.setAbstracts(parts);
        fragment.setPages(count);
        return fragment;
	}

	@Override
	public int getCount() {
		return count;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		Log.e("IMPORT", "context: " + context);
		return context.getString(R.string.page_label) + " " + (position + 1);
	}
	
	public void setCount(int count) {
		this.count = count;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public ArrayList<Part> getAbstracts() {
		return parts;
	}

	public void setAbstracts(ArrayList<Part> parts) {
		this.parts = parts;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
	

}
