/*
 * Lists three fixed settings titles from a built-in array, one TextView per row, and reuses
 * recycled rows through a ViewHolder kept in the view's tag.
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

public class SettingAdapter extends BaseAdapter{
	private static final String TAG = "SettingAdapter";
	
	private Context mContext;
	/**
	 * The titles are "about the app", "system update" and "technical support". Their order fixes
	 * each entry's position and id, so reordering them changes which index maps to which setting.
	 */
	private String[] settinglist = new String[]{"关于应用","系统更新","技术支持"};
	private LayoutInflater inflater;
	
	public SettingAdapter(Context context)
	{
		mContext = context;
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// The count is three, the array length, because the array is never replaced here.
		return settinglist.length;
	}
	
	@Override
	public Object getItem(int position) {
		return settinglist[position];
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		String title = settinglist[position];
		Log.d(TAG, "position："+position+"--->"+title);
		// A new row is inflated with a null parent and its title view is cached in the holder. A
		// recycled row reuses that holder and only gets new text.
		if (convertView == null) 
		{
			holder = new ViewHolder();  
            convertView = inflater.inflate(R.layout.settinglist_item, null);
            holder.title = (TextView)convertView.findViewById(R.id.settinglistitem_text_title);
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
		TextView note;
	}

}
