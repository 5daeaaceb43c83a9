package com.galrerix.datadl;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.galrerix.datadl.model.PickTime;
import com.galrerix.datadl.picktime.WheelMain;
import com.galrerix.datadl.picktime.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The wheel picker on the timepicker layout. */
@RunWith(RobolectricTestRunner.class)
public class WheelMainTest {

	private static View timepicker() {
		return LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.timepicker, null);
	}

	private static PickTime pickTime(int year, String... months) {
		PickTime pickTime = new PickTime();
		pickTime.setYear(year);
		pickTime.setMonthList(Arrays.asList(months));
		return pickTime;
	}

	@Test
	public void serverTimesGiveYearAndMonthAndTheYearWheelSwapsTheMonths() {
		View view = timepicker();
		ArrayList<PickTime> times = new ArrayList<PickTime>(Arrays.asList(pickTime(2014, "3", "6"), pickTime(2013, "12")));
		WheelMain wheelMain = new WheelMain(view, 1, times);
		wheelMain.screenheight = 800;
		wheelMain.initDateTimePicker(2014, 0, 1);
		assertEquals(View.GONE, view.findViewById(R.id.day).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.hour).getVisibility());
		assertEquals("2014年3月", wheelMain.getTime());

		WheelView month = (WheelView) view.findViewById(R.id.month);
		month.setCurrentItem(1);
		assertEquals("2014年6月", wheelMain.getTime());
		// 2013 has one month only: the month wheel moves back to it.
		((WheelView) view.findViewById(R.id.year)).setCurrentItem(1);
		assertEquals("2013年12月", wheelMain.getTime());
		// The year wheel is not cyclic: past its end nothing changes.
		((WheelView) view.findViewById(R.id.year)).setCurrentItem(2);
		assertEquals("2013年12月", wheelMain.getTime());
	}

	@Test
	public void withoutServerTimesTheWheelsCountYearsQuartersOrDays() {
		WheelMain quarters = new WheelMain(timepicker(), 2, null);
		quarters.initDateTimePicker(2010, 1, 1);
		assertEquals("2010年2季", quarters.getTime());

		// Any other type picks a whole date.
		WheelMain date = new WheelMain(timepicker(), 0, null);
		date.initDateTimePicker(2012, 1, 29);
		assertEquals("2012年2月29日", date.getTime());

		View view = timepicker();
		WheelMain years = new WheelMain(view, 3, new ArrayList<PickTime>());
		years.initDateTimePicker(2012, 0, 1);
		assertEquals(View.GONE, view.findViewById(R.id.month).getVisibility());
		assertEquals("2012年", years.getTime());
		// The numeric year wheel is cyclic: one before 1990 is 2014.
		((WheelView) view.findViewById(R.id.year)).setCurrentItem(-1);
		assertEquals("2014年", years.getTime());
	}

	@Test
	public void draggingTheWheelUpMovesToTheNextItems() {
		View view = timepicker();
		WheelMain wheelMain = new WheelMain(view, 3, null);
		wheelMain.screenheight = 1000;
		wheelMain.initDateTimePicker(2000, 0, 1);
		WheelView year = (WheelView) view.findViewById(R.id.year);
		long now = SystemClock.uptimeMillis();
		year.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
		// An item is the text size (40) plus 2 x 12 of padding: 64 pixels; 150 pixels up is two items.
		year.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 150, 0));
		year.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 150, 0));
		assertEquals("2002年", wheelMain.getTime());
	}
}
