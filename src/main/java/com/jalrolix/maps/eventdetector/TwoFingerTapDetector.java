/*
 * Detects a tap made with two fingers and reports whether it was short or long. ACTION_DOWN starts
 * a gesture and records its start time; each later event is counted as a two-pointer event or
 * another event, while onScale watches the two-finger focus point and sets a moved flag once it
 * drifts. On ACTION_UP the listener hears about the gesture only if two-pointer events outnumber
 * the others and no move was seen. ACTION_UP and ACTION_CANCEL both clear the shared counters,
 * flag and start point for the next gesture.
 */
package com.jalrolix.maps.eventdetector;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class TwoFingerTapDetector extends BaseGestureDetector {
	private static final long LONG_TIME_CHECK = 1000; // millisecond
	private static final float DISTANCE_MOVE_CHECK = 30f;
	private boolean isMoveProcessed = false;
	
	private long startTime = 0;

	private int currentPointCount = 0;

	private int twoFingerGestureCount = 0;
	private int otherFingerGestureCount = 0;
	
	private PointF startPoint = null;
	
	public interface OnTwoFingerListener {
		public boolean onTwoFingerTap(TwoFingerTapDetector detector);

		public boolean onTwoFingerLongTap(TwoFingerTapDetector detector);
	}

	private final OnTwoFingerListener mListener;

	public TwoFingerTapDetector(Context context, OnTwoFingerListener listener) {
		super(context);
		mListener = listener;
	}

	@Override
	protected void handleStartProgressEvent(int actionCode, MotionEvent event) {
		switch (actionCode) {
		case MotionEvent.ACTION_DOWN: {
			resetState();
			mPrevEvent = MotionEvent.obtain(event);
			mTimeDelta = 0;
			startTime = event.getEventTime();
			mGestureInProgress = true;

			// Starts each gesture's counts from zero so that events left over from an earlier
			// gesture cannot sway the two-finger vote.
			currentPointCount = event.getPointerCount();

			twoFingerGestureCount = 0;
			otherFingerGestureCount = 0;
			
			startPoint = null;
			
			updateStateByEvent(event);
		}
			break;
		}
	}

	@Override
	protected void handleInProgressEvent(int actionCode, MotionEvent event) {
		
		currentPointCount = event.getPointerCount();
		
		// The ACTION_UP event is counted too; when its pointer count is not 2 it adds one to the
		// other-event count.
		if (currentPointCount == 2) {
			twoFingerGestureCount++;
		} else {
			otherFingerGestureCount++;
		}
		
		switch (actionCode) {
		case MotionEvent.ACTION_UP: {
			if (isTwoFingerGesture() && !isMoveProcessed) {
				// The time is measured from the ACTION_DOWN event. For example, an up 1200 ms
				// after down reports a long tap, and one after 800 ms reports a plain tap.
				if (event.getEventTime() - startTime >= LONG_TIME_CHECK) {
					mListener.onTwoFingerLongTap(this);
				} else {
					mListener.onTwoFingerTap(this);
				}
			}
			
			resetState();
			isMoveProcessed = false;
			startTime = 0;
			twoFingerGestureCount = 0;
			otherFingerGestureCount = 0;
			startPoint = null;
		}
			break;

		case MotionEvent.ACTION_CANCEL: {
			resetState();
			isMoveProcessed = false;
			startTime = 0;
			twoFingerGestureCount = 0;
			otherFingerGestureCount = 0;
			startPoint = null;
		}
			break;
		}
	}

	public boolean onScale(ScaleGestureDetector detector) {
		if (detector.isInProgress() && currentPointCount == 2) {
			if (startPoint == null) {
				startPoint = new PointF(detector.getFocusX(), detector.getFocusY());
			} else {
				if (!isMoveProcessed) {
					float dx = detector.getFocusX() - startPoint.x;
					float dy = detector.getFocusY() - startPoint.y;
					// The squared distance is compared with the constant. For example, dx = 4 and
					// dy = 4 give 32, which is at least 30, so the gesture counts as moved and no
					// tap is reported.
					if (dx*dx + dy*dy >= DISTANCE_MOVE_CHECK) {
						isMoveProcessed = true;
					}
				}
			}
		}
		
		return false;
	}

	private boolean isTwoFingerGesture() {
		// For example, 5 two-pointer events against 3 others give true, and a tie gives false.
		return (twoFingerGestureCount > otherFingerGestureCount);
	}
}
