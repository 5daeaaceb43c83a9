/*
 * Shows the user's collected items as a pull-down list that loads in pages of pagecount rows. Each
 * load goes through requestCollectTargets, which starts a CollectThread with a row range and sets
 * isloading. The handler takes each reply, merges the page into collectList and ends the pull-down
 * state; it is created on the main thread and is also handed to CollectAdapter. onResume always
 * reloads from row 0, while onRefresh and onMore start a load only when none is outstanding.
 * Tapping a row opens TargetDetailActivity for it, and the edit button switches the adapter
 * between normal and edit mode.
 */
package com.galrerix.datadl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrerix.datadl.R;
import com.galrerix.datadl.adapter.CollectAdapter;
import com.galrerix.datadl.model.Targets;
import com.galrerix.datadl.staticconst.StaticConst;
import com.galrerix.datadl.thread.CollectThread;
import com.galrerix.datadl.util.PullDownView;
import com.galrerix.datadl.util.ToastManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CollectActivity extends BaseActivity implements PullDownView.OnPullDownListener {

	private static final String TAG = "CollectActivity";
	private static final String LOADTOASTTEXT = "\u6570\u636e\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u5019...\uff01";
	private ImageLoader mImageLoader = null;
	private ArrayList<Targets> collectList;

	private PullDownView collectPullDownView;
	private ListView collectListView;
	private CollectAdapter collectAdapter;
	/**
	 * Rows asked for per request; requestCollectTargets adds it to the start row to get the end
	 * row.
	 */
	private int pagecount = 15;
	private LinearLayout collectloadingLayout;
	/**
	 * Set to 1 when requestCollectTargets starts a thread and back to 0 when the handler gets a
	 * success or error reply; while it is 1, onRefresh and onMore only show a toast.
	 */
	private int isloading = 0;
	/**
	 * 1 when paging further, 0 for a fresh load. It decides where a request starts and which toast
	 * an empty result shows.
	 */
	private int isMore = 0;
	private int currentpage = 1;
	private Button collectisedit;

	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// On failure the list is left as it is; clearing isloading lets the next pull start a
			// new request, and the pull-down and loading views are closed as they are on success.
			case StaticConst.PARSER_COLLECTSPECIALS_ERROR:
				ToastManager.showToast(CollectActivity.this, "\u6536\u85cf\u5217\u8868\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\uff01", 1000);
				isloading = 0;
				collectPullDownView.RefreshComplete();
				collectPullDownView.notifyDidMore();
				collectloadingLayout.setVisibility(View.GONE);
				break;

			case StaticConst.PARSER_COLLECTSPECIALS_SUCCESS:
				// msg.obj holds the page and msg.arg1 its first row. A page from row 0 replaces the
				// list; another is appended only where the list ends, so a page asked for before
				// the list was cleared or shortened is dropped. A null or empty page adds nothing.
				ArrayList<Targets> tempcollectlist = (ArrayList<Targets>) msg.obj;
				if (msg.arg1 == 0) {
					collectList.clear();
				}
				// Example: with 15 rows loaded, a paging reply with arg1 15 matches the size and
				// is appended; a fresh reply with arg1 0 matches because the list was just
				// cleared.
				boolean followsList = msg.arg1 == collectList.size();
				if (followsList && tempcollectlist != null && tempcollectlist.size() > 0) {
					for (int i = 0; i < tempcollectlist.size(); i++) {
						collectList.add(tempcollectlist.get(i));
					}
				} else if (followsList) {
					// isMore is set when a request starts, so this picks the toast for the latest
					// request: one after paging past the end, another after a fresh load that
					// found nothing.
					if (isMore == 1) {
						ToastManager.showToast(CollectActivity.this, "\u6ca1\u6709\u66f4\u591a\u6536\u85cf\u6570\u636e\uff01", 1000);
					} else {
						ToastManager.showToast(CollectActivity.this, "\u6682\u65e0\u6536\u85cf\u7684\u6570\u636e\uff01", 1000);
					}
				}
				// Runs even when a page was dropped, so the adapter exists after the first reply
				// and the views are told the load has ended.
				refreshcollectlist();
				isloading = 0;
				collectPullDownView.RefreshComplete();
				collectPullDownView.notifyDidMore();
				collectloadingLayout.setVisibility(View.GONE);
				break;
			// Only a toast is shown; the list is not reloaded or changed here.
			case StaticConst.PARSER_USERCOLLECT_SUCCESS:
				ToastManager.showToast(CollectActivity.this, "\u53d6\u6d88\u6536\u85cf\u6210\u529f\uff01", 1000);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect);
		mImageLoader = getImageLoader();
		InitView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e(TAG, "\u8fd4\u56de\u540e\u8c03\u7528\u5524\u9192\u65b9\u6cd5");
		// Reloads from row 0 on first start and each time the screen comes back. collectList
		// already exists because onCreate ran InitView first, and requestCollectTargets reads its
		// size.
		requestCollectTargets(0);
	}

	private void requestCollectTargets(int ismore) {
		Log.e(TAG, "\u83b7\u53d6\u6700\u65b0\u5217\u8868page\uff1a" + collectList.size() + ",ismore:" + ismore);
		// A fresh load starts at row 0, more at the current size. The range runs to start plus
		// pagecount: with 15 loaded, more is 15 to 30.
		int start = ismore == 1 ? collectList.size() : 0;
		new CollectThread(CollectActivity.this, handler, start, start + pagecount).start();
		isloading = 1;
		isMore = ismore;
	}

	/**
	 * 初始化 收藏界面
	 */
	private void InitView() {
		collectloadingLayout = (LinearLayout) findViewById(R.id.collect_layout_middle_netloading);
		collectloadingLayout.setVisibility(View.VISIBLE);
		collectPullDownView = (PullDownView) findViewById(R.id.collect_pull_down_view);
		collectPullDownView.setOnPullDownListener(this);
		collectListView = collectPullDownView.getListView();
		collectListView.setDividerHeight(0);
		collectListView.setOnItemClickListener(collectlistOnItemClickListener);
		collectisedit = (Button) findViewById(R.id.collect_btn_edit);// 编辑
		collectisedit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the first successful reply there is no adapter, so the button does
				// nothing.
				if (collectAdapter != null) {
					// Leaving edit mode restores the row click listener; entering it removes the
					// listener so taps no longer open details.
					if (collectAdapter.getIsedit()) {
						collectisedit.setText("\u5220\u9664");
						collectListView.setOnItemClickListener(collectlistOnItemClickListener);
						collectAdapter.setIsedit(false);
						collectAdapter.notifyDataSetChanged();
					} else {
						collectisedit.setText("\u5b8c\u6210");
						collectListView.setOnItemClickListener(null);
						collectAdapter.setIsedit(true);
						collectAdapter.notifyDataSetChanged();
					}

				}
			}
		});
		// Created empty here and kept for the activity's life; the adapter is later built over
		// this same list, so the handler's clear and add calls show up after notifyDataSetChanged.
		collectList = new ArrayList<Targets>();
	}

	private AdapterView.OnItemClickListener collectlistOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			Log.e(TAG, "collectlistOnItemClickListener");
			// The clicked position is one past the list index, so position 1 opens collectList
			// entry 0.
			Targets temp = collectList.get(arg2 - 1);
			goSpecialDetails(temp);
		}
	};

	/** 跳转到 指标详情页面 */
	private void goSpecialDetails(Targets tempinfo) {
		Intent intent = new Intent();
		intent.putExtra("targetname", tempinfo.getTargetname());
		intent.putExtra("targetid", tempinfo.getTargetid());
		intent.putExtra("timetype", tempinfo.getTimetype());
		intent.putExtra("sortid", tempinfo.getSortid());
		intent.putExtra("sortname", tempinfo.getSortname());
		// areaType is always -1 here, while the other extras come from the tapped entry.
		intent.putExtra("areaType", -1);
		intent.putExtra("areaid", tempinfo.getAreaid());
		intent.putExtra("areaname", tempinfo.getAreaname());

		intent.setClass(this, TargetDetailActivity.class);
		startActivity(intent);

	}

	/**
	 * 刷新收藏列表数据
	 */
	private void refreshcollectlist() {
		Log.e(TAG, "refreshcollectlist");
		// The adapter is built once, on the first reply, over collectList, and auto fetch-more is
		// switched on only then; later replies just notify it.
		if (collectAdapter != null) {
			collectAdapter.notifyDataSetChanged();
		} else {
			collectAdapter = new CollectAdapter(CollectActivity.this, collectList, mImageLoader, handler);
			collectListView.setAdapter(collectAdapter);
			collectPullDownView.enableAutoFetchMore(true, 0);
		}
		collectPullDownView.RefreshComplete();
		collectPullDownView.notifyDidMore();
	}

	@Override
	public void onRefresh() {
		Log.e(TAG, "onRefresh");
		// A pull while a request is outstanding only shows a toast and starts nothing.
		if (isloading == 1) {
			ToastManager.showToast(CollectActivity.this, LOADTOASTTEXT, 1000);
		} else {
			requestCollectTargets(0);
		}
	}

	@Override
	public void onMore() {
		Log.e(TAG, "onMore");
		if (isloading == 1) {
			ToastManager.showToast(CollectActivity.this, LOADTOASTTEXT, 1000);
		} else {
			// Asks for the rows after the ones already held.
			requestCollectTargets(1);
		}
	}

}
