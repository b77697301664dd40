/*
 * Binds a list of Part objects to rows of a given layout and shows each part's value in the row's
 * title view, cut to 25 characters. Rows are reused through a holder stored as the row's tag, so
 * findViewById runs only when a row is first inflated.
 */
package com.rennenia.smiesznezagadki.switcher;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rennenia.smiesznezagadki.R;

import java.util.ArrayList;

public class PartAdapter extends ArrayAdapter<Part> {

	private Context context;
	private int layoutResourceId;
	private ArrayList<Part> data = null;

	public PartAdapter(Context context, int layoutResourceId, ArrayList<Part> data) {
		super(context, layoutResourceId, data);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		
		Log.d("DATABASE_STATE", "pos: " + position);
		View row = convertView;
		PartHolder holder = null;

		if(row == null){
			// The context must be an Activity, because its layout inflater is reached by a cast.
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new PartHolder();
			holder.title = (TextView)row.findViewById(R.id.abstract_title);

			row.setTag(holder);
		}else{
			holder = (PartHolder)row.getTag();
		}

		Part part = data.get(position);
		Log.d("DATABASE_STATE","value length" + part.getValue().length() );
		// Longer values are cut, so a 30-character value shows its first 25 characters plus "...",
		// 28 characters in all.
		if (part.getValue().length() > 25){
			holder.title.setText(part.getValue().substring(0, 25) + "...");
		}else{
			holder.title.setText(part.getValue());
		}
		return row;
	}

	static class PartHolder{
		TextView title;
	}
}
