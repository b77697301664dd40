/*
 * Supplies the pages of the search-result pager. The owner sets a page count and a result list,
 * and each getItem call builds a new FindItemFragment carrying that list, the search text and a
 * one-based page number in its arguments. The pages go through the host fragment's child fragment
 * manager, so the pager fragment owns them.
 */
package com.rennenia.smiesznezagadki.categories;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.rennenia.smiesznezagadki.switcher.Part;

import java.util.ArrayList;

public class FindItemAdapter extends FragmentPagerAdapter {
    private  int count;
    private boolean allowed = false;

    private ArrayList<Part> partsFound;
    private String str;

    public FindItemAdapter(Fragment fragment){
        super(fragment.getChildFragmentManager());
        Log.d("DATABASE_STATE","FindItemAdapter()");
    }
    @Override
    public Fragment getItem(int i) {

        FindItemFragment fragment = new FindItemFragment();
        fragment.setItemsFound(partsFound);
        fragment.setString(str);

        Bundle args = new Bundle();
        // Stored one-based: pager position 0 becomes page 1, and the page subtracts one again to
        // find its 50-item window.
        args.putInt(FindItemFragment.ARG_OBJECT, i+1);
        fragment.setArguments(args);

        return fragment;
    }

    public void setAllowed(boolean allowed){
        this.allowed = allowed;
    }


    @Override
    public int getCount() {
        // The count is whatever setCount last stored; nothing here derives it from the list size.
        return this.count;
    }

    public void setCount(int count){
        this.count = count;
    }


    public ArrayList<Part> getPartsFound() {
        return partsFound;
    }

    public void setPartsFound(ArrayList<Part> partsFound) {
        this.partsFound = partsFound;
        Log.d("DATABASE_STATE","ADAPTER: setPartsFound()"+partsFound.size());
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }
}
