/*
 * Opens a vehicle's picture screen through MonitoringTest.fromDetails and checks one day's paged
 * picture grid and another day's empty text. grid reaches the GridView inside the pull-to-refresh
 * wrapper, and empty reads which child the ViewSwitcher shows.
 */
package com.jalrolix.vtracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.jalrolix.vtracking.view.control.pulltorefresh.PullToRefreshGridView;
import com.jalrolix.vtracking.view.main.PictureDetailView;
import com.jalrolix.vtracking.view.main.PictureView;
import com.jalrolix.vtrackingoto.R;

import org.junit.Test;

/** Job 12: a vehicle's pictures of a day, paged, and one of them shown large. */
public class PictureTest extends AppTest {

	static PictureView picturesOf(String plate) throws Exception {
		return MonitoringTest.fromDetails(plate, R.id.tvPicture, PictureView.class);
	}

	static GridView grid(PictureView p) {
		return ((PullToRefreshGridView) p.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
	}

	static boolean empty(PictureView p) {
		// A TextView as the current child means the empty text is up; any other view is taken as
		// the grid.
		return ((ViewSwitcher) p.findViewById(R.id.vswPhoto)).getCurrentView() instanceof TextView;
	}

	@Test
	public void aDayOfPicturesShowsPagedWithTheirTimesAndOneOpensLarge() throws Exception {
		PictureView p = picturesOf("29A-123.45");
		p.navigatePreviousDate(null);
		// 7:00 to 18:00, one each half hour, twelve a page
		waitFor(() -> grid(p).getAdapter() != null && grid(p).getAdapter().getCount() >= 12);
		waitFor(() -> grid(p).getChildCount() > 0
				&& "7:00:0".equals(((TextView) grid(p).getChildAt(0).findViewById(R.id.tvTime)).getText().toString()));
		waitFor(() -> ((ImageView) grid(p).getChildAt(0).findViewById(R.id.imvPicture)).getDrawable() != null);

		grid(p).setSelection(11);
		// Selecting item 11, the last of the first page of twelve, brings the second page: 7:00 to
		// 18:00 half-hourly is 23 pictures, 12 plus 11.
		waitFor(() -> grid(p).getAdapter().getCount() == 23);

		grid(p).performItemClick(grid(p).getChildAt(0), 3, 3);
		PictureDetailView detail = next(p, PictureDetailView.class);
		// Item 3 counts 7:00, 7:30, 8:00 and 8:30, so the detail time ends with 08:30:00, a longer
		// form than the grid label 7:00:0.
		assertTrue(((TextView) detail.findViewById(R.id.tvTime)).getText().toString().endsWith("08:30:00"));
		waitFor(() -> ((ImageView) detail.findViewById(R.id.ivPicture)).getDrawable() != null);
	}

	@Test
	public void aDayWithoutPicturesShowsTheEmptyText() throws Exception {
		PictureView p = picturesOf("29A-123.45");
		p.navigateNextDate(null);
		waitFor(() -> empty(p));
	}
}
