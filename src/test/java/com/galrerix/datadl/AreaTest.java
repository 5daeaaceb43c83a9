/*
 * Robolectric tests of the area screens: the FX tiles on MainActivity2, MainActivity's year, month
 * and news tabs, the SortsActivity grid and its SortAdapter cells, and TargetlistActivity's list.
 * Screens are opened through AppHost, and waitForApp lets their background loading finish before
 * the checks. An activity the app starts is not launched. Instead, its intent is read back from
 * Robolectric's record and its class and extras are checked. The expected counts, ids and titles
 * are those of the answers the screens receive for these requests.
 */
package com.galrerix.datadl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerix.datadl.activity.BaseActivity;
import com.galrerix.datadl.activity.MainActivity;
import com.galrerix.datadl.activity.MainActivity2;
import com.galrerix.datadl.activity.NewsActivity;
import com.galrerix.datadl.activity.SearchActivity;
import com.galrerix.datadl.activity.SortsActivity;
import com.galrerix.datadl.activity.TargetDetailActivity;
import com.galrerix.datadl.activity.TargetlistActivity;
import com.galrerix.datadl.adapter.SortAdapter;
import com.galrerix.datadl.model.Sorts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The FX tiles, an area's tabs, its sorts and a sort's targets. */
@RunWith(RobolectricTestRunner.class)
public class AreaTest extends WithServer {

