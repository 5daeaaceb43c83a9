/*
 * Shows a list of keyword strings, one text row each, and reuses recycled rows through a
 * ViewHolder stored in the view's tag.
 */
package com.galrerix.datadl.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerix.datadl.R;

import java.util.ArrayList;

public class SearchRecentlyAdapter extends BaseAdapter{
	private static final String TAG = "SearchRecentlyAdapter";

	private Context mContext;
	private ArrayList<String> keywordlist;
	private LayoutInflater inflater;
	
	public SearchRecentlyAdapter(Context context,ArrayList<String> list)
	{
		mContext = context;
		// The list reference is kept, so additions or removals the caller makes appear after
		// notifyDataSetChanged.
		keywordlist = list;
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return keywordlist.size();
	}
	
	@Override
	public Object getItem(int position) {
		return keywordlist.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The index serves as the id, so ids shift whenever items are inserted or removed.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		String title = keywordlist.get(position);
		Log.d(TAG, "position："+position+"--->"+title);
		// A new row is inflated and its TextView is looked up once. A recycled row gets the holder
		// back from its tag and skips findViewById.
		if (convertView == null) 
		{
			holder = new ViewHolder();  
            convertView = inflater.inflate(R.layout.search_recentlyitem, null);
            holder.title = (TextView)convertView.findViewById(R.id.recentlyitem_text_keyword);
            convertView.setTag(holder);
        } 
		else
		{
        	holder=(ViewHolder)convertView.getTag();
        }
		holder.title.setText(title);
		return convertView;
	}
	
	/* class ViewHolder */
	static class ViewHolder {
		TextView title;
	}

}
