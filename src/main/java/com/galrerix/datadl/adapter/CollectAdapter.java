/*
 * Backs a list of saved targets, where each row shows a name, a period label, an area and a remote
 * icon, and lets the user delete entries while edit mode is on. getView binds each row through a
 * ViewHolder kept in the row's tag. In edit mode, the row button removes its target from the
 * database through TargetDao and from the shared list, refreshes the adapter, and posts a message
 * to the Handler.
 */
package com.galrerix.datadl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerix.datadl.R;
import com.galrerix.datadl.dao.TargetDao;
import com.galrerix.datadl.model.Targets;
import com.galrerix.datadl.staticconst.StaticConst;
import com.galrerix.datadl.util.UtilManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class CollectAdapter extends BaseAdapter{
	private static final String TAG = "CollectAdapter";
	
	private Context context;//运行上下文
	private ArrayList<Targets> targetList;// 信息集合
	private LayoutInflater inflater;
	private DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类
	ImageLoader mImageLoader = null;
	/**
	 * Edit mode is read twice: when a row is bound, to choose the button icon, and when the button
	 * is clicked, to decide whether to delete. Changing it updates the icons only after rows are
	 * rebound, for example through notifyDataSetChanged.
	 */
	private Boolean isedit = false;
	/**
	 * Overwritten on every getView call and read only within that same call.
	 */
	private Targets target = null;
	private Handler handler;
	
	
	@SuppressWarnings("deprecation")
	public CollectAdapter(Context c, ArrayList<Targets> r,
			ImageLoader mImageLoader, final Handler mHandler) {
		context = c;
		// Only the list reference is stored, so removals made here also change the caller's list.
		targetList = r;
		this.mImageLoader = mImageLoader;
		handler = mHandler;
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// RGB_565 uses two bytes per pixel instead of four, which halves the bitmap memory used
		// for the icons.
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

	public Boolean getIsedit() {
		return isedit;
	}

	public void setIsedit(Boolean isedit) {
		this.isedit = isedit;
	}

	@Override
	//获取总数目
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

	/**
	 * The click listener is attached only when a row is first inflated. So the listener cannot
	 * capture position; it must read the current item's position from the button's tag.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.e(TAG, "getView :" + position);
		ViewHolder holder;
		target = targetList.get(position);

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.collectlist_item, null);
			// 定位
			holder.logo = (ImageView) convertView
					.findViewById(R.id.collectlistitem_btn_ico);
			holder.title = (TextView) convertView
					.findViewById(R.id.collectlistitem_text_title);
			holder.timetype = (TextView) convertView
					.findViewById(R.id.collectlistitem_text_type);
			holder.area = (TextView) convertView
					.findViewById(R.id.collectlistitem_text_area);
			holder.in_detail = (ImageView) convertView
					.findViewById(R.id.collectlistitem_btn_in);
			holder.in_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isedit) {
						// The tag is refreshed on every bind, so a recycled row deletes the item
						// it shows now, not the one it was created for.
						int pos = (Integer) v.getTag();
						// 删除数据库中的收藏数据
						TargetDao targetDao = new TargetDao(context);
						targetDao.delCollect(targetList.get(pos));
						// 更新Adapter
						targetList.remove(pos);
						// Removal shifts later items down one index. Rebinding rewrites every
						// visible button tag, so the next click still maps to the right item.
						notifyDataSetChanged();
						handler.sendEmptyMessage(StaticConst.PARSER_USERCOLLECT_SUCCESS);
					}
				}
			});
			holder.position = position;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// This must run for recycled rows too, otherwise the tag would keep the position the row
		// had when it was created.
		holder.in_detail.setTag(position);
		
		if (isedit) {
			holder.in_detail.setImageResource(R.drawable.image_delete);
		} else {
			holder.in_detail.setImageResource(R.drawable.arrow_normal);
		}
		holder.title.setText(target.getTargetname());// title
		String timetable = "月度数据";
		// Time type "3" selects the annual label and "2" the quarterly one; any other value keeps
		// the monthly default. The value must not be null, because equals is called on it.
		if (target.getTimetype().equals("3")) {
			timetable = "年度数据";
		} else if (target.getTimetype().equals("2")) {
			timetable = "季度数据";
		}
		
		holder.timetype.setText(timetable);// timetype
		holder.area.setText(target.getAreaname());// area
		//logo
		mImageLoader
				.displayImage(
						UtilManager
								.getVPNurl(target.getSorticon(), context),
						holder.logo, options,
						new SimpleImageLoadingListener() {
							// All loading callbacks are empty, so the only feedback comes from the
							// placeholder images in options.
							@Override
							public void onLoadingStarted(String uri,
									View view) {
							}

							@Override
							public void onLoadingFailed(
									String uri, View view,
									FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(
									String uri, View view,
									Bitmap loadedImage) {
							}
						},
						new ImageLoadingProgressListener() {
							@Override
							public void onProgressUpdate(
									String url,
									View view, int current,
									int total) {
							}
						});
		return convertView;
	}

	/* class ViewHolder */
	static class ViewHolder {
		String url;					
		ImageView logo;			
		TextView title;
		TextView timetype;
		TextView area;
		ImageView in_detail;
		int position;
	}

}
