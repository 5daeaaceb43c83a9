package com.galrerix.datadl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityGroup;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrerix.datadl.activity.MainActivity2;
import com.galrerix.datadl.activity.SLActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void server() throws Exception {
		AppHost.ensureServer();
	}

	@Test
	public void launcherOpensOnTheSlTabAndChecksTheVersion() throws Exception {
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		AppHost.waitForApp();

		for (int id : new int[] { R.id.menu_img_sl, R.id.menu_img_fx, R.id.menu_img_collect, R.id.menu_img_setting }) {
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		}
		LinearLayout container = (LinearLayout) main.findViewById(R.id.containerBody);
		assertEquals(1, container.getChildCount());
		assertTrue(((ActivityGroup) main).getLocalActivityManager().getCurrentActivity() instanceof SLActivity);
		assertEquals(main.getResources().getColor(R.color.bottombar_text_choose),
				((TextView) main.findViewById(R.id.menu_text_sl)).getCurrentTextColor());
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
	}
}
