package info.TalneVik.CustomBibleWEB;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;

/**
 * A Filter Class for capturing gestures like swipes and double taps.
 */
public class SimpleGestureFilter extends SimpleOnGestureListener {

	// Swipe properties - these are calculated relative to our actual screen size
	// [see the initialization code below].
	private int swipe_Min_Distance = 100;
	private int swipe_Max_Distance = 1200;
	private int swipe_Min_Velocity = 120;

	// The mode defines if a swipe gesture should pass through to the
	// touched object or not:
	// MODE_TRANSPARENT -> ontouch event is passed to the underlying view
	// MODE_SOLID -> ontouch event remains local, underlying view doesn't receive
	//               the event
	public static final int MODE_TRANSPARENT = 0;
	public static final int MODE_SOLID = 1;
	public static final int MODE_DYNAMIC = 2;

	// These constants represent the four different directions of swipe.
	public static final int SWIPE_UP = 1;
	public static final int SWIPE_DOWN = 2;
	public static final int SWIPE_LEFT = 3;
	public static final int SWIPE_RIGHT = 4;

	/**
	 * This marker action sends a re-dispatched, confirmed single tap down its own branch in
	 * onTouchEvent.
	 */
	private static final int ACTION_FAKE = -13;

	private static final String TAG = MyGlobals.TAG+" SmpGestFilter";

	/**
	 * Starts in dynamic mode, where a single tap is withheld until it is confirmed not to be a
	 * double tap.
	 */
	private int mMode = MODE_DYNAMIC;
	private boolean mRunningFlag = true;
	private boolean mTapFlag = false;

	// Object references passed in for our use.
	private Activity mActivity;
	private GestureDetector mDetector;
	private SimpleGestureListener mListener;

	// Our personal preferences and in particular our screen size
	private SharedPreferences  mSharedPrefs = null;
	private int mScreenWidth;
	private int mScreenHeight;


	/**
	 * Constructor function.
	 */
	public SimpleGestureFilter(Activity activity, SimpleGestureListener sgl) {
		Log.d( TAG, "SimpleGestureFilter create!" );

		mActivity = activity;
		mDetector = new GestureDetector(activity, this);
		mListener = sgl;

		// Determine our swipe parameters based on our screen size.  If we don't
		// know what it is yet, make worst-case assumptions [swipes won't work].
		mSharedPrefs = mActivity.getSharedPreferences( MyGlobals.PREFS_NAME,
		                                               Context.MODE_PRIVATE );
		// The -1 default means the screen size has not been saved yet.
		mScreenWidth = mSharedPrefs.getInt( "screenWidth", -1 );
		mScreenHeight = mSharedPrefs.getInt( "screenHeight", -1 );

		// Example at 1080x1920: the minimum distance is 108, the maximum distance is 864 and the
		// minimum velocity is 180. With no saved size, -1 / 10 gives 0, so all three are 0. Any
		// real fling then exceeds the maximum distance and is rejected.
		swipe_Min_Distance = mScreenWidth / 10;
		Log.d( TAG, " minDist="+swipe_Min_Distance );
		swipe_Max_Distance = swipe_Min_Distance * 8;
		Log.d( TAG, " maxDist="+swipe_Max_Distance );
		swipe_Min_Velocity = Math.min( mScreenWidth, mScreenHeight ) / 6;
		Log.d( TAG, " minVel="+swipe_Min_Velocity );

	}


	/**
	 * Class method to do the conventional onTouchEvents(motionEvent), and
	 * then give it to our gesture capturer and postProcess the result as
	 * appropriate given the current mMode setting.
	 */
	public void onTouchEvent(MotionEvent me) {

		// The event's action is rewritten in place, so handlers after this call see the changed
		// action, not the original.
		if (mRunningFlag) {
			// Give the capture library a crack at this event
			boolean result = mDetector.onTouchEvent(me);

			if (mMode == MODE_SOLID) {
				// Just consume raw events.
				me.setAction(MotionEvent.ACTION_CANCEL);
			} else if (mMode == MODE_DYNAMIC) {
				// This is the event sent from onSingleTapConfirmed; it becomes ACTION_UP so the
				// delayed tap reaches other handlers.
				if(me.getAction() == ACTION_FAKE) {
					// We only get here if we are [canceling] a single tap, so
					// we want to look at the last flag set [just below].
					me.setAction(MotionEvent.ACTION_UP);
				} else if (result) {
					// A swipe occurred, so postprocess [consume] the remaining
					// part of the event.
					me.setAction(MotionEvent.ACTION_CANCEL);
				} else if (mTapFlag) {
					// A single or double tap occurred.  We want to catch the
					// remaining event, even though it looks like a single
					// event to us, so we can determine its context.  So we
					// actually *consume* this event and [if necessary] fake
					// another one with a marker that will get us to assign
					// the mTapFlag state to the proper action in the future
					// [see the very first test].
					me.setAction(MotionEvent.ACTION_DOWN);
					// The flag is cleared here, so each tap is handled only once.
					mTapFlag = false;
				}
			}
		}
	}


