/*
 * Shows the favourite parts, one row per part as getFavourities returns them, sorted by item and
 * then part position. The list is kept in a field, so a tap can send the tapped item's id, the
 * list size and the position to the switcher.
 */
package com.rennenia.smiesznezagadki.categories;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.rennenia.smiesznezagadki.R;
import com.rennenia.smiesznezagadki.dbmapping.DatabaseOperations;
import com.rennenia.smiesznezagadki.elements.PartAdapter;
import com.rennenia.smiesznezagadki.settings.AppStates;
import com.rennenia.smiesznezagadki.switcher.Part;
import com.rennenia.smiesznezagadki.switcher.PartsSwitcherActivity;

import java.util.ArrayList;

/**
 * Third tab: the favourite items, reloaded on each resume so a change made in the switcher shows.
 * A tap opens the switcher over them.
 */
public class FavouritiesPagerFragment extends ListFragment {

	private ArrayList<Part> favourities;

	@Override
	public void onResume() {
		super.onResume();
		// The database is opened and closed within this call, so no handle outlives the resume.
		DatabaseOperations databaseOperations = new DatabaseOperations(getActivity(), "database", null, 1);
		databaseOperations.openDataBase();
		favourities = databaseOperations.getFavourities();
		databaseOperations.close();
		setListAdapter(new PartAdapter(getActivity(), R.layout.abstract_layout, favourities));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(getActivity(), PartsSwitcherActivity.class);
		intent.putExtra(AppStates.PART_SWITCHER_COLLECTION_ID, AppStates.FAVOURITE_LIST);
		intent.putExtra("DATA_ID", favourities.get(position).getData_id());
		// COUNT is the number of part rows, not of items, because an item with several parts
		// appears once per part.
		intent.putExtra("COUNT", favourities.size());
		intent.putExtra("POSITION", position);
		startActivity(intent);
	}
}
