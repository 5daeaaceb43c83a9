package com.galrerix.datadl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.ActivityGroup;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrerix.datadl.activity.CollectActivity;
import com.galrerix.datadl.activity.FXActivity;
import com.galrerix.datadl.activity.MainActivity2;
import com.galrerix.datadl.activity.SLActivity;
import com.galrerix.datadl.activity.SearchActivity;
import com.galrerix.datadl.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The launcher, its tabs and its back key. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends WithServer {
	private MainActivity2 main;

	@Before
	public void start() throws Exception {
		main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		AppHost.waitForApp();
	}

	private Object shownTab() {
		return ((ActivityGroup) main).getLocalActivityManager().getCurrentActivity();
	}

	private int textColor(int id) {
		return ((TextView) main.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void launcherOpensOnTheSlTabAndChecksTheVersion() {
		for (int id : new int[] { R.id.menu_img_sl, R.id.menu_img_fx, R.id.menu_img_collect, R.id.menu_img_setting }) {
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		}
		assertEquals(1, ((LinearLayout) main.findViewById(R.id.containerBody)).getChildCount());
		assertTrue(shownTab() instanceof SLActivity);
		assertEquals(main.getResources().getColor(R.color.bottombar_text_choose), textColor(R.id.menu_text_sl));
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tabsSwapTheScreenHighlightTheTabAndShowSearchOnlyOnSlAndFx() {
		int chosen = main.getResources().getColor(R.color.bottombar_text_choose);
		TextView collectLabel = (TextView) main.findViewById(R.id.menu_text_collect);
		collectLabel.performClick();
		assertTrue(shownTab() instanceof CollectActivity);
		assertEquals(View.GONE, main.findViewById(R.id.layout_top).getVisibility());
		assertEquals(chosen, collectLabel.getCurrentTextColor());
		assertFalse(chosen == textColor(R.id.menu_text_sl));

		main.findViewById(R.id.menu_img_setting).performClick();
		assertTrue(shownTab() instanceof SettingActivity);
		assertEquals(View.GONE, main.findViewById(R.id.layout_top).getVisibility());

		main.findViewById(R.id.menu_img_fx).performClick();
		assertTrue(shownTab() instanceof FXActivity);
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_top).getVisibility());
		assertEquals(1, ((LinearLayout) main.findViewById(R.id.containerBody)).getChildCount());

		main.findViewById(R.id.view_search).performClick();
		assertEquals(SearchActivity.class.getName(), AppHost.nextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aSecondBackWithinTwoSecondsEndsTheApp() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertFalse(main.dispatchKeyEvent(back));
		assertEquals("再按一次返回键退出程序！", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		AppHost.catchExit();
		try {
			main.dispatchKeyEvent(back);
			fail("the app did not end");
		} catch (AppHost.AppExit e) {
			assertTrue(main.isFinishing());
		}
	}
}
