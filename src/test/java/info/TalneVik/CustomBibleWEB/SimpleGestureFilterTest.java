/*
 * Feeds made-up touch sequences to the gesture handling in two ways. One path goes through
 * DisplaySectionActivity.dispatchTouchEvent, where the outcome shows in the title and in the verse
 * screen that gets started. The other goes straight into a SimpleGestureFilter whose listener
 * records each callback as text. touch moves a shared clock forward, so every event comes later
 * than the one before it, and fling and doubleTap build their sequences from touch.
 */
package info.TalneVik.CustomBibleWEB;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Touches fed through the section screen's dispatchTouchEvent, and to a SimpleGestureFilter that
 * records what it reports, on the default 320 by 470 screen: swipes need more than 32 and at most
 * 256 pixels.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleGestureFilterTest
{
	/**
	 * Event time in milliseconds, shared by every event of one test instance and only ever
	 * increased.
	 */
	private long mTime = 1000;

	private void touch(Consumer<MotionEvent> a, int action, float x, float y, long after)
	{
		mTime += after;
		// The down time is fixed at 1000 for every event, while the event time grows.
		MotionEvent e = MotionEvent.obtain(1000, mTime, action, x, y, 0);
		a.accept(e);
		// recycle returns the event to the pool, so a consumer must not keep it after accept
		// returns.
		e.recycle();
	}

	private void fling(Consumer<MotionEvent> a, float x1, float y1, float x2, float y2)
	{
		// Each fling starts a second after the previous gesture. Its move and its up come 25 ms
		// apart, at the midpoint and at the end.
		touch(a, MotionEvent.ACTION_DOWN, x1, y1, 1000);
		touch(a, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 25);
		touch(a, MotionEvent.ACTION_UP, x2, y2, 25);
	}

	private void doubleTap(Consumer<MotionEvent> a)
	{
		// Two taps at one point, each 50 ms long and 100 ms apart, which the filter reports as one
		// double tap.
		touch(a, MotionEvent.ACTION_DOWN, 150, 200, 1000);
		touch(a, MotionEvent.ACTION_UP, 150, 200, 50);
		touch(a, MotionEvent.ACTION_DOWN, 150, 200, 100);
		touch(a, MotionEvent.ACTION_UP, 150, 200, 50);
	}

	@Test
	public void sectionScreenTakesFlingsAndDoubleTaps()
	{
		DisplaySectionActivity section = AppTest.openSection("Gen", "1");

		fling(section::dispatchTouchEvent, 200, 200, 100, 200);
		assertEquals("Genesis 1:4-5", section.getTitle().toString());
		fling(section::dispatchTouchEvent, 100, 200, 200, 200);
		assertEquals("Genesis 1:1-3", section.getTitle().toString());

		doubleTap(section::dispatchTouchEvent);
		assertEquals("Genesis 1:1", AppTest.follow(section, DisplayVerseActivity.class).getTitle().toString());
	}

	@Test
	public void flingsReportTheirDirectionWithinTheDistanceLimits()
	{
		List<String> seen = new ArrayList<String>();
		SimpleGestureFilter filter = new SimpleGestureFilter(AppTest.start(), new SimpleGestureFilter.SimpleGestureListener()
		{
			public void onSwipe(int direction) { seen.add("swipe " + direction); }
			public void onDoubleTap() { seen.add("double tap"); }
		});
		Consumer<MotionEvent> feed = filter::onTouchEvent;

		fling(feed, 200, 200, 100, 200);
		fling(feed, 100, 200, 200, 200);
		fling(feed, 150, 300, 150, 200);
		fling(feed, 150, 200, 150, 300);
		doubleTap(feed);
		// The codes reported are 3 for left, 4 for right, 1 for up and 2 for down.
		assertEquals(List.of("swipe 3", "swipe 4", "swipe 1", "swipe 2", "double tap"), seen);

		seen.clear();
		// A 20 pixel move is under the 32 pixel minimum and a 300 pixel move is over the 256 pixel
		// maximum, so neither is reported.
		fling(feed, 200, 200, 180, 200);
		fling(feed, 310, 200, 10, 200);
		assertEquals(List.of(), seen);
	}
}
