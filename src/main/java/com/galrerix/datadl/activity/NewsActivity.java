/*
 * Loads a list of news items for the user's area on a background NewsThread and shows them in a
 * pull-down list, with the handler on the main thread applying each result. isMore tells the
 * success case whether to replace the list (refresh) or append to it (more), and isloading is 1
 * from a request until its reply code arrives. Pulling to load more makes no request: it posts
 * PARSER_NEWS_MORE at once. Tapping an item opens TargetDetailActivity for that item's special
 * target.
 */
package com.galrerix.datadl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerix.datadl.R;
import com.galrerix.datadl.adapter.NewsAdapter;
import com.galrerix.datadl.model.News;
import com.galrerix.datadl.staticconst.StaticConst;
import com.galrerix.datadl.thread.NewsThread;
import com.galrerix.datadl.util.PullDownView;
import com.galrerix.datadl.util.ToastManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

/**
 * Shows news items in a pull-down list. Handler codes: PARSER_NEWS_SUCCESS is a result,
 * PARSER_NEWS_MORE means no more data, and PARSER_NEWS_ERROR is a failure; each one ends the
 * refresh state and hides the loading view.
 */
public class NewsActivity extends BaseActivity implements PullDownView.OnPullDownListener {
	private static final String LOADTOASTTEXT = "数据加载中，请稍候...！";
	protected static final String TAG = "NewsActivity";
	private PullDownView newsPullDownView;
	private ListView newsListView;
	private NewsAdapter newsListAdapter;
	/**
	 * The adapter is built on this same list object, so it is changed in place rather than
	 * replaced.
	 */
	private ArrayList<News> news = new ArrayList<News>();
	private LinearLayout netloadingLayout;
	private int pagecount = 30;

	private int isloading = 0;// 是否正在获取数据，防置线程加载提交
	private int isMore = 0;// 是否请求更多的数据（0：否 1：是）
	private int currentpage = 1;// 请求页码
	private TextView news_text_time;// 数据周期展示控件

	private ImageLoader mImageLoader = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The image loader is taken from BaseActivity before the layout is built.
			mImageLoader=getImageLoader();
			setContentView(R.layout.news);
			initView();
			requestNewsTargets(1, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the page is kept in currentpage; the thread itself gets this activity, the handler and
	 * getAreaid(). isloading and isMore are set after the thread starts, but when this runs on the
	 * main thread, as from onCreate, the handler cannot process the reply until this method
	 * returns, so it always sees the new isMore.
	 */
	private void requestNewsTargets(int page, int ismore) {
		Log.e(TAG, "获取最新列表page：" + page + ",ismore:" + ismore);
		currentpage = page;
		getArea();
		NewsThread newsThread = new NewsThread(this, handler, getAreaid());// 有效数据辖区
		newsThread.start();
		isloading = 1;
		isMore = ismore;
	};

	private void initView() {
		netloadingLayout = (LinearLayout) findViewById(R.id.news_layout_middle_netloading);
		newsPullDownView = (PullDownView) findViewById(R.id.news_pull_down_view);
		newsPullDownView.setOnPullDownListener(this);
		newsListView = newsPullDownView.getListView();
		newsListView.setSelector(R.color.transparent);
		newsListView.setDividerHeight(0);
		newsListView.setOnItemClickListener(newlistOnItemClickListener);
		netloadingLayout.setVisibility(View.VISIBLE);
		news_text_time = (TextView) findViewById(R.id.news_text_time);

	}

	private AdapterView.OnItemClickListener newlistOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The click position is shifted down by one before indexing news, so position 1 maps
			// to news.get(0); position 0 would give index -1 and throw.
			News news2 = news.get(arg2 - 1);
			goSpecialDetails(news2);
		}
	};

	private void goSpecialDetails(News news) {
		Intent intent = new Intent();
		intent.putExtra("targetname", news.getSpecialname());
		intent.putExtra("targetid", news.getSpecialid());
		// areaType is copied from the intent that opened this screen, with 0 when it is absent.
		intent.putExtra("areaType", getIntent().getIntExtra("areaType", 0));
		// The newest values are those of the yearly targets, as the detail's 年度 label says.
		intent.putExtra("timetype", "3");
		intent.setClass(NewsActivity.this, TargetDetailActivity.class);
		startActivity(intent);
	}

	/**
	 * 加载最新处理
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings({ "unchecked", "unused" })
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case StaticConst.PARSER_NEWS_SUCCESS:// 成功
			{
				if (isMore == 0) {
					Log.d(TAG, "获取刷新列表");
					news.clear();
				}
				Map<String, Object> result = (Map<String, Object>) msg.obj;
				ArrayList<News> tempnews = (ArrayList<News>) result.get("list");
				news_text_time.setText("数据周期：" + result.get("timelabel").toString());
				if (tempnews != null && tempnews.size() > 0) {
					for (int i = 0; i < tempnews.size(); i++) {
						news.add(tempnews.get(i));
					}
					resetNewslist();
				} else {
					if (isMore == 1) {
						ToastManager.showToast(NewsActivity.this, "没有更多数据了！", 1000);
					} else {
						ToastManager.showToast(NewsActivity.this, "暂无发布的数据！", 1000);
					}
				}
				isloading = 0;
				newsPullDownView.RefreshComplete();
				newsPullDownView.notifyDidMore();
				netloadingLayout.setVisibility(View.GONE);
			}
				break;
			case StaticConst.PARSER_NEWS_MORE:// 返回无数据
			{
				isloading = 0;
				ToastManager.showToast(NewsActivity.this, "没有更多数据了！", 1000);
				newsPullDownView.RefreshComplete();
				newsPullDownView.notifyDidMore();
				netloadingLayout.setVisibility(View.GONE);
			}
				break;
			case StaticConst.PARSER_NEWS_ERROR:
			{
				isloading = 0;
				newsPullDownView.RefreshComplete();
				newsPullDownView.notifyDidMore();
				netloadingLayout.setVisibility(View.GONE);
			}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 重新设定最新列表
	 */
	private void resetNewslist() {
		if (newsListAdapter != null) {
			newsListAdapter.notifyDataSetChanged();
		} else {
			newsListAdapter = new NewsAdapter(this, news);
			newsListView.setAdapter(newsListAdapter);
			/** 设定自动加载更多 **/
			newsPullDownView.enableAutoFetchMore(true, 0);
		}
		newsPullDownView.RefreshComplete();
		newsPullDownView.notifyDidMore();
	}

	@Override
	public void onRefresh() {
		Log.e(TAG, "onRefresh");
		requestNewsTargets(1, 0);
	}

	@Override
	public void onMore() {
		Log.e(TAG, "onMore");
		handler.sendEmptyMessage(StaticConst.PARSER_NEWS_MORE);
	}

}
