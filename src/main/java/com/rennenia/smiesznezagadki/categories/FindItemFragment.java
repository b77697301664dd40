/*
 * Shows one page of at most 50 search results and opens the detail switcher when a row is tapped.
 * When its activity is created, it reads its one-based page number from the arguments and slices
 * the matching range out of the result list held statically by FindItemPagerFragment. It binds a
 * copy of that range to a PartAdapter. The click listener maps the tapped row back to its index in
 * the full list and passes that index, the total size and the search text to
 * PartsSwitcherActivity. The static list must be filled before a page is created and must keep its
 * size while pages are shown.
 */
package com.rennenia.smiesznezagadki.categories;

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

import com.rennenia.smiesznezagadki.R;
import com.rennenia.smiesznezagadki.dbmapping.DatabaseOperations;
import com.rennenia.smiesznezagadki.elements.PartAdapter;
import com.rennenia.smiesznezagadki.settings.AppStates;
import com.rennenia.smiesznezagadki.switcher.Part;
import com.rennenia.smiesznezagadki.switcher.PartsSwitcherActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * FindItemFragment - fragment zawierający jedną stronę (do 50 pozycji) wyników wyszukiwania.
 */
public class FindItemFragment extends  Fragment {
	private boolean isOpen = false;
	private boolean firstLoad = true;
	private DatabaseOperations databaseOperations;
	private ArrayList<Part> foundItems = new ArrayList<Part>();
	private AdapterView.OnItemClickListener itemClickListener;
	private PartAdapter adapter = null;
    private String str;
    private View rootView;
    /**
     * Argument key for the one-based page number.
     */
    public static final String ARG_OBJECT = "object";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("DATABASE_STATE","FindItemFragment.onCreateView()");

        rootView = inflater.inflate(R.layout.find_item_fragment_layout, container, false);

		return rootView;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        Log.d("DATABASE_STATE","FindItemFragment.onActivityCreated()");
        ArrayList<Part> foundItems = new ArrayList<Part>();
        Bundle b = getArguments();

        // Page 3 starts at index (3-1)*50 = 100.
        int from = ( (b.getInt(ARG_OBJECT)-1) *50);

        // The end is clamped to the list size, so with 120 results page 3 covers indexes 100 to
        // 119 and holds 20 rows, because subList excludes the end index.
        int to = ( (b.getInt(ARG_OBJECT)-1) *50) + 50;
        if(to > FindItemPagerFragment.partsFound.size())
            to = FindItemPagerFragment.partsFound.size();


        // subList is a view backed by the static list, so the items are copied into a separate
        // list before binding.
        List<Part> temp = FindItemPagerFragment.partsFound.subList(from, to);

        for(int i=0;i<temp.size(); i++){
            foundItems.add(temp.get(i));
        }


		// When the view already carries an adapter with rows, that adapter is emptied before a new
		// one replaces it.
		adapter = (PartAdapter)((ListView)rootView.findViewById(R.id.found_items_list)).getAdapter();


		if(adapter!=null && !adapter.isEmpty()){
            Log.d("DATABASE_STATE","FRAGMENT: temp.clear()");
			adapter.clear();
			adapter=null;
		}

        Log.d("DATABASE_STATE","FRAGMENT: foundItems SIZE:"+foundItems.size());
        adapter = new PartAdapter(rootView.getContext(), R.layout.abstract_layout, foundItems);
		((ListView)rootView.findViewById(R.id.found_items_list)).setAdapter(adapter);
        Log.d("DATABASE_STATE","setAdapter()");
		((ListView)rootView.findViewById(R.id.found_items_list)).invalidate();
        Log.d("DATABASE_STATE","invalidate()");
		initListener();
         Log.d("DATABASE_STATE","initListener()");
        ((ListView)rootView.findViewById(R.id.found_items_list)).setOnItemClickListener(itemClickListener);
        Log.d("DATABASE_STATE","setListener()");

    }

	/**
	 * Opens the database named "database" at version 1 for a single lookup and closes it before
	 * returning.
	 */
	private ArrayList<Part> findItems(String name){
		ArrayList<Part> tempItems = new ArrayList<Part>();
		databaseOperations = new DatabaseOperations(getView().getContext(), "database", null, 1);
		databaseOperations.openDataBase();
		tempItems = databaseOperations.findItems(name);
		databaseOperations.close();
		return tempItems;
	}

	private void initListener() {

		itemClickListener = new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Casts each row to a RelativeLayout whose first child is a TextView; the text is
				// only logged.
				Log.d("DATABASE_STATE", ((TextView)(((RelativeLayout)view).getChildAt(0) )). getText().toString() +" selected.");
                Bundle b = getArguments();

				Intent intent = new Intent(getView().getContext(), PartsSwitcherActivity.class);
                int object_ = b.getInt(ARG_OBJECT);
                // position within the whole result list, 50 items per page
                int positionFinal = position + (object_-1)*50;
                intent.putExtra(AppStates.PART_SWITCHER_COLLECTION_ID,AppStates.FOUND_LIST);
                intent.putExtra("SEARCH_STRING",FindItemPagerFragment.searchedText);
                // DATA_ID is read from the full static list at the page-adjusted index, so row 4
                // on page 2 maps to index 54.
                intent.putExtra("DATA_ID",FindItemPagerFragment.partsFound.get(positionFinal).getData_id());
                intent.putExtra("COUNT", FindItemPagerFragment.partsFound.size());
                intent.putExtra("POSITION",positionFinal);

                Log.d("DATABASE_STATE","position = "+positionFinal);
				startActivity(intent);
			}

		};

	}

    public void setString(String str){
        this.str = str;
    }

    /**
     * Only stores the reference; the rows shown are sliced from the static list in
     * onActivityCreated.
     */
    public void setItemsFound(ArrayList<Part> partsFound) {
        this.foundItems = partsFound;
        Log.d("DATABASE_STATE","FRAGMENT: setPartsFound()"+foundItems.size());
    }

}
