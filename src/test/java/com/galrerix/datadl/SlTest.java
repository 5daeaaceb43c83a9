package com.galrerix.datadl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galrerix.datadl.activity.MainActivity2;
import com.galrerix.datadl.activity.SLActivity;
import com.galrerix.datadl.activity.SLContentActivity;
import com.galrerix.datadl.activity.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The SL home screen and its section screens. */
@RunWith(RobolectricTestRunner.class)
public class SlTest extends WithServer {

	@Test
	public void homeLoadsTheServersImageAndEachTileOpensItsSection() throws Exception {
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		AppHost.waitForApp();
		// MainActivity2 is an ActivityGroup, and the SL screen is the tab activity it hosts, so it
		// is reached through the local activity manager rather than as main itself.
		SLActivity sl = (SLActivity) ((ActivityGroup) main).getLocalActivityManager().getCurrentActivity();
		assertEquals("http://127.0.0.1:9090/dlds/images/home.png", sl.img_url);

		int[] tiles = { R.id.sl_content_cyjj_imageView, R.id.sl_content_msbz_imageView, R.id.sl_content_zrst_imageView,
				R.id.sl_content_kjww_imageView, R.id.sl_content_cjhb_imageView };
		// Tiles don't map to ids in order: the second tile opens section 3 and the third opens
		// section 2.
		String[] ids = { "1", "3", "2", "4", "5" };
		for (int i = 0; i < tiles.length; i++) {
			sl.findViewById(tiles[i]).performClick();
			Intent started = AppHost.nextStartedActivity();
			assertEquals(SLContentActivity.class.getName(), started.getComponent().getClassName());
			assertEquals(ids[i], started.getStringExtra("sLId"));
		}
	}

	private Activity section(String id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SLContentActivity.class).putExtra("sLId", id);
		Activity activity = AppHost.open(intent);
		AppHost.waitForApp();
		return activity;
	}

	@Test
	public void sectionShowsTitleAndContentAndLeadsToSearchAndBack() throws Exception {
		Activity content = section("3");
		assertEquals("民生保障", ((TextView) content.findViewById(R.id.sl_content_title)).getText().toString());
		assertTrue(((TextView) content.findViewById(R.id.sl_content_textView)).getText().toString().startsWith("民生保障统计"));
		assertEquals(View.GONE, content.findViewById(R.id.sl_content_layout_middle_netloading).getVisibility());

		content.findViewById(R.id.sl_content_view_search).performClick();
		assertEquals(SearchActivity.class.getName(), AppHost.nextStartedActivity().getComponent().getClassName());
		content.findViewById(R.id.sl_content_imageview_back).performClick();
		assertTrue(content.isFinishing());
	}

	@Test
	public void unknownSectionShowsTheFailureToast() throws Exception {
		Activity content = section("9");
		// An id the server has no section for ends in the failure toast, and the loading layout is
		// still hidden.
		assertEquals("内容加载失败！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, content.findViewById(R.id.sl_content_layout_middle_netloading).getVisibility());
	}
}
