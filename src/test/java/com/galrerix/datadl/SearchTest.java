/*
 * Drives SearchActivity and SearchResultActivity, and checks TargetDao's keyword history. Each
 * search is observed through the next started intent, whose "keyword" extra carries the query. The
 * history shown on resume lists the saved keywords newest first and ends with a clear row. Voice
 * input takes what is heard from the speech.said system property, and nothingSaid clears it after
 * each test so that the next one starts silent. Results come from the server, and one test
 * captures standard output to check the count that is spoken.
 */
package com.galrerix.datadl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerix.datadl.activity.SearchActivity;
import com.galrerix.datadl.activity.SearchResultActivity;
import com.galrerix.datadl.activity.TargetDetailActivity;
import com.galrerix.datadl.dao.TargetDao;
import com.galrerix.datadl.model.Targets;
import com.galrerix.datadl.util.PullDownView;
import com.galrerix.datadl.util.UtilManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

/** Search with its history, voice input, and the results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends WithServer {

	@After
	public void nothingSaid() {
		System.clearProperty("speech.said");
	}

	/**
	 * The controller is returned so that a test can pause and resume the activity. The wait lets
	 * startup work finish first.
	 */
	private static ActivityController<SearchActivity> search() throws Exception {
		ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
		AppHost.waitForApp();
		return controller;
	}

	private static EditText field(Activity search) {
		return (EditText) search.findViewById(R.id.search_edit_search);
	}

	/**
	 * Consumes the next started intent, fails unless it opens the results screen, and returns the
	 * keyword it carries.
	 */
	private static String searchedFor() {
		Intent started = AppHost.nextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), started.getComponent().getClassName());
		return started.getStringExtra("keyword");
	}

	@Test
	public void searchSavesTheKeywordAndTheHistorySearchesAgainOrIsCleared() throws Exception {
		ActivityController<SearchActivity> controller = search();
		SearchActivity search = controller.get();
		field(search).setText("粮食");
		search.findViewById(R.id.search_btn_search).performClick();
		assertEquals("粮食", searchedFor());
		field(search).setText("人口");
		field(search).requestFocus();
		shadowOf(search).setCurrentFocus(field(search));
		// Enter in the focused field searches just as the button does.
		field(search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("人口", searchedFor());

		// Pausing and resuming reloads the history: the newest keyword first, then the older one,
		// then the clear row.
		controller.pause().resume();
		AppHost.waitForApp();
		ListView history = (ListView) search.findViewById(R.id.search_list_keyword);
		assertEquals(Arrays.asList("人口", "粮食", "清除历史记录"), Arrays.asList(history.getItemAtPosition(0),
				history.getItemAtPosition(1), history.getItemAtPosition(2)));
		// Clicking a saved keyword searches for it again.
		history.performItemClick(null, 1, 1);
		assertEquals("粮食", searchedFor());

		// The last row clears the whole history, the clear row included, so the list is left with
		// 0 rows.
		history.performItemClick(null, 2, 2);
		AppHost.waitForApp();
		assertEquals(0, history.getCount());
	}

	@Test
	public void historyKeepsTenNewestFirstAndARepeatMovesToTheTop() {
		TargetDao dao = new TargetDao(RuntimeEnvironment.getApplication());
		// Eleven keywords, k1 to k11: only ten are kept, so k1 is gone, k11 is at index 0 and k2
		// at index 9.
		for (int i = 1; i <= 11; i++) {
			dao.updateKeyword("k" + i);
		}
		assertEquals(10, dao.queryAllKeyword().size());
		assertEquals("k11", dao.queryAllKeyword().get(0));
		assertEquals("k2", dao.queryAllKeyword().get(9));

		// A repeat returns 1 and moves k5 to the top without growing the list.
		assertEquals(1, dao.updateKeyword("k5"));
		assertEquals("k5", dao.queryAllKeyword().get(0));
		assertEquals(10, dao.queryAllKeyword().size());
		// A keyword of only spaces returns 0.
		assertEquals(0, dao.updateKeyword("  "));
	}

	@Test
	public void voiceInputAppendsWhatIsHeardInTheDialogOrInPlace() throws Exception {
		System.setProperty("speech.said", "人口");
		SearchActivity search = search().get();
		// With the preference at its default, what is heard fills the empty field.
		search.findViewById(R.id.search_btn_say).performClick();
		AppHost.waitForApp();
		assertEquals("人口", field(search).getText().toString());

		// With this preference off, the say button brings up a dialog whose first button reads 停止.
		// Once it finishes, the field holds the new text and the button is enabled again.
		search.getSharedPreferences(search.getPackageName(), Context.MODE_PRIVATE).edit()
				.putBoolean(search.getString(R.string.preference_key_iat_show), false).commit();
		System.setProperty("speech.said", "粮食产量");
		search.findViewById(R.id.search_btn_say).performClick();
		assertEquals("停止", ((Button) search.findViewById(android.R.id.button1)).getText().toString());
		AppHost.waitForApp();
		assertEquals("粮食产量", field(search).getText().toString());
		assertTrue(search.findViewById(R.id.search_btn_say).isEnabled());

		// With no speech set, nothing is heard: the field is empty and a no-speech toast is shown.
		System.clearProperty("speech.said");
		search.findViewById(R.id.search_btn_say).performClick();
		AppHost.waitForApp();
		assertEquals("", field(search).getText().toString());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您好像没有说话哦"));
	}

	/**
	 * Opens the results for a keyword and waits until the server's answer has been shown.
	 */
	private static Activity results(String keyword) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("keyword", keyword);
		Activity activity = AppHost.open(intent);
		AppHost.waitForApp();
		return activity;
	}

	@Test
	public void resultsShowAndSpeakTheCountAndARowOpensItsDetail() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream spoken = new ByteArrayOutputStream();
		// Standard output is swapped for a UTF-8 buffer while the screen opens, and is restored in
		// finally even if opening throws.
		System.setOut(new PrintStream(spoken, true, "UTF-8"));
		Activity found;
		try {
			found = results("生产");
		} finally {
			System.setOut(out);
		}
		assertEquals("搜索到3条", ((TextView) found.findViewById(R.id.searchresult_text_result)).getText().toString());
		assertTrue(spoken.toString("UTF-8").contains("搜索到指标3条！"));

		ListView list = ((PullDownView) found.findViewById(R.id.searchresult_pull_down_info)).getListView();
		// Three matches, plus the pull header and the footer.
		assertEquals(3 + 2, list.getCount());
		assertEquals("国家", ((Targets) list.getItemAtPosition(3)).getAreaname());
		// Position 3 is the third match; its intent carries areaType -1, its own area id and name,
		// and its sort icon URL.
		list.performItemClick(null, 3, 3);
		Intent started = AppHost.nextStartedActivity();
		assertEquals(TargetDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("101", started.getStringExtra("targetid"));
		assertEquals(-1, started.getIntExtra("areaType", 0));
		assertEquals("100000", started.getStringExtra("areaid"));
		assertEquals("国家", started.getStringExtra("areaname"));
		assertEquals("http://127.0.0.1:9090/dlds/images/sort1.png", started.getStringExtra("sorticon"));
	}

	@Test
	public void noResultSaysSo() throws Exception {
		Activity found = results("无此指标");
		assertEquals("未搜索到对应的指标！", ((TextView) found.findViewById(R.id.searchresult_text_result)).getText().toString());
		assertEquals("未搜索到对应的指标！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void keywordsGoToTheServerInGbk() {
		// The keyword is turned into GBK bytes, each byte percent-encoded, which for these two
		// characters makes four bytes.
		assertEquals("%C9%FA%B2%FA", UtilManager.toGBK("生产"));
	}
}
