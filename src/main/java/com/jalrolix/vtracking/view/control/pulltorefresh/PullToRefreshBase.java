/*
 * Wraps a scrollable child between two hidden labels in a vertical LinearLayout and turns vertical
 * drags at the child's edges into refresh requests. onInterceptTouchEvent watches each gesture
 * from its down event and takes it over once it passes the touch slop toward an edge that the
 * subclass reports as reached. onTouchEvent then updates the header or footer label and, on a
 * release past PULL_DISTANCE, sets refreshing and calls the listener. While refreshing, no gesture
 * is taken over until onRefreshComplete clears the flag and hides both labels.
 */
package com.jalrolix.vtracking.view.control.pulltorefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.vtracking.utils.StringUtil;
import com.jalrolix.vtrackingoto.R;

/**
 * A view that is refreshed by pulling it: pulled down at its start it asks for newer content, and
 * pulled up at its end for more. A label above or below tells the user to pull, to release, and
 * then that it is refreshing, until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** How far, in pixels, a pull must go to refresh when released. */
	private static final int PULL_DISTANCE = 120;

	private final T refreshableView;
	private final LoadingLayout header;
	private final LoadingLayout footer;
	private final int touchSlop;
	private OnRefreshListener2<T> listener;
	private float initialY;
	private boolean dragging;
	private boolean pullingDown;
	private boolean refreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new LoadingLayout(context);
		footer = new LoadingLayout(context);
		refreshableView = createRefreshableView(context, attrs);
		// The child is built from this view's own attributes, so any id it took from them is
		// cleared and the two views do not share one.
		refreshableView.setId(View.NO_ID);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Zero height with weight 1 gives the child all the height left over by the header and
		// footer.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** The view is scrolled to its start, so a pull down can begin. */
	protected abstract boolean isReadyForPullStart();

	/** The view is scrolled to its end, so a pull up can begin. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Declining here leaves every gesture to the child, so it scrolls normally until
		// onRefreshComplete.
		if (refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The down position is the baseline for both the slop test and the PULL_DISTANCE test
			// in onTouchEvent.
			initialY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - initialY;
			// The sign of dy picks the edge to check: with a slop of 16, a move of +30 asks
			// isReadyForPullStart and a move of -30 asks isReadyForPullEnd.
			if (Math.abs(dy) > touchSlop
					&& (dy > 0 ? isReadyForPullStart() : isReadyForPullEnd())) {
				dragging = true;
				pullingDown = dy > 0;
			}
			break;
		default:
			break;
		}
		// Once this returns true, the child gets a cancel event and the rest of the gesture comes
		// to onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Gestures that were never taken over are not handled here.
		if (!dragging) {
			return false;
		}
		// Distance is measured from the down point, slop included: a down at y=100 and a move to
		// y=230 gives 130, which is at least 120, so the release label shows.
		boolean farEnough = Math.abs(ev.getY() - initialY) >= PULL_DISTANCE;
		// The direction fixed at interception decides which label is updated, even if the finger
		// later crosses back over the start.
		LoadingLayout label = pullingDown ? header : footer;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			label.show(farEnough ? label.releaseLabel : label.pullLabel);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// A cancel, a short pull or a missing listener never starts a refresh; they all just
			// hide the label.
			if (farEnough && ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
				refreshing = true;
				label.show(label.refreshingLabel);
				if (pullingDown) {
					listener.onPullDownToRefresh(this);
				} else {
					listener.onPullUpToRefresh(this);
				}
			} else {
				label.setVisibility(GONE);
			}
			break;
		default:
			break;
		}
		return true;
	}

	/** The label shown while pulling. */
	static class LoadingLayout extends TextView implements ILoadingLayout {
		/**
		 * Defaults come from string resources; the ILoadingLayout setters below replace them.
		 */
		CharSequence pullLabel = StringUtil.getString(R.string.PULL_TO_REFRESH);
		CharSequence releaseLabel = StringUtil.getString(R.string.RELEASE_TO_REFRESH);
		CharSequence refreshingLabel = StringUtil.getString(R.string.TEXT_LOADING);

		LoadingLayout(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			setPadding(0, 16, 0, 16);
			// Hidden until show is first called, so no label takes up space before a pull.
			setVisibility(GONE);
		}

		void show(CharSequence label) {
			setText(label);
			setVisibility(VISIBLE);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			setHint(label);
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			this.pullLabel = pullLabel;
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			this.refreshingLabel = refreshingLabel;
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			this.releaseLabel = releaseLabel;
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			setTypeface(tf);
		}
	}
}
