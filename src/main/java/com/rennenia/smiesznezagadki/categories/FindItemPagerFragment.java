/*
 * Hosts the search tab: a text field, a button and a ViewPager of result pages. Pressing the
 * button runs a database search for the entered text. The results and the text go into static
 * fields that the page fragments read directly. The page count is set to one page per 50 results,
 * and the adapter is set on the pager again so it lays out pages for the new results. The pager
 * has no adapter until the first search.
 */
package com.rennenia.smiesznezagadki.categories;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.rennenia.smiesznezagadki.R;
import com.rennenia.smiesznezagadki.dbmapping.DatabaseOperations;
import com.rennenia.smiesznezagadki.switcher.Part;

import java.util.ArrayList;

public class FindItemPagerFragment extends AdsFragment {

    private DatabaseOperations databaseOperations;

    private FindItemAdapter finderAdapter;
    /**
     * Shared with FindItemFragment, which slices and indexes its pages from this list; replaced on
     * every search.
     */
    public static ArrayList<Part> partsFound;
    private ViewPager viewPager;
    /**
     * Last searched text, passed to the detail activity as SEARCH_STRING.
     */
    public static String searchedText;
    private View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.find_item_pager,container,false);

        initAds(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("DATABASE_STATE","PAGER: onActivityCreated");
        finderAdapter = new FindItemAdapter(this);

        // Starting count before any search; setPagesCount overwrites it on each search.
        finderAdapter.setCount(1);
        viewPager = (ViewPager) rootView.findViewById(R.id.finder_pager);
        rootView.findViewById(R.id.search_item_button_pager).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Log.d("DATABASE_STATE","getText: "+((EditText)rootView.findViewById(R.id.search_string_pager)).getText().toString());

                        searchedText =((EditText)rootView.findViewById(R.id.search_string_pager)).getText().toString();
                        if( partsFound!=null && !partsFound.isEmpty()){
                            Log.d("DATABASE_STATE","clear()");
                            partsFound.clear();
                            partsFound = null;
                        }

                        partsFound = findItems(((EditText)rootView.findViewById(R.id.search_string_pager)).getText().toString());

                        Log.d("DATABASE_STATE","Pager: foundItems SIZE:"+partsFound.size());
                        setPagesCount();

                        finderAdapter.setPartsFound(partsFound);
                        finderAdapter.setStr(((EditText)rootView.findViewById(R.id.search_string_pager)).getText().toString());
                        // Setting the adapter again makes the pager lay out its pages against the
                        // new count and list.
                        viewPager.setAdapter(finderAdapter);
                    }
                }
        );
    }

    // one page per 50 results
    private void setPagesCount() {

        // Ceiling of size/50: 100 results give 2 pages and 101 give 3. With no results, size 0
        // takes this branch and the count becomes 0.
        if( partsFound.size() % 50 == 0){
            int pagesize = partsFound.size() / 50;
            Log.d("DATABASE_STATE","NON MODULO: PAGES COUNT: "+pagesize);
            finderAdapter.setCount(pagesize);
        }
        else{
            int pagesize = (partsFound.size() / 50) + 1;
            Log.d("DATABASE_STATE","MODULO: PAGES COUNT: "+pagesize);
            finderAdapter.setCount(pagesize);
        }
    }


    private ArrayList<Part> findItems(String name){

        ArrayList<Part> tempItems = new ArrayList<Part>();
        // Opens the database named "database" at version 1 for one lookup and closes it before
        // returning the results.
        databaseOperations = new DatabaseOperations(getView().getContext(), "database", null, 1);
        databaseOperations.openDataBase();
        tempItems = databaseOperations.findItems(name);
        databaseOperations.close();

        return tempItems;
    }

}
