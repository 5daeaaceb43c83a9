package com.galrerix.datadl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerix.datadl.R;

import java.util.ArrayList;

/**
 * The year list of the detail screen: the years of yearList from startYear on, in their order.
 * The timetype is the caller's; the rows show years for every time type.
 */
public class PicktimeAdapter extends BaseAdapter {

	private String[] years;
	private LayoutInflater inflater;

	public PicktimeAdapter(Context context, String timetype, String startYear, String[] yearList) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ArrayList<String> shown = new ArrayList<String>();
		for (String year : yearList) {
			if (Integer.parseInt(year) >= Integer.parseInt(startYear)) {
				shown.add(year);
			}
		}
		years = shown.toArray(new String[shown.size()]);
	}

	/** The years the rows show, row by row. */
	public String[] getYear() {
		return years;
	}

	@Override
	public int getCount() {
		return years.length;
	}

	@Override
	public Object getItem(int position) {
		return years[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pick_item, null);
		}
		((TextView) convertView.findViewById(R.id.picktime_year)).setText(years[position] + "年");
		return convertView;
	}

}
