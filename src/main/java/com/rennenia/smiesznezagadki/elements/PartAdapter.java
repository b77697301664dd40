/*
 * Renders each Part as a single title row, inflating the given layout and reusing recycled rows
 * through a PartHolder kept in the row's tag.
 */
package com.rennenia.smiesznezagadki.elements;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rennenia.smiesznezagadki.R;
import com.rennenia.smiesznezagadki.switcher.Part;

import java.util.ArrayList;

public class PartAdapter extends ArrayAdapter<Part> {
	
	private Context context; 
	private int layoutResourceId;    
	private ArrayList<Part> data = null;
	
	public PartAdapter(Context context, int layoutResourceId, ArrayList<Part> data) 
	{
	    super(context, layoutResourceId, data);
	    this.context = context;
	    this.layoutResourceId = layoutResourceId;    
	    this.data = data;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		Log.d("DATABASE_STATE", "pos: " + position);
	    View row = convertView;
	    PartHolder holder = null;
	    
	    // A row is inflated only when none is recycled; its TextView is cached in a PartHolder on
	    // the tag, so reused rows skip the lookup.
	    if(row == null)
	    {
	        // The context must be an Activity, because it is cast to one to get the inflater.
	        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
	        row = inflater.inflate(layoutResourceId, parent, false);
	        
	        holder = new PartHolder();
	        holder.title = (TextView)row.findViewById(R.id.abstract_title);
	        row.setTag(holder);
	    }
	    else
	    {
	        holder = (PartHolder)row.getTag();
	    }
	    
	        Part abstracts = data.get(position);
	        Log.d("DATABASE_STATE", "value length" + abstracts.getValue().length());
	        // Long values are shortened to 25 characters
	        if (abstracts.getValue().length()> 25){
	            holder.title.setText(Html.fromHtml(abstracts.getValue().substring(0, 25) + "..."));
	        }
	        else{
	            holder.title.setText(Html.fromHtml(abstracts.getValue()));
	        }
	        
	    return row;
	}
	
	static class PartHolder  
	{
	    TextView title;
	}

	
	}
