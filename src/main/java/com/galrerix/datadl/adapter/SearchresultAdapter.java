/*
 * Feeds a list view from a list of found Targets and loads each row's sort icon through the
 * ImageLoader it is given. getView refills a fresh or recycled row with the target's name, a
 * time-type label and its area. It then asks the loader for the icon address that
 * UtilManager.getVPNurl builds from sorticon.
 */
package com.galrerix.datadl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerix.datadl.R;
import com.galrerix.datadl.model.Targets;
import com.galrerix.datadl.util.UtilManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Rows of found targets: the sort's icon, the target's name, its time type and its area.
 */
public class SearchresultAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Targets> targetList;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoader mImageLoader;

	public SearchresultAdapter(Context c, ArrayList<Targets> list, ImageLoader mImageLoader) {
		context = c;
		targetList = list;
		this.mImageLoader = mImageLoader;
		inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Built once and shared by every row: one picture while the icon loads, others for an
		// empty address or a failed load. Icons are kept in memory and decoded as RGB_565, two
		// bytes a pixel rather than four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.placeholder_loading)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.bad_face)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return targetList.size();
	}

	@Override
	public Object getItem(int position) {
		return targetList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.searchresultlist_item, null);
		}
		Targets target = targetList.get(position);
		((TextView) convertView.findViewById(R.id.searchresultlistitem_text_title)).setText(target.getTargetname());
		// Timetype "3" means yearly and "2" quarterly, any other value monthly, as in the favourites.
		String timetable = "月度数据";
		// equals is called on the constant, so a null timetype falls through to the monthly label.
		if ("3".equals(target.getTimetype())) {
			timetable = "年度数据";
		} else if ("2".equals(target.getTimetype())) {
			timetable = "季度数据";
		}
		((TextView) convertView.findViewById(R.id.searchresultlistitem_text_type)).setText(timetable);
		((TextView) convertView.findViewById(R.id.searchresultlistitem_text_area)).setText(target.getAreaname());
		ImageView logo = (ImageView) convertView.findViewById(R.id.searchresultlistitem_logo);
		// Runs on every getView, recycled rows included, so the icon view is handed this row's
		// address and the loader fills it in later.
		mImageLoader.displayImage(UtilManager.getVPNurl(target.getSorticon(), context), logo, options);
		return convertView;
	}

}
