/*
 * Fills a grid of categories, each cell showing a title, a remote icon, and a background colour
 * taken from a fixed cycle by position. Cells are recycled through a ViewHolder kept in the view's
 * tag. Icons are loaded asynchronously by the supplied ImageLoader with one shared
 * DisplayImageOptions. The caller's list is used by reference, so its changes appear after
 * notifyDataSetChanged.
 */
package com.galrerix.datadl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerix.datadl.R;
import com.galrerix.datadl.model.Sorts;
import com.galrerix.datadl.util.UtilManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class SortAdapter extends BaseAdapter {
	private static final String TAG = "IndexOfficeAdapter";

	private Context context;// 运行上下文
	private ArrayList<Sorts> sortList;// 信息集合
	private LayoutInflater inflater;
	private DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类
	ImageLoader mImageLoader = null;

	@SuppressWarnings("deprecation")
	public SortAdapter(Context c, ArrayList<Sorts> r, ImageLoader mImageLoader) {
		context = c;
		sortList = r;
		this.mImageLoader = mImageLoader;
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Placeholders cover loading, an empty URI and failure. Images are cached in memory and on
		// disk and decoded as RGB_565, which uses two bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.placeholder_loading) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_empty)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.bad_face) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	// 获取总数目
	public int getCount() {
		return sortList.size();
	}

	@Override
	// 获取指定位置元素
	public Object getItem(int position) {
		return sortList.get(position);
	}

	@Override
	// 获取指定位置的ID，这么看来下标就是ID。
	public long getItemId(int position) {
		return position;
	}

	// 控制背景色
	private String setColor(int position) {
		String colorStr = "";
		// The thirteen colours repeat from position 13 on.
		switch (position % 13) {
		case 0:
			colorStr = "34a0eb";
			break;
		case 1:
			colorStr = "ffb400";
			break;
		case 2:
			colorStr = "83c240";
			break;
		case 3:
			colorStr = "0fbbcf";
			break;
		case 4:
			colorStr = "f8734f";
			break;
		case 5:
			colorStr = "4e90cb";
			break;
		case 6:
			colorStr = "4e90cb";
			break;
		case 7:
			colorStr = "3fa4a0";
			break;
		case 8:
			colorStr = "ef6819";
			break;
		case 9:
			colorStr = "ffb400";
			break;
		case 10:
			colorStr = "f66971";
			break;
		case 11:
			colorStr = "83c240";
			break;
		case 12:
			colorStr = "49a0dc";
			break;
		}
		return "#" + colorStr;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The Sorts item is fetched before the view is set up, so an out-of-range position fails
		// before any inflation.
		Sorts sort = sortList.get(position);
		// 判断是否缓存
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.indexgrid_item, null);
			// 定位
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.indexitem_img_office);
			holder.textView = (TextView) convertView
					.findViewById(R.id.indexitem_text_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(sort.getSorttitle());
		// Position and background are set on every bind, not only on inflation, because a recycled
		// cell would otherwise keep the values of the item it showed before.
		holder.position = position;
		// 对每一个item都设置自定义颜色
		convertView.setBackgroundColor(Color.parseColor(setColor(position)));

		// The icon URL passes through UtilManager.getVPNurl before it is loaded. The listener
		// callbacks below are all empty, so the placeholders from options are the only loading
		// feedback.
		mImageLoader.displayImage(
				UtilManager.getVPNurl(sort.getSorticon(), context),
				holder.imageView, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String uri, View view) {
					}

					@Override
					public void onLoadingFailed(String uri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String uri, View view,
							Bitmap loadedImage) {
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String url, View view,
							int current, int total) {
					}
				});
		return convertView;
	}

	/**
	 * Caches one cell's views so that recycled cells avoid repeated findViewById lookups.
	 */
	static class ViewHolder {
		String url;
		ImageView imageView;
		TextView textView;
		int position;
	}

}
