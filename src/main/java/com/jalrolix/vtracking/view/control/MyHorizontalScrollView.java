package com.jalrolix.vtracking.view.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Holds the side panels and the screen's content in one row. Only the code scrolls it, to open a
 * panel; touches go to the content (such as the map) and are never taken for a scroll.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never taking the gesture lets the children, such as the map, get every touch.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches on the row itself do nothing; only scrollTo or smoothScrollTo move it.
		return false;
	}
}
