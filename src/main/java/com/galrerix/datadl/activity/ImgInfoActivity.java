/*
 * Shows image URLs passed in the intent as a swipeable pager, one image per page, with a
 * current/total counter. onCreate finds the views, builds the display options and then calls
 * initDate, which hands the "imglist" extra to setScreen and moves to the "imgnum" page. setScreen
 * drops null URLs, sets count and then pageCount through initDots, inflates one page per image
 * with newBtnPage and wraps the pages in a CirclePagerAdapter. Pager positions are taken modulo
 * pageCount before the counter is updated, so a position far above zero still shows the right page
 * number.
 */
package com.galrerix.datadl.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerix.datadl.R;
import com.galrerix.datadl.adapter.CirclePagerAdapter;
import com.galrerix.datadl.util.MulitPointTouchListener;
import com.galrerix.datadl.util.TextProgressBar;
import com.galrerix.datadl.util.UtilManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ImgInfoActivity extends BaseActivity {
	private static final String TAG = "ImgInfoActivity";
	private TextView titleTextView;
	private ImageButton backButton;
	private int infoid = -1;
	private int infodtid = -1;
	private ImageLoader mImageLoader = null;
	private ViewPager viewPager;// 图片轮播的 ViewPager
	private List<View> views;// 单个图片内容信息
	/**
	 * Number of non-null URLs; it stays 1 until setScreen sets it, and initDots and the page loop
	 * read it.
	 */
	private int count = 1;// 滚动的图片个数
	private int itemsOnpage = 1;// 每页仅展示1条数据
	/**
	 * Set by initDots; onPageSelected and setCurDot use it to fold pager positions into
	 * 0..pageCount-1.
	 */
	private int pageCount;// 所有页个数
	private CirclePagerAdapter pagerAdapter = null;
	private ArrayList<String> imginfos;
	private TextView currentpageTextView = null;
	private TextView countpageTextView = null;
	// 图片显示参数
	DisplayImageOptions options;
	private HashMap<String, String> imginfolistloading = new HashMap<String, String>();

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 暂无需要处理的消息
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imginfo);
		mImageLoader = getImageLoader();
		initView();
		// Built before initDate because every page made there passes these options to the image
		// loader. Images are cached in memory and on disk and decoded as RGB_565, which uses 2
		// bytes per pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.placeholder_loading).showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.bad_face).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		try {
			initDate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initDate() {
		Intent intent = getIntent();
		if (intent != null) {
			imginfos = intent.getStringArrayListExtra("imglist");
			setScreen(imginfos);
			// imgnum is 1-based with a default of 1, so imgnum 3 selects item 2. This runs after
			// setScreen and so replaces the position setScreen chose.
			viewPager.setCurrentItem(intent.getIntExtra("imgnum", 1) - 1);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		titleTextView = (TextView) findViewById(R.id.imginfo_text_title);
		backButton = (ImageButton) findViewById(R.id.imginfo_btn_back);
		backButton.setOnClickListener(backOnClickListener);
		currentpageTextView = (TextView) findViewById(R.id.imginfo_currentpage);
		countpageTextView = (TextView) findViewById(R.id.imginfo_countpage);
		viewPager = (ViewPager) findViewById(R.id.imginfo_viewpage_imginfo);
		views = new ArrayList<View>();
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(pagechangeListener);
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ImgInfoActivity.this.finish();
		}
	};

	/**
	 * 计算总页数并初始化页码显示
	 */
	private void initDots() {
		// Rounds up: 5 images at 2 per page give 5 / 2 + 1 = 3 pages; with itemsOnpage 1,
		// pageCount equals count.
		if (count % itemsOnpage == 0) {// 刚好能分配完成
			pageCount = count / itemsOnpage;
		} else {
			pageCount = count / itemsOnpage + 1;
		}
		countpageTextView.setText("/" + pageCount);
		currentpageTextView.setText("1");
	}

	/**
	 * 更新当前页码显示
	 * 
	 * @param position
	 *            当前页位置
	 */
	private void setCurDot(int position) {
		// Positions outside 0..pageCount-1 leave the counter unchanged; inside that range it shows
		// position + 1.
		if (position < 0 || position > pageCount - 1) {
			return;
		}
		currentpageTextView.setText(position + 1 + "");
	}

	/** 根据图片列表生成轮播页面 */
	private void setScreen(ArrayList<String> allList) {
		// Clearing both the pager and the views list lets a later call rebuild the pages from
		// scratch.
		if (viewPager != null) {
			viewPager.removeAllViews();
		}
		if (views != null) {
			views.clear();
		} else {
			views = new ArrayList<View>();
		}
		ArrayList<String> list = new ArrayList<String>();
		if (allList != null) {
			// A null URL gives no page, so it is neither counted nor paged.
			allList.removeAll(Collections.singleton((String) null));
			count = allList.size();
		}
		initDots();
		View pageView;
		if (count != 2) {
			// Each URL is added to list. A page is made once the list holds itemsOnpage URLs, or
			// at the last URL for a shorter final group, and then the list starts over. With
			// itemsOnpage 1, every URL gets its own page.
			for (int i = 0; i < count; i++) {
				String temp = allList.get(i);
				list.add(temp);
				if ((i + 1) % itemsOnpage == 0) {// 刚好能分配完成
					pageView = newBtnPage(list, i + 1);
					if (pageView != null) {
						views.add(pageView);
						list.clear();
					} else {
						i--;
					}
				} else if (i == count - 1) {// 末尾数量不够的时候
					pageView = newBtnPage(list, i + 1);
					if (pageView != null) {
						views.add(pageView);
					} else {
						i--;
					}
				}
			}
		} else {
			for (int i = 0; i < count; i++) {
				String temp = allList.get(i);
				list.add(temp);
				if ((i + 1) % itemsOnpage == 0) {// 刚好能分配完成
					pageView = newBtnPage(list, i + 1);
					if (pageView != null) {
						views.add(pageView);
						list.clear();
					} else {
						i--;
					}
				} else if (i == count - 1) {// 末尾数量不够的时候
					pageView = newBtnPage(list, i + 1);
					if (pageView != null) {
						views.add(pageView);
					} else {
						i--;
					}
				}
			}
		}

		// The adapter gets the same views list filled above.
		pagerAdapter = new CirclePagerAdapter(views);
		viewPager.setOnPageChangeListener(pagechangeListener);
		viewPager.setAdapter(pagerAdapter);
		// Starting near 32767 rather than at 0 puts the first image far from the pager's lower
		// end. Example: with pageCount 5, 32767 % 5 = 2, so pos = 32765, and 32765 % 5 = 0 maps to
		// the first image.
		if (pageCount > 1) {
			int pos = 32767;
			pos = pos - pos % pageCount;// 取余结果刚好为0（开始位置）
			viewPager.setCurrentItem(pos);
		} else {
			viewPager.setCurrentItem(0);
		}
	}

	/**
	 * 生成单张图片的页面
	 */
	private View newBtnPage(ArrayList<String> list, int page) {
		Log.e(TAG, "\u751f\u6210\u9875\u9762grid\uff1a" + page);

		// Only the first URL of the group is shown, which with itemsOnpage 1 is the whole group;
		// page is used only in the log.
		String info = list.get(0);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View convertView = null;
		// A null URL inflates nothing and the method returns null.
		if (info != null) {
			convertView = inflater.inflate(R.layout.imginfo_page, null);
			ImageView image1 = (ImageView) convertView.findViewById(R.id.imginfopage_img);
			final TextProgressBar progressBar = (TextProgressBar) convertView.findViewById(R.id.imginfopage_item_img_progress);// 进度
			// The progress bar appears at 0 when loading starts and is hidden on failure or
			// completion.
			getImageLoader().displayImage(UtilManager.getVPNurl(info, this), image1, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					progressBar.setProgress(0);
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					progressBar.setVisibility(View.GONE);
				}
			}, new ImageLoadingProgressListener() {
				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total) {
					// Shows the share loaded as a rounded percentage; for example, current 512 of
					// total 2048 gives 25.
					progressBar.setProgress(Math.round(100.0f * current / total));
				}
			});
			image1.setOnTouchListener(new MulitPointTouchListener(this, 0));
			Log.e(TAG, "urlString" + info);
		}
		return convertView;
	}

	/** 滚动触发事件 */
	private ViewPager.OnPageChangeListener pagechangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Example: position 32767 with pageCount 5 gives 2, and the counter reads 3.
			int pos = position % pageCount;
			setCurDot(pos);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};
}
