/*
 * Lists the categories from the local database: each time the activity is created it copies the
 * bundled database when needed, reads every category row and keeps ids and names in two lists of
 * the same order. A tap takes the id at the tapped position and passes it on both through the
 * app's preferences and through the intent.
 */
package com.rennenia.smiesznezagadki.categories;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rennenia.smiesznezagadki.BillingConfiguration;
import com.rennenia.smiesznezagadki.dbmapping.DatabaseOperations;
import com.rennenia.smiesznezagadki.elements.CategoryElementsActivity;

import java.io.IOException;
import java.util.ArrayList;

/**
 * First tab: the categories. The prebuilt database is copied from the assets here on the first
 * start. A tap opens the category's items.
 */
public class CategoryListFragment extends ListFragment {

	private ArrayList<Integer> categoryIds = new ArrayList<Integer>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The helper name is the file that createDataBase copies to; FavouritiesPagerFragment
		// passes the same name, so both screens read one copy.
		DatabaseOperations databaseOperations = new DatabaseOperations(getActivity(), "database", null, 1);
		try {
			databaseOperations.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		databaseOperations.openDataBase();
		Cursor cursor = databaseOperations.getCategories();
		ArrayList<String> names = new ArrayList<String>();
		// Cleared so that a repeated onActivityCreated does not append ids behind old ones and
		// misalign them with the adapter's names.
		categoryIds.clear();
		while (cursor.moveToNext()) {
			categoryIds.add(cursor.getInt(0));
			names.add(cursor.getString(1));
		}
		cursor.close();
		databaseOperations.close();
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The position indexes categoryIds and the adapter alike, because both were filled in the
		// same cursor loop.
		int categoryId = categoryIds.get(position);
		// CategoryElementsElement reads the category back from this preferences file.
		getActivity().getSharedPreferences(BillingConfiguration.getPrefFileName(), 0).edit()
				.putInt("CATEGORY_ID", categoryId).commit();
		Intent intent = new Intent(getActivity(), CategoryElementsActivity.class);
		intent.putExtra("CATEGORY_ID", categoryId);
		intent.putExtra("CATEGORY_NAME", (String) l.getItemAtPosition(position));
		startActivity(intent);
	}
}
