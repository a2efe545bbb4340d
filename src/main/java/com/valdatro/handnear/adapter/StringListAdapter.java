/*
 * Shows a list of strings, one plain TextView per row, each created with the given Activity as its
 * context.
 */
package com.valdatro.handnear.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

	public class StringListAdapter extends BaseAdapter{
	    ArrayList<String> items;
	    Activity context;
	    
	    public StringListAdapter(ArrayList<String> list, Activity context) {
	        items = list;
	        this.context = context;
	    }
	    
	    @Override
	    public int getCount()
	    {
	        return items.size();
	    }
	
	    @Override
	    public Object getItem(int position)
	    {
	        return items.get(position);
	    }
	
	    @Override
	    public long getItemId(int position)
	    {
	        return position;
	    }
	
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	        // A new TextView is built on every call and convertView is ignored, so rows are never
	        // recycled and use default text styling.
	        TextView item = new TextView(context);
	        item.setText(items.get(position));
	        return item;
	    }

}
