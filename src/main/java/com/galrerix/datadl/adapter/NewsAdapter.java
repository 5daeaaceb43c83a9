/*
 * Feeds a list view from the caller's News list, held as given rather than copied, so later
 * changes show only after notifyDataSetChanged. Each row is inflated once, then reused and
 * refilled from the News at its position.
 */
package com.galrerix.datadl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerix.datadl.R;
import com.galrerix.datadl.model.News;

import java.util.ArrayList;

/**
 * Rows of the newest values: the target's name, its value with the unit, and its growth.
 */
public class NewsAdapter extends BaseAdapter {

	private ArrayList<News> newsList;
	private LayoutInflater inflater;

	public NewsAdapter(Context context, ArrayList<News> list) {
		newsList = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only a fresh row is inflated; a recycled one keeps its views and just has its three
			// texts replaced below.
			convertView = inflater.inflate(R.layout.newslist_item, null);
		}
		// Value and unit are joined by string concatenation: value 5.2 and unit 亿元 give "5.2 亿元",
		// and a null value or unit shows as the text "null".
		News news = newsList.get(position);
		((TextView) convertView.findViewById(R.id.newsitem_name)).setText(news.getSpecialname());
		((TextView) convertView.findViewById(R.id.newsitem_value)).setText(news.getValue() + " " + news.getValueUnit());
		((TextView) convertView.findViewById(R.id.newsitem_speed)).setText("增速：" + news.getSpeed());
		return convertView;
	}

}
