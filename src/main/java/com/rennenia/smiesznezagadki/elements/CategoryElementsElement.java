/*
 * Shows one page of up to 50 parts taken from the list shared in
 * CategoryElementsActivity.partsArray, picked by the 1-based page number under ARG_OBJECT.
 * onActivityCreated slices the shared list, wraps the slice in a PartAdapter and attaches the
 * listener built by initListener. A click maps the row back to its index in the shared list and
 * starts PartsSwitcherActivity with that position and the category details. When the page becomes
 * visible, it writes "page/total" into the activity's shared page label.
 */
package com.rennenia.smiesznezagadki.elements;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennenia.smiesznezagadki.BillingConfiguration;
import com.rennenia.smiesznezagadki.R;
import com.rennenia.smiesznezagadki.settings.AppStates;
import com.rennenia.smiesznezagadki.switcher.Part;
import com.rennenia.smiesznezagadki.switcher.PartsSwitcherActivity;

import java.util.ArrayList;
import java.util.List;

public class CategoryElementsElement extends Fragment {
	
	/**
	 * Argument key holding the 1-based page number, which the slice, the page label and the click
	 * position all read.
	 */
	public static final String ARG_OBJECT = "object";

private int categoryId;
private ArrayList<Part> parts;

/**
 * Total page count shown after the slash in the page label; set it through setPages before the
 * page becomes visible.
 */
private int pages;
private PartAdapter aAdapter;
private android.widget.AdapterView.OnItemClickListener itemClickListener;
private View rootView;

/**
 * Called as the pager changes which page is visible; only the visible page updates the label, so
 * page 2 of 5 shows "2/5".
 */
@Override
public void setUserVisibleHint(boolean isVisibleToUser) {
   super.setUserVisibleHint(isVisibleToUser);
    Bundle args = getArguments();
    if(isVisibleToUser){
       
    	CategoryElementsActivity.currentPageNumber.setText(args.getInt(ARG_OBJECT) + "/" + this.pages);
    }
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	Log.d("DATABASE_STATE", "CategoryElementsElement:onCreateView()");
	// Inflate the layout for this fragment
	rootView = inflater.inflate(R.layout.fragment_category_elements, container, false);
	return rootView;
}

@Override
public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	
	List<Part> partList = new ArrayList<Part>();
	ArrayList<Part> partArr = new ArrayList<Part>();
	
	Bundle args = getArguments();
	
	// Each page shows up to 50 parts
	int to = (((args.getInt(ARG_OBJECT) - 1) * 50) + 50);
	// Page n covers indices (n-1)*50 up to n*50, clamped to the list size; with 120 parts, page 3
	// gives 100 to 120, so 20 rows.
	if(to > CategoryElementsActivity.partsArray.size()){
		to = CategoryElementsActivity.partsArray.size();
	}
	
	try {
		// If this throws, partList stays the empty list created above, so the page shows no rows
		// after the toast.
		partList = CategoryElementsActivity.partsArray.subList((args.getInt(ARG_OBJECT) - 1) * 50, to);
	}
	catch(Exception e){
		Toast.makeText(getView().getContext(), getString(R.string.exception_occured), Toast.LENGTH_SHORT).show();
	}
	
	// subList returns a view of the shared list, so its items are copied into a new ArrayList, the
	// type PartAdapter takes.
	for(int i = 0; i < partList.size(); i++){
		partArr.add(partList.get(i));
	}

	try {
			aAdapter = new PartAdapter(getView().getContext(),
					R.layout.abstract_layout, partArr);
	} catch (Exception e) {
		Toast.makeText(getView().getContext(), getString(R.string.exception_occured), Toast.LENGTH_SHORT).show();
	}
	
	// The listener must be built first, or itemClickListener would still be null when it is
	// attached below.
	initListener();
	((ListView) rootView.findViewById(R.id.category_elements_fragment_list_view))
	.setAdapter(aAdapter);
	((ListView) rootView.findViewById(R.id.category_elements_fragment_list_view))
	.setOnItemClickListener(itemClickListener);
}

private void initListener() {
	itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				final int position, long id) {

			// The title from the row's first child is read only for the log line.
			String title = ((TextView) ((RelativeLayout) view)
					.getChildAt(0)).getText().toString();
			Log.d("DATABASE_STATE", title + " selected.");
			
	        Bundle args = getArguments();
			Context viewContext = getView().getContext();
			Intent detailsIntent = new Intent(viewContext,
					PartsSwitcherActivity.class);
			// Turns the position within this page into an index in the shared list: row 4 on page
			// 3 becomes 4 + 100 = 104.
			int positionS = position
					+ ((args.getInt(ARG_OBJECT) - 1) * 50);
			detailsIntent.putExtra(AppStates.PART_SWITCHER_COLLECTION_ID,
					AppStates.CATEGORY_LIST);
			detailsIntent.putExtra(AppStates.CATEGORY_COLLECTION_ID,
					CategoryElementsActivity.categoryCollection);
			detailsIntent.putExtra("DATA_ID",
					CategoryElementsActivity.partsArray.get(positionS)
							.getData_id());
			detailsIntent.putExtra("COUNT",
					CategoryElementsActivity.partsArray.size());
			// Category id comes from the preferences file named by BillingConfiguration, or 0 when
			// it is absent.
			detailsIntent.putExtra(
					"CATEGORY_ID",
					getView().getContext()
							.getSharedPreferences(
									BillingConfiguration.getPrefFileName(), 0)
							.getInt("CATEGORY_ID", 0));
			detailsIntent.putExtra("CATEGORY_NAME",
					args.getString("CATEGORY_NAME"));

			detailsIntent.putExtra("POSITION", positionS);
			Log.d("DATABASE_STATE", "position = " + positionS);

			startActivity(detailsIntent);
		}

	};
	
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

public void setAbstracts(ArrayList<Part> abstracts) {
	this.parts = abstracts;
}

public int getPages() {
	return pages;
}

public void setPages(int i) {
	this.pages = i;
}

}
