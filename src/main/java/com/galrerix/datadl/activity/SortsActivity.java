/*
 * Loads the sort categories for a time type and area and shows them in a grid. Tapping one opens
 * TargetlistActivity with its id and title plus the same time type and area. onCreate resolves the
 * area and starts a SortsThread, and handler copies the thread's list into sortList and binds or
 * refreshes SortAdapter.
 */
package com.galrerix.datadl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.galrerix.datadl.R;
import com.galrerix.datadl.adapter.SortAdapter;
import com.galrerix.datadl.model.Sorts;
import com.galrerix.datadl.staticconst.StaticConst;
import com.galrerix.datadl.thread.SortsThread;
import com.galrerix.datadl.util.ToastManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SortsActivity extends BaseActivity {

	private
	ImageLoader mImageLoader = null;// 图片获取异步处理器
	private GridView sortGridView;
	private ArrayList<Sorts> sortList = new ArrayList<Sorts>();
	private SortAdapter sortAdapter;
	private LinearLayout netloadingLayout;
	private String timetype;
	private String areaid;
	private int areaType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try
		{
			setContentView(R.layout.index);
			mImageLoader = getImageLoader();
			timetype = getIntent().getStringExtra("timetype");
			// areaType from the Intent (default 0) indexes the areaId string array resource, so
			// areaType 2 selects its third entry. Any exception in this setup, such as an index
			// past the array's end, is only printed, and no SortsThread starts.
			String areaids[] = getResources().getStringArray(R.array.areaId);
			areaType = getIntent().getIntExtra("areaType", 0);
			areaid = areaids[areaType];
			initView();
			new SortsThread(SortsActivity.this, handler, timetype, areaid).start();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		netloadingLayout = (LinearLayout) findViewById(R.id.index_layout_middle_netloading);
		sortGridView = (GridView) findViewById(R.id.index_gridview_office);
		netloadingLayout.setVisibility(View.VISIBLE);
		sortGridView.setOnItemClickListener(officegridOnItemClickListener);
	}

	private void resetSorts() {
		if (sortAdapter != null) {
			sortAdapter.notifyDataSetChanged();
		}
		else
		{
			// The adapter holds sortList itself, so later updates only need notifyDataSetChanged
			// after the list changes in place.
			sortAdapter = new SortAdapter(this, sortList, mImageLoader);
			sortGridView.setAdapter(sortAdapter);
		}
	}
	
	/*gridview点击事件*/
	private AdapterView.OnItemClickListener officegridOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A null entry is skipped, so tapping it does nothing.
			Sorts sorts = sortList.get(position);
			if (sorts!= null) {
				Intent intent = new Intent();
				intent.putExtra("sortid", sortList.get(position).getSortid());
				intent.putExtra("sorttitle", sortList.get(position).getSorttitle());
				intent.putExtra("timetype", timetype);
				intent.putExtra("areaType", areaType);
				intent.putExtra("areaid", areaid);
				intent.setClass(SortsActivity.this, TargetlistActivity.class);
				startActivity(intent);
			}
		}
	};

	/*消息接收刷新*/
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 线程获取的实例化的Object类型的数据进行操作和更新其他界面
			case StaticConst.PARSER_SORTS_SUCCESS:
				ArrayList<Sorts> tempArrayList = (ArrayList<Sorts>) msg.obj;
				// A null or empty result keeps the previous sortList; otherwise the list is
				// replaced. In both cases the grid is refreshed and the loading layout is hidden.
				if (tempArrayList != null && tempArrayList.size() > 0) {
					sortList.clear();
					for (int i = 0; i < tempArrayList.size(); i++) {
						sortList.add(tempArrayList.get(i));
					}
				}
				resetSorts();
				netloadingLayout.setVisibility(View.GONE);
				break;
			// On failure the grid keeps what it had, and only a toast is shown before the loading
			// layout is hidden.
			case StaticConst.PARSER_SORTS_ERROR:
				ToastManager.showToast(SortsActivity.this,
						"数据获取失败，请查看您的网络！", 1000);
				netloadingLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
}
