package com.jalrolix.maps.eventdetector;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Base of the map's own gesture detectors. It keeps the previous and current events of a gesture
 * and hands each event to the subclass: to handleStartProgressEvent until a gesture starts, then
 * to handleInProgressEvent.
 */
public abstract class BaseGestureDetector {
	protected final Context mContext;
	protected boolean mGestureInProgress;
	protected MotionEvent mPrevEvent;
	protected MotionEvent mCurrEvent;
	protected long mTimeDelta;

	public BaseGestureDetector(Context context) {
		mContext = context;
	}

	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_MASK strips the pointer index bits, so a pointer-down compares equal whichever
		// finger caused it.
		final int actionCode = event.getAction() & MotionEvent.ACTION_MASK;
		if (!mGestureInProgress) {
			handleStartProgressEvent(actionCode, event);
		} else {
			handleInProgressEvent(actionCode, event);
		}
		// Every event is consumed, whether or not a gesture is in progress.
		return true;
	}

	protected abstract void handleStartProgressEvent(int actionCode, MotionEvent event);

	protected abstract void handleInProgressEvent(int actionCode, MotionEvent event);

	protected void updateStateByEvent(MotionEvent curr) {
		if (mCurrEvent != null) {
			// Each copy from obtain belongs to this class and must be recycled before it is
			// replaced.
			mCurrEvent.recycle();
		}
		// The event is copied because the one passed in is reused after dispatch.
		mCurrEvent = MotionEvent.obtain(curr);
		// The delta is 0 when there is no previous event, as at the start of a gesture.
		mTimeDelta = mPrevEvent == null ? 0 : curr.getEventTime() - mPrevEvent.getEventTime();
	}

	/**
	 * This releases both copies and leaves the detector waiting for a new gesture.
	 */
	protected void resetState() {
		if (mPrevEvent != null) {
			mPrevEvent.recycle();
			mPrevEvent = null;
		}
		if (mCurrEvent != null) {
			mCurrEvent.recycle();
			mCurrEvent = null;
		}
		mGestureInProgress = false;
	}

}
