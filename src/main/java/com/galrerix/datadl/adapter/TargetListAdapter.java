/*
 * Feeds a list view from the caller's Targets list, one row per target showing only its name. A
 * row is inflated once and then reused with its text replaced. The list is held as given, so
 * changes to it need notifyDataSetChanged.
 */
package com.galrerix.datadl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerix.datadl.R;
import com.galrerix.datadl.model.Targets;

import java.util.ArrayList;

/**
 * Rows of a sort's targets: each row shows the target's name.
 */
public class TargetListAdapter extends BaseAdapter {

	private ArrayList<Targets> targetList;
	private LayoutInflater inflater;

	public TargetListAdapter(Context context, ArrayList<Targets> list) {
		targetList = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// An empty list shows no rows.
		return targetList.size();
	}

	@Override
	public Object getItem(int position) {
		// Hands back the Targets itself, so a click handler can cast it and read its fields.
		return targetList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.targetlist_item, null);
		}
		((TextView) convertView.findViewById(R.id.targetlistitem_text)).setText(targetList.get(position).getTargetname());
		return convertView;
	}

}
