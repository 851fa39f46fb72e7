/*
 * Puts a GridView, built from the layout's own attributes, inside the pull-to-refresh frame and
 * answers the frame's edge checks from the grid's scroll position. A pull down may start only when
 * the grid is at its top, a pull up only when its last item is fully in view, and an empty grid
 * allows both.
 */
package com.jalrolix.vtracking.view.control.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.jalrolix.vtracking.view.control.pulltorefresh.internal.EmptyViewMethodAccessor;

/** A GridView, configured by the layout's grid attributes, that is refreshed by pulling. */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		return new InternalGridView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullStart() {
		GridView grid = getRefreshableView();
		// The && binds tighter than ||, and the child count test comes first, so getChildAt(0) is
		// reached only when a child exists.
		return grid.getChildCount() == 0
				|| grid.getFirstVisiblePosition() == 0 && grid.getChildAt(0).getTop() >= grid.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		GridView grid = getRefreshableView();
		int count = grid.getCount();
		if (count == 0) {
			return true;
		}
		// With no children laid out this reads index -1 and gets null, so the null check below
		// returns false.
		View last = grid.getChildAt(grid.getChildCount() - 1);
		return grid.getLastVisiblePosition() == count - 1
				&& last != null && last.getBottom() <= grid.getHeight() - grid.getPaddingBottom();
	}

	static class InternalGridView extends GridView implements EmptyViewMethodAccessor {

		InternalGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
