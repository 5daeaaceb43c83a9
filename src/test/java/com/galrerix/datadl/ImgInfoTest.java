/*
 * Opens ImgInfoActivity with three image URLs and a starting image number, then checks the page
 * label, wrap-around paging, the loading spinner, the skipping of null URLs, and pinch and drag on
 * the image. The label joins the current-page text and the count text, so "2/3" means image 2 of
 * 3. The adapter reports more than 32767 pages, and the assertions show positions cycling over the
 * images: moving on from image 3 shows image 1. Position 32767 shows image 2, since 32767 is 3 ×
 * 10922 + 1, which is index 1 of the list.
 */
package com.galrerix.datadl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerix.datadl.activity.ImgInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The image viewer, its endless pages and its gestures. */
@RunWith(RobolectricTestRunner.class)
public class ImgInfoTest extends WithServer {
	private Activity viewer;
	private ViewPager pager;

	@Before
	public void open() throws Exception {
		ArrayList<String> images = new ArrayList<String>(Arrays.asList("http://127.0.0.1:9090/dlds/images/sort1.png",
				"http://127.0.0.1:9090/dlds/images/sort2.png", "http://127.0.0.1:9090/dlds/images/home.png"));
		// With imgnum 2, the viewer opens on the second image.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgInfoActivity.class)
				.putStringArrayListExtra("imglist", images).putExtra("imgnum", 2);
		viewer = AppHost.open(intent);
		pager = (ViewPager) viewer.findViewById(R.id.imginfo_viewpage_imginfo);
	}

	private static String label(Activity viewer) {
		return ((TextView) viewer.findViewById(R.id.imginfo_currentpage)).getText().toString()
				+ ((TextView) viewer.findViewById(R.id.imginfo_countpage)).getText().toString();
	}

	@Test
	public void pagesRunEndlesslyWithTheirNumberAndAProgressBarWhileLoading() throws Exception {
		assertEquals("2/3", label(viewer));
		// The large count lets the pager move a long way in either direction from where it starts.
		assertTrue(pager.getAdapter().getCount() > 32767);
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		assertEquals("3/3", label(viewer));
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		assertEquals("1/3", label(viewer));
		// 32767 leaves remainder 1 when divided by 3, so the label reads 2/3.
		pager.setCurrentItem(32767);
		assertEquals("2/3", label(viewer));

		View page = pager.getChildAt(0);
		View progress = page.findViewById(R.id.imginfopage_item_img_progress);
		// Polls up to 250 times at 20 ms each, about five seconds, and runs the app's pending work
		// each time until the image has loaded and its spinner is gone.
		for (int i = 0; i < 250 && progress.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(20);
			AppHost.waitForApp();
		}
		assertEquals(View.GONE, progress.getVisibility());
	}

	@Test
	public void aMissingImageGetsNoPage() throws Exception {
		// The null entry gets no page, so three entries give two pages. Without imgnum the viewer
		// opens on the first image.
		ArrayList<String> images = new ArrayList<String>(Arrays.asList("http://127.0.0.1:9090/dlds/images/sort1.png", null,
				"http://127.0.0.1:9090/dlds/images/sort2.png"));
		Activity withGap = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), ImgInfoActivity.class).putStringArrayListExtra("imglist", images));
		assertEquals("1/2", label(withGap));
		ViewPager pages = (ViewPager) withGap.findViewById(R.id.imginfo_viewpage_imginfo);
		pages.setCurrentItem(pages.getCurrentItem() + 1);
		assertEquals("2/2", label(withGap));
	}

	/**
	 * Builds one pointer per x,y pair, with ids 0, 1 and so on, so two pairs make a two-finger
	 * event; an odd trailing value is ignored.
	 */
	private static MotionEvent touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Meta state, button state, device, edge flags, source and flags are all 0, and the x and
		// y precision is 1.
		return MotionEvent.obtain(now, now, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static float scale(ImageView image) {
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		// The image matrix's horizontal scale factor.
		return values[Matrix.MSCALE_X];
	}

	@Test
	public void pinchZoomsAndDragMovesTheImage() {
		ImageView image = (ImageView) pager.getChildAt(0).findViewById(R.id.imginfopage_img);
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		float before = scale(image);
		// The second finger goes down at pointer index 1, which is encoded in the action; the two
		// fingers are 40 px apart.
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 140, 100));
		// The fingers end up 80 px apart, twice the starting distance, so the scale doubles.
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 100, 160, 100));
		assertEquals(2 * before, scale(image), 0.001);
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 80, 100, 160, 100));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 80, 100));

		float[] moved = new float[9];
		// A one-finger drag from (50,50) to (70,60) shifts the translation by (20,10), and moving
		// back to (50,50) undoes it; the difference between the two matrices measures the shift.
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 70, 60));
		image.getImageMatrix().getValues(moved);
		float[] zoomed = new float[9];
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 50));
		image.getImageMatrix().getValues(zoomed);
		assertEquals(20, moved[Matrix.MTRANS_X] - zoomed[Matrix.MTRANS_X], 0.001);
		assertEquals(10, moved[Matrix.MTRANS_Y] - zoomed[Matrix.MTRANS_Y], 0.001);
	}
}
