package com.galrerix.datadl.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrerix.datadl.R;

/**
 * 下拉刷新、上拉更多的列表。The list's first row is the pull_down_head header and its last row
 * the pulldown_footer footer, so list positions are one ahead of the caller's data. Pulling the
 * list down past its top and letting go calls onRefresh until RefreshComplete; tapping the footer,
 * or scrolling to it while auto fetch is on, calls onMore until notifyDidMore.
 */
public class PullDownView extends LinearLayout {

	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	private ListView listView;
	private ProgressBar headProgressBar;
	private TextView headTipsTextView;
	private ProgressBar footerProgressBar;
	private TextView footerTextView;
	private OnPullDownListener onPullDownListener;

	private boolean isRefreshing = false;
	private boolean isFetchingMore = false;
	private boolean enableAutoFetchMore = false;
	private int autoFetchIndex = 0;
	/** Where a pull started, or -1 while the list is not being pulled at its top. */
	private float pullStartY = -1;
	private int pullDistance;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.pull_down_head, null);
		headProgressBar = (ProgressBar) header.findViewById(R.id.head_progressBar);
		headTipsTextView = (TextView) header.findViewById(R.id.head_tipsTextView);
		View footer = inflater.inflate(R.layout.pulldown_footer, null);
		footerProgressBar = (ProgressBar) footer.findViewById(R.id.pulldown_footer_loading);
		footerTextView = (TextView) footer.findViewById(R.id.pulldown_footer_text);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchMore();
			}
		});

		listView = new ListView(context);
		// Neither row is an item: a tap on them never reaches the caller's item listener.
		listView.addHeaderView(header, null, false);
		listView.addFooterView(footer, null, false);
		listView.setOnTouchListener(pullListener);
		listView.setOnScrollListener(scrollListener);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ListView getListView() {
		return listView;
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		onPullDownListener = listener;
	}

	/**
	 * With enable on, scrolling to within index rows of the footer fetches more.
	 */
	public void enableAutoFetchMore(boolean enable, int index) {
		enableAutoFetchMore = enable;
		autoFetchIndex = index;
	}

	/** Ends a refresh: the header shows its pull hint again. */
	public void RefreshComplete() {
		isRefreshing = false;
		headProgressBar.setVisibility(View.GONE);
		headTipsTextView.setText("下拉刷新");
	}

	/** Ends a fetch of more rows: the footer shows its tap hint again. */
	public void notifyDidMore() {
		isFetchingMore = false;
		footerProgressBar.setVisibility(View.GONE);
		footerTextView.setText("更多");
	}

	private void refresh() {
		if (isRefreshing || onPullDownListener == null) {
			return;
		}
		isRefreshing = true;
		headProgressBar.setVisibility(View.VISIBLE);
		headTipsTextView.setText("正在刷新...");
		onPullDownListener.onRefresh();
	}

	private void fetchMore() {
		if (isFetchingMore || onPullDownListener == null) {
			return;
		}
		isFetchingMore = true;
		footerProgressBar.setVisibility(View.VISIBLE);
		footerTextView.setText("加载中...");
		onPullDownListener.onMore();
	}

	private boolean isAtTop() {
		return listView.getFirstVisiblePosition() == 0
				&& (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= 0);
	}

	private OnTouchListener pullListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				pullStartY = isAtTop() ? event.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (pullStartY < 0 && isAtTop()) {
					pullStartY = event.getY();
				}
				if (pullStartY >= 0 && !isRefreshing) {
					headTipsTextView.setText(event.getY() - pullStartY > pullDistance ? "松开刷新" : "下拉刷新");
				}
				break;
			case MotionEvent.ACTION_UP:
				if (pullStartY >= 0 && event.getY() - pullStartY > pullDistance) {
					refresh();
				} else if (!isRefreshing) {
					headTipsTextView.setText("下拉刷新");
				}
				pullStartY = -1;
				break;
			case MotionEvent.ACTION_CANCEL:
				pullStartY = -1;
				break;
			}
			// The list still scrolls and taps as usual.
			return false;
		}
	};

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only a scroll by the user that comes to rest at the footer fetches more, not the
			// first layout of a short list.
			if (scrollState == SCROLL_STATE_IDLE && enableAutoFetchMore
					&& view.getLastVisiblePosition() >= view.getCount() - 1 - autoFetchIndex) {
				fetchMore();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};
}
