package com.galrerix.datadl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerix.datadl.activity.TargetDetailActivity;
import com.galrerix.datadl.dao.TargetDao;
import com.galrerix.datadl.model.Targets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A target's detail, its years, its info popup and its star. */
@RunWith(RobolectricTestRunner.class)
public class TargetDetailTest extends WithServer {

	private static Activity detail(String targetid, String targetname, String timetype) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TargetDetailActivity.class).putExtra("targetid", targetid)
				.putExtra("targetname", targetname).putExtra("timetype", timetype).putExtra("sortid", "1")
				.putExtra("sortname", "综合").putExtra("areaType", 0);
		Activity activity = AppHost.open(intent);
		AppHost.waitForApp();
		return activity;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String page(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.specialdetails_webview)).getLastLoadedUrl();
	}

	private static int icon(Activity activity, int id) {
		return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startYearIsTheOldestYearButNeverBelow2004() throws Exception {
		Activity gdp = detail("101", "地区生产总值", "3");
		assertEquals("大连-年度-综合", text(gdp, R.id.target_text_sort));
		assertEquals("2004年", text(gdp, R.id.targetdetail_text_seltime));
		assertEquals("http://127.0.0.1:9090/dlds/madedata!doMobile.action?s_area_id=210200&s_sort_id=101&s_sj_type=3&startYear=2004", page(gdp));
		assertEquals(View.GONE, gdp.findViewById(R.id.specialdetails_layout_middle_netloading).getVisibility());

		Activity industry = detail("201", "工业增加值", "3");
		assertEquals("2009年", text(industry, R.id.targetdetail_text_seltime));
	}

	@Test
	public void theYearListPicksAnotherStartYearAndReloads() throws Exception {
		Activity gdp = detail("101", "地区生产总值", "3");
		ListView years = (ListView) gdp.findViewById(R.id.targetdetail_picktime);
		assertEquals(View.GONE, years.getVisibility());
		gdp.findViewById(R.id.targetdetail_text_seltime).performClick();
		assertEquals(View.VISIBLE, years.getVisibility());
		assertEquals(11, years.getCount());

		years.performItemClick(null, 2, 2);
		assertEquals("2012年", text(gdp, R.id.targetdetail_text_seltime));
		assertEquals(View.GONE, years.getVisibility());
		assertTrue(page(gdp).endsWith("&startYear=2012"));
	}

	@Test
	public void infoButtonsToggleThePopup() throws Exception {
		Activity gdp = detail("101", "地区生产总值", "3");
		View popup = gdp.findViewById(R.id.targetdetailpop_layout);
		assertEquals(View.GONE, popup.getVisibility());

		gdp.findViewById(R.id.targetdetail_img_explain).performClick();
		assertEquals(View.VISIBLE, popup.getVisibility());
		assertEquals(View.INVISIBLE, gdp.findViewById(R.id.specialdetails_webview).getVisibility());
		assertTrue(text(gdp, R.id.targetdetailpop_text).startsWith("指按市场价格计算"));
		assertEquals(R.drawable.target_explain_pressed, icon(gdp, R.id.targetdetail_img_explain));

		gdp.findViewById(R.id.targetdetail_text_method).performClick();
		assertEquals(View.VISIBLE, popup.getVisibility());
		assertTrue(text(gdp, R.id.targetdetailpop_text).startsWith("年度核算"));
		assertEquals(R.drawable.target_explain_normal, icon(gdp, R.id.targetdetail_img_explain));

		gdp.findViewById(R.id.targetdetail_img_method).performClick();
		assertEquals(View.GONE, popup.getVisibility());
		assertEquals(View.VISIBLE, gdp.findViewById(R.id.specialdetails_webview).getVisibility());

		gdp.findViewById(R.id.targetdetail_img_gist).performClick();
		gdp.findViewById(R.id.targetdetailpop_img_close).performClick();
		assertEquals(View.INVISIBLE, popup.getVisibility());
		gdp.findViewById(R.id.targetdetail_img_gist).performClick();
		assertEquals(View.VISIBLE, popup.getVisibility());
	}

	@Test
	public void theStarAddsAndRemovesTheFavourite() throws Exception {
		// A target that the server knows no years for gets no detail, and its star stores nothing.
		Activity unknown = detail("999", "未知指标", "3");
		unknown.findViewById(R.id.targetdetail_btn_collect).performClick();
		assertEquals(0, new TargetDao(unknown).collectList(0, 15).size());
		assertEquals(R.drawable.star_wsc, icon(unknown, R.id.targetdetail_btn_collect));

		Activity gdp = detail("101", "地区生产总值", "3");
		Targets target = new Targets();
		target.setTargetid("101");
		target.setAreaid("210200");
		target.setTimetype("3");
		TargetDao dao = new TargetDao(gdp);
		assertEquals(R.drawable.star_wsc, icon(gdp, R.id.targetdetail_btn_collect));

		gdp.findViewById(R.id.targetdetail_btn_collect).performClick();
		assertTrue(dao.isCollect(target));
		assertEquals(R.drawable.star_ysc, icon(gdp, R.id.targetdetail_btn_collect));
		assertEquals("综合", dao.collectList(0, 15).get(0).getSortname());

		Activity again = detail("101", "地区生产总值", "3");
		assertEquals(R.drawable.star_ysc, icon(again, R.id.targetdetail_btn_collect));
		again.findViewById(R.id.targetdetail_btn_collect).performClick();
		assertFalse(dao.isCollect(target));
		assertEquals(R.drawable.star_wsc, icon(again, R.id.targetdetail_btn_collect));
	}
}
