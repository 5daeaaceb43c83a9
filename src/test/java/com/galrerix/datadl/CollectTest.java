/*
 * Drives the favourites screen, reached from MainActivity2's collect menu, and checks the
 * TargetDao calls behind it: insertCollect, isCollect, delCollect and collectList. Each test seeds
 * favourites through the dao built in dao(). It then either queries the dao directly or opens the
 * screen with openFavourites and works its pull-down list, footer, edit button and rows. Seeding
 * has to come before openFavourites, because the first page is read as the screen opens; rows
 * inserted later appear only after a pull-down refresh. The list's header row holds position 0, so
 * data starts at position 1, and getCount includes the header and the footer.
 */
package com.galrerix.datadl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerix.datadl.activity.MainActivity2;
import com.galrerix.datadl.activity.TargetDetailActivity;
import com.galrerix.datadl.dao.TargetDao;
import com.galrerix.datadl.model.Targets;
import com.galrerix.datadl.util.PullDownView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The favourites, and the rules of TargetDao they rest on. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest extends WithServer {
	/**
	 * Rebuilt before each test over the Robolectric application, so the favourites seeded through
	 * it are the ones the screen later lists.
	 */
	private TargetDao dao;

	@Before
	public void dao() {
		dao = new TargetDao(RuntimeEnvironment.getApplication());
	}

	/**
	 * Only the key fields and the time vary; the name is "指标" plus the id, so rows can be told
	 * apart by title. The sort id is always 2, which the list turns into the sort2.png icon URL.
	 * The time orders the list, and callers pass null where only the key is looked up.
	 */
	private static Targets target(String targetid, String areaid, String timetype, String time) {
		Targets t = new Targets();
		t.setTargetid(targetid);
		t.setTargetname("指标" + targetid);
		t.setSortid("2");
		t.setSortname("工业");
		t.setAreaid(areaid);
		t.setAreaname("辽宁");
		t.setTimetype(timetype);
		t.setTime(time);
		return t;
	}

	/**
	 * Toasts are reset after startup so that only the favourites screen's toasts are seen. The
	 * second wait lets the first page load before callers read the list.
	 */
	private Activity openFavourites() throws Exception {
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		AppHost.waitForApp();
		ShadowToast.reset();
		main.findViewById(R.id.menu_img_collect).performClick();
		AppHost.waitForApp();
		return ((ActivityGroup) main).getLocalActivityManager().getCurrentActivity();
	}

	private static ListView list(Activity collect) {
		return ((PullDownView) collect.findViewById(R.id.collect_pull_down_view)).getListView();
	}

	/**
	 * getChildAt counts only on-screen rows, so the adapter position is shifted by the first
	 * visible position; for example, position 1 with the header showing at 0 is child 1.
	 */
	private static String title(ListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return ((TextView) row.findViewById(R.id.collectlistitem_text_title)).getText().toString();
	}

	@Test
	public void favouritesListNewestFirstWithSortIconsAndPagesOf15() throws Exception {
		// Seventeen favourites with ids 910 to 926, and seconds 10 to 26 in their times, so 926 is
		// the newest.
		for (int i = 10; i < 27; i++) {
			dao.insertCollect(target("9" + i, "210000", "3", "2026-12-01 10:00:" + i));
		}
		ListView list = list(openFavourites());
		// One page is 15 favourites; with the header and the footer that makes 17 rows.
		assertEquals(15 + 2, list.getCount());
		Targets newest = (Targets) list.getItemAtPosition(1);
		assertEquals("926", newest.getTargetid());
		// Built from sort id 2 and the server's image path.
		assertEquals("http://127.0.0.1:9090/dlds/images/sort2.png", newest.getSorticon());
		assertEquals("年度数据", ((TextView) list.getChildAt(1).findViewById(R.id.collectlistitem_text_type)).getText().toString());

		// Pulling down reloads the first page, newest first.
		dao.insertCollect(target("927", "210000", "3", "2026-12-01 10:00:27"));
		// A down at y 10 followed by an up at y 400 is a 390-pixel pull, enough to trigger a
		// refresh.
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 400, 0));
		AppHost.waitForApp();
		// Eighteen are stored now, yet the refresh reloads only the first 15, with the new 927 on
		// top.
		assertEquals(15 + 2, list.getCount());
		assertEquals("927", ((Targets) list.getItemAtPosition(1)).getTargetid());

		// Scrolled to the last row, which brings the footer into view.
		list.setSelection(list.getCount() - 2);
		AppHost.waitForApp();
		// The last child is the footer, and clicking it loads the next page.
		list.getChildAt(list.getChildCount() - 1).performClick();
		AppHost.waitForApp();
		// The second page holds the 3 remaining favourites, giving 18 data rows plus the header
		// and the footer.
		assertEquals(18 + 2, list.getCount());
		// Position 18 is the last data row, the oldest favourite, 910.
		assertEquals("910", ((Targets) list.getItemAtPosition(18)).getTargetid());
	}

	@Test
	public void noFavouritesShowsItsToast() throws Exception {
		// Nothing is seeded, so the screen opens empty and shows its no-favourites toast.
		openFavourites();
		assertEquals("暂无收藏的数据！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editModeDeletesARowAndARowOpensItsDetail() throws Exception {
		dao.insertCollect(target("201", "210000", "3", "2026-12-01 10:00:01"));
		// 202 has the later time, so it is the first row.
		dao.insertCollect(target("202", "210000", "1", "2026-12-01 10:00:02"));
		Activity collect = openFavourites();
		ListView list = list(collect);
		Button edit = (Button) collect.findViewById(R.id.collect_btn_edit);
		// The first click enters edit mode, and the button reads 完成.
		edit.performClick();
		assertEquals("完成", edit.getText().toString());
		ShadowToast.reset();
		// Row 1 is 202; its in-row button deletes it and shows one toast.
		list.getChildAt(1).findViewById(R.id.collectlistitem_btn_in).performClick();
		AppHost.waitForApp();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(1 + 2, list.getCount());
		// isCollect needs only the key fields, so the time is null.
		assertFalse(dao.isCollect(target("202", "210000", "1", null)));
		assertTrue(dao.isCollect(target("201", "210000", "3", null)));
		assertEquals("指标201", title(list, 1));

		// A second click leaves edit mode and puts back the 删除 text.
		edit.performClick();
		assertEquals("删除", edit.getText().toString());
		// Outside edit mode a row opens its detail, with areaType -1 and the area taken from the
		// stored favourite.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent started = AppHost.nextStartedActivity();
		assertEquals(TargetDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("201", started.getStringExtra("targetid"));
		assertEquals(-1, started.getIntExtra("areaType", 0));
		assertEquals("210000", started.getStringExtra("areaid"));
		assertEquals("辽宁", started.getStringExtra("areaname"));
	}

	@Test
	public void aFavouriteIsKeyedByTargetAreaAndTimetype() {
		// The key is target id, area id and timetype together; the three misses each change
		// exactly one of them.
		dao.insertCollect(target("101", "210200", "3", "2026-12-01 10:00:01"));
		assertTrue(dao.isCollect(target("101", "210200", "3", null)));
		assertFalse(dao.isCollect(target("101", "210000", "3", null)));
		assertFalse(dao.isCollect(target("101", "210200", "1", null)));
		assertFalse(dao.isCollect(target("102", "210200", "3", null)));

		// The same target in another area is a separate favourite, and deleting one leaves the
		// other in place.
		dao.insertCollect(target("101", "210000", "3", "2026-12-01 10:00:02"));
		dao.delCollect(target("101", "210200", "3", null));
		assertFalse(dao.isCollect(target("101", "210200", "3", null)));
		assertTrue(dao.isCollect(target("101", "210000", "3", null)));
	}

	@Test
	public void collectListTakesARowOffsetNotAPage() {
		for (int i = 0; i < 5; i++) {
			// Ids 300 to 304 with rising times, so newest first the order is 304, 303, 302, 301,
			// 300.
			dao.insertCollect(target("30" + i, "210200", "3", "2026-12-01 10:00:0" + i));
		}
		// The first argument skips 2 rows, which lands on 302; the second is how many to return.
		assertEquals("302", dao.collectList(2, 1).get(0).getTargetid());
		// Skipping 3 leaves only 301 and 300, so a request for 10 returns 2.
		assertEquals(2, dao.collectList(3, 10).size());
	}
}