	/**
	 * Routine to change the mode used.  The MODE_TRANSPARENT setting
	 * means that the event is left on the queue, so will be passed on
	 * to underlying handlers.  The MODE_SOLID setting means to purge the
	 * event stream.  The MODE_DYNAMIC setting means gesture will be intercepted.
	 */

	public void setMode(int m) {
		// The value is not checked; anything other than SOLID or DYNAMIC acts as transparent.
		this.mMode = m;
	}


	/**
	 * Routine to retrieve the current mode used.
	 */
	public int getMode() {
		return this.mMode;
	}


	/**
	 * Class method to allow this filter to be turned on and off.
	 */
	public void setEnabled(boolean status) {
		this.mRunningFlag = status;
	}

	/**
	 * Routines to set and get parameters that control the behavior
	 * of the filter.
	 */
	public void setSwipeMaxDistance(int distance) {
		this.swipe_Max_Distance = distance;
	}
	public void setSwipeMinDistance(int distance) {
		this.swipe_Min_Distance = distance;
	}
	public void setSwipeMinVelocity(int velocity) {
		this.swipe_Min_Velocity = velocity;
	}
	public int getSwipeMaxDistance() {
		return this.swipe_Max_Distance;
	}
	public int getSwipeMinDistance() {
		return this.swipe_Min_Distance;
	}
	public int getSwipeMinVelocity() {
		return this.swipe_Min_Velocity;
	}


	/**
	 * Override routine for gesture detector.  Report a swipe to our listener
	 * in the direction found.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		boolean result = false;
		float xDistance = Math.abs(e1.getX() - e2.getX());
		float yDistance = Math.abs(e1.getY() - e2.getY());

		// A move longer than the maximum on either axis is ignored, even when it is fast.
		if (xDistance > this.swipe_Max_Distance || yDistance > this.swipe_Max_Distance) return result;

		velocityX = Math.abs(velocityX);
		velocityY = Math.abs(velocityY);

		// The horizontal test runs first, so a diagonal fling that qualifies on both axes is
		// reported as left or right.
		if (velocityX > this.swipe_Min_Velocity && xDistance > this.swipe_Min_Distance) {
			if (e1.getX() > e2.getX()) // right to left
				this.mListener.onSwipe(SWIPE_LEFT);
			else
				this.mListener.onSwipe(SWIPE_RIGHT);

			result = true;
		} else if (velocityY > this.swipe_Min_Velocity && yDistance > this.swipe_Min_Distance) {
			if (e1.getY() > e2.getY()) // bottom to top
				this.mListener.onSwipe(SWIPE_UP);
			else
				this.mListener.onSwipe(SWIPE_DOWN);

			result = true;
		}

		return result;

	}


	/**
	 * Override routine for gesture detector.  We want to [possibly consume] a single
	 * tap, so we set a flag.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		this.mTapFlag = true;
		// Returns false so the detector does not report this event as consumed; onTouchEvent
		// consumes it through mTapFlag.
		return false;
	}


	/**
	 * Override routine for gesture detector.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent event) {
		this.mListener.onDoubleTap();
		return true;
	}


	/**
	 * Override routine for gesture detector.
	 */
	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
		// Returning true claims every event of the double-tap sequence, so none of it is treated
		// as a swipe or a plain tap.
		return true;
	}


	/**
	 * Override routine for gesture detector.  In dynamic mode, we re-dispatch
	 * the event marked with a special fake action.
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		if (mMode == MODE_DYNAMIC) {
			// Kill a single tap by adding a fake event as the last one
			event.setAction(ACTION_FAKE);
			// The same MotionEvent is re-sent through the Activity carrying ACTION_FAKE.
			this.mActivity.dispatchTouchEvent(event);
		}
		return false;
	}

	/**
	 * The listener interface for receiving simpleGesture events.
	 * The class that is interested in processing a simpleGesture
	 * event implements this interface, and the object created
	 * with that class is passed to the SimpleGestureFilter constructor.
	 * When the simpleGesture event occurs, that object's appropriate
	 * method is invoked.
	 */
	interface SimpleGestureListener {

		/**
		 * Called when a swipe occurs on the screen.
		 *
		 * @param direction the direction [one of the SWIPE_ constants above]
		 */
		void onSwipe(int direction);


		/**
		 * Called when a double-tap occurs on the screen.
		 */
		void onDoubleTap();
	}
}