	/**
	 * A group screen hosts its tab as a local activity. This returns the tab shown now, so a check
	 * after a menu tap sees the newly chosen tab.
	 */
	private static Activity tab(Activity group) {
		return ((ActivityGroup) group).getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * The FX tiles send areaType 0, 1 and 2 in tile order.
	 */
	private static Intent area(int areaType) {
		return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("areaType", areaType);
	}

	@Test
	public void fxTilesOpenTheAreaScreenWithTitleAndAreaType() throws Exception {
		// setup runs create, start and resume, so the menu listeners are in place before the
		// clicks.
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		main.findViewById(R.id.menu_img_fx).performClick();
		Activity fx = tab(main);
		int[] tiles = { R.id.index_img_dlds, R.id.index_img_lnds, R.id.index_img_gjds };
		String[] titles = { "大连数据", "辽宁数据", "国家数据" };
		for (int i = 0; i < tiles.length; i++) {
			fx.findViewById(tiles[i]).performClick();
			// nextStartedActivity removes the intent from the record, so each loop pass sees only
			// its own tile's start.
			Intent started = AppHost.nextStartedActivity();
			assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
			assertEquals(titles[i], started.getStringExtra("fx_title"));
			assertEquals(i, started.getIntExtra("areaType", -1));
		}
	}

	@Test
	public void areaScreenHostsYearAndMonthSortsAndTheNewsTabOnlyForDalian() throws Exception {
		Activity dalian = AppHost.open(area(0).putExtra("fx_title", "大连数据"));
		assertEquals("大连数据", ((TextView) dalian.findViewById(R.id.fx_text_title)).getText().toString());
		assertEquals(View.VISIBLE, dalian.findViewById(R.id.fx_framelayout_news).getVisibility());
		// The default tab is the year sorts with timetype "3", and the month tab gives "-3". Both
		// are string extras.
		assertEquals("3", tab(dalian).getIntent().getStringExtra("timetype"));
		dalian.findViewById(R.id.fx_menu_img_month).performClick();
		assertTrue(tab(dalian) instanceof SortsActivity);
		assertEquals("-3", tab(dalian).getIntent().getStringExtra("timetype"));
		dalian.findViewById(R.id.fx_menu_img_news).performClick();
		assertTrue(tab(dalian) instanceof NewsActivity);
		dalian.findViewById(R.id.fx_view_search).performClick();
		// The search button starts a separate activity instead of switching the tab.
		assertEquals(SearchActivity.class.getName(), AppHost.nextStartedActivity().getComponent().getClassName());
		dalian.findViewById(R.id.fx_imageview_back).performClick();
		// Back only finishes the screen, which isFinishing shows without moving the lifecycle.
		assertTrue(dalian.isFinishing());

		Activity liaoning = AppHost.open(area(1));
		// For area 1 the news frame is gone, and the area's areaType is passed on to the tab's
		// intent.
		assertEquals(View.GONE, liaoning.findViewById(R.id.fx_framelayout_news).getVisibility());
		assertEquals(1, tab(liaoning).getIntent().getIntExtra("areaType", -1));
	}

	@Test
	public void sortsGridShowsTheAreasSortsAndOpensOne() throws Exception {
		Activity liaoning = AppHost.open(area(1));
		liaoning.findViewById(R.id.fx_menu_img_month).performClick();
		// The grid fills from a background request, and waitForApp lets that finish before the
		// count is read.
		AppHost.waitForApp();
		GridView grid = (GridView) tab(liaoning).findViewById(R.id.index_gridview_office);
		assertEquals(3, grid.getCount());
		assertEquals("人口", ((Sorts) grid.getItemAtPosition(2)).getSorttitle());

		// A null view with id 2 still reaches the grid's item listener for position 2, the third
		// sort.
		grid.performItemClick(null, 2, 2);
		Intent started = AppHost.nextStartedActivity();
		assertEquals(TargetlistActivity.class.getName(), started.getComponent().getClassName());
		// The started intent joins the sort's id and title with the tab's timetype and the area's
		// id and type. All of these are strings except areaType.
		assertEquals("5", started.getStringExtra("sortid"));
		assertEquals("人口", started.getStringExtra("sorttitle"));
		assertEquals("-3", started.getStringExtra("timetype"));
		// area(1) sets only areaType, so this areaid comes from the app.
		assertEquals("210000", started.getStringExtra("areaid"));
		assertEquals(1, started.getIntExtra("areaType", -1));
	}

	@Test
	public void aSortCellShowsTheTitleAndColourOfItsPositionAlsoWhenReused() throws Exception {
		// Opening the area on its default tab gives a SortsActivity, which serves as the adapter's
		// context and the source of its image loader.
		Activity sorts = tab(AppHost.open(area(1)));
		AppHost.waitForApp();
		// Fourteen sorts are one more than the thirteen colours, which reaches a cell whose colour
		// wraps round.
		ArrayList<Sorts> fourteen = new ArrayList<Sorts>();
		for (int i = 0; i < 14; i++) {
			Sorts sort = new Sorts();
			sort.setSorttitle("分类" + i);
			sort.setSorticon("images/sort1.png");
			fourteen.add(sort);
		}
		SortAdapter adapter = new SortAdapter(sorts, fourteen, ((BaseActivity) sorts).getImageLoader());
		GridView grid = (GridView) sorts.findViewById(R.id.index_gridview_office);
		View cell = adapter.getView(0, null, grid);
		// A recycled cell passed in comes back as the same view, rebound so that its title and
		// colour now belong to position 1.
		assertSame(cell, adapter.getView(1, cell, grid));
		assertEquals("分类1", ((TextView) cell.findViewById(R.id.indexitem_text_name)).getText().toString());
		assertEquals(Color.parseColor("#ffb400"), ((ColorDrawable) cell.getBackground()).getColor());
		// The thirteen colours repeat from the fourteenth cell on.
		View fourteenth = adapter.getView(13, null, grid);
		// Position 13 wraps to slot 0, since 13 mod 13 is 0.
		assertEquals(Color.parseColor("#34a0eb"), ((ColorDrawable) fourteenth.getBackground()).getColor());
	}

	@Test
	public void sortsThatTheServerRefusesShowTheFailureToast() throws Exception {
		// The test's name says timetype "7" is refused for sorts, and the screen is expected to
		// report that refusal with a toast.
		AppHost.open(new Intent(RuntimeEnvironment.getApplication(), SortsActivity.class).putExtra("timetype", "7"));
		AppHost.waitForApp();
		// The toast text must match exactly, full-width punctuation included.
		assertEquals("数据获取失败，请查看您的网络！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void targetListShowsTheSortsTargetsAndOpensOnesDetail() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TargetlistActivity.class).putExtra("sortid", "2")
				.putExtra("sorttitle", "工业").putExtra("timetype", "-3").putExtra("areaType", 2).putExtra("areaid", "100000");
		Activity list = AppHost.open(intent);
		AppHost.waitForApp();
		assertEquals("工业", ((TextView) list.findViewById(R.id.layout_sorttitle)).getText().toString());
		ListView targets = (ListView) list.findViewById(R.id.targetlist_pull_down_view);
		// A count of 1 means this list has no header or footer rows, so position 0 is the target
		// itself.
		assertEquals(1, targets.getCount());

		targets.performItemClick(null, 0, 0);
		Intent started = AppHost.nextStartedActivity();
		assertEquals(TargetDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("202", started.getStringExtra("targetid"));
		assertEquals("规模以上工业增加值", started.getStringExtra("targetname"));
		// This timetype "1" comes from the target, not from the "-3" in the list's own intent.
		assertEquals("1", started.getStringExtra("timetype"));
		assertEquals("工业", started.getStringExtra("sortname"));
		assertEquals(2, started.getIntExtra("areaType", -1));
		list.findViewById(R.id.layout_sort_goback).performClick();
		// The back button finishes the list screen.
		assertTrue(list.isFinishing());
	}
}
