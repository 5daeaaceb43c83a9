/*
 * Opens MainActivity with areaType 0, switches to its news tab, and checks the list of the area's
 * newest values, the detail opened from a row, and the states of the pull header and the footer.
 * After the menu click, the ActivityGroup's current activity is the news screen, and its
 * PullDownView list is kept in fields for the tests. The values come from the server on the first
 * load. A pull-down reloads them, and a footer click finds no further page.
 */
package com.galrerix.datadl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerix.datadl.activity.MainActivity;
import com.galrerix.datadl.activity.TargetDetailActivity;
import com.galrerix.datadl.util.PullDownView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The newest values of an area, in the pull-down list. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest extends WithServer {
	private Activity news;
	private PullDownView pullDownView;
	private ListView list;

	@Before
	public void openNews() throws Exception {
		// This areaType 0 reappears in the detail intent that a row opens.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("areaType", 0);
		Activity dalian = AppHost.open(intent);
		dalian.findViewById(R.id.fx_menu_img_news).performClick();
		AppHost.waitForApp();
		news = ((ActivityGroup) dalian).getLocalActivityManager().getCurrentActivity();
		pullDownView = (PullDownView) news.findViewById(R.id.news_pull_down_view);
		list = pullDownView.getListView();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void newsListsTheAreasNewestValuesAndARowOpensItsDetail() throws Exception {
		// The period line comes from the server's time label.
		assertEquals("数据周期：2014年", text(news.getWindow().getDecorView(), R.id.news_text_time));
		// The pull header and the footer are rows too: the data sits one position ahead.
		assertEquals(6 + 2, list.getCount());
		View first = list.getChildAt(1);
		assertEquals("地区生产总值", text(first, R.id.newsitem_name));
		assertEquals("7655.6 亿元", text(first, R.id.newsitem_value));
		assertEquals("增速：5.8%", text(first, R.id.newsitem_speed));

		// Position 1 is the first data row, just after the pull header.
		list.performItemClick(first, 1, 1);
		Intent started = AppHost.nextStartedActivity();
		assertEquals(TargetDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("101", started.getStringExtra("targetid"));
		assertEquals("地区生产总值", started.getStringExtra("targetname"));
		// The detail receives the same areaType 0 the screen was opened with.
		assertEquals(0, started.getIntExtra("areaType", -1));
		assertEquals("3", started.getStringExtra("timetype"));
	}

	private TextView period() {
		return (TextView) news.findViewById(R.id.news_text_time);
	}

	/**
	 * One pointer at x 100, with equal down time and event time.
	 */
	private void touch(int action, float y) {
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
	}

	@Test
	public void pullingTheListDownRefreshesAndTheFooterFetchesMore() throws Exception {
		touch(MotionEvent.ACTION_DOWN, 10);
		// A 390-pixel downward move before release puts the header in its release-to-refresh
		// state.
		touch(MotionEvent.ACTION_MOVE, 400);
		assertEquals("松开刷新", text(list.getChildAt(0), R.id.head_tipsTextView));
		ShadowToast.reset();
		// Cleared, so the period assertion below proves that the refresh set it again.
		period().setText("");
		touch(MotionEvent.ACTION_UP, 400);
		// Between release and the server's answer, the header shows that it is refreshing.
		assertEquals("正在刷新...", text(list.getChildAt(0), R.id.head_tipsTextView));
		AppHost.waitForApp();
		// The refresh asks the server again: the list and its period are reloaded, with no toast.
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals("数据周期：2014年", period().getText().toString());
		assertEquals(6 + 2, list.getCount());
		assertEquals("下拉刷新", text(list.getChildAt(0), R.id.head_tipsTextView));

		// Scrolled to the last row, which brings the footer into view.
		list.setSelection(list.getCount() - 2);
		AppHost.waitForApp();
		// The last child is the footer. Clicking it shows the loading text until the reply
		// arrives, then the no-more-data toast, and the text goes back to 更多 with the count
		// unchanged.
		View footer = list.getChildAt(list.getChildCount() - 1);
		footer.performClick();
		assertEquals("加载中...", text(footer, R.id.pulldown_footer_text));
		AppHost.waitForApp();
		assertEquals("没有更多数据了！", ShadowToast.getTextOfLatestToast());
		assertEquals("更多", text(footer, R.id.pulldown_footer_text));
		assertEquals(6 + 2, list.getCount());
	}
}
