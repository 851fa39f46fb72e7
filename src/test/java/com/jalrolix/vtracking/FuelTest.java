/*
 * Checks the fuel report opened from a vehicle's details. fuelOf selects the first tab; tab, graph
 * and noData find the shown tab's fragment and read its view switcher, which holds either a chart
 * frame or a no-data text. Tests step back a date, switch tabs and wait for a new graph object,
 * read private fields by reflection to inspect period lengths and drawn points, and tap drawn
 * points to open a popup.
 */
package com.jalrolix.vtracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.jalrolix.vtracking.view.control.graphview.GraphView;
import com.jalrolix.vtracking.view.control.graphview.LineGraphView;
import com.jalrolix.vtracking.view.main.FuelView;
import com.jalrolix.vtrackingoto.R;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

/** Job 11: the fuel report, its five periods, its date navigation and its points. */
public class FuelTest extends AppTest {

	static FuelView fuelOf(String plate) throws Exception {
		FuelView fuel = MonitoringTest.fromDetails(plate, R.id.tvFuelLevel, FuelView.class);
		// Android selects the first tab as it is added; Robolectric's TabHost leaves that to us.
		((TabHost) fuel.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		return fuel;
	}

	/** The report of the tab shown. */
	static View tab(FuelView fuel) {
		String tag = ((TabHost) fuel.findViewById(android.R.id.tabhost)).getCurrentTabTag();
		android.support.v4.app.Fragment f = fuel.getSupportFragmentManager().findFragmentByTag(tag);
		// Gives null while the tab's fragment is not yet added, so callers inside waitFor keep
		// polling instead of failing.
		return f == null ? null : f.getView();
	}

	/** The graph of the tab shown, once its data came; null when the tab shows its no-data text. */
	static LineGraphView graph(FuelView fuel) {
		View content = tab(fuel);
		ViewSwitcher switcher = content == null ? null : (ViewSwitcher) content.findViewById(R.id.vswFuel);
		if (switcher == null || !(switcher.getCurrentView() instanceof FrameLayout)) {
			return null;
		}
		FrameLayout chart = (FrameLayout) switcher.getCurrentView();
		// The chart is taken as the frame's last child, so a frame with other views before it
		// still yields the graph; an empty frame gives null.
		return chart.getChildCount() == 0 ? null : (LineGraphView) chart.getChildAt(chart.getChildCount() - 1);
	}

	static boolean noData(FuelView fuel) {
		View content = tab(fuel);
		return content != null && ((ViewSwitcher) content.findViewById(R.id.vswFuel)).getCurrentView() instanceof TextView;
	}

	static String summary(FuelView fuel, int id) {
		return ((TextView) tab(fuel).findViewById(id)).getText().toString();
	}

	@Test
	public void eachPeriodShowsAGraphAndASummary() throws Exception {
		FuelView fuel = fuelOf("29A-123.45");
		// Steps the report back one date, so the values checked below belong to the earlier day.
		fuel.navigatePreviousDate(null);
		waitFor(() -> graph(fuel) != null && !summary(fuel, R.id.tvNorms).isEmpty());
		assertEquals("11.5 lít/100km", summary(fuel, R.id.tvNorms));
		assertEquals("120.0", summary(fuel, R.id.tvTotalDistance));
		TabHost tabs = (TabHost) fuel.findViewById(android.R.id.tabhost);
		for (int tab = 1; tab < 5; tab++) {
			tabs.setCurrentTab(tab);
			final LineGraphView before = graph(fuel);
			// A different graph object, not just a non-null one, shows that the new tab built its
			// own chart instead of showing the previous tab's.
			waitFor(() -> graph(fuel) != null && graph(fuel) != before);
		}
	}

	@Test
	public void theQuarterAndHalfYearGiveEachMonthItsDaysAndEachPointItsDate() throws Exception {
		FuelView fuel = fuelOf("29A-123.45");
		// The private calendar is set by reflection so that the period shown next is fixed rather
		// than taken from the day the test runs.
		Field day = FuelView.class.getDeclaredField("calendar");
		day.setAccessible(true);
		((Calendar) day.get(fuel)).set(2026, Calendar.MAY, 16);
		fuel.navigatePreviousDate(null);
		TabHost tabs = (TabHost) fuel.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(3);
		// Waits for the graph's type field to reach the value this tab's graph carries, so an
		// earlier tab's graph is never read.
		waitFor(() -> graph(fuel) != null && graph(fuel).isType == 4);
		// April to June: 30 + 31 + 30 days
		assertEquals(91, graph(fuel).numberRate);
		Field values = LineGraphView.class.getDeclaredField("_values");
		values.setAccessible(true);
		// _values is read after a draw, so it holds the points that draw used; points 0 and 40
		// must carry different dates.
		graph(fuel).draw(new Canvas());
		GraphView.GraphViewData[] points = (GraphView.GraphViewData[]) values.get(graph(fuel));
		assertNotEquals(points[0].exactDate, points[40].exactDate);
		tabs.setCurrentTab(4);
		waitFor(() -> graph(fuel) != null && graph(fuel).isType == 5);
		// January to June 2026: 181 days
		assertEquals(181, graph(fuel).numberRate);
	}

	@Test
	public void aVehicleWithoutDataShowsTheNoDataText() throws Exception {
		FuelView fuel = fuelOf("30E-789.01");
		waitFor(() -> noData(fuel));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void tappingAPointOfTheDayChartShowsWhereTheVehicleWas() throws Exception {
		FuelView fuel = fuelOf("29A-123.45");
		fuel.navigatePreviousDate(null);
		waitFor(() -> graph(fuel) != null && graph(fuel).getWidth() > 0);
		LineGraphView graph = graph(fuel);
		graph.draw(new Canvas());
		Field points = LineGraphView.class.getDeclaredField("lstDataCoordinate");
		points.setAccessible(true);
		List<LineGraphView.DataCoordinate> drawn = (List<LineGraphView.DataCoordinate>) points.get(graph);
		// Each redraw holds only the circles it drew, and a tap finds the point drawn last.
		int circles = drawn.size();
		// A second draw over the same data must leave the same count, so the list is refilled on
		// each draw rather than appended to.
		graph.draw(new Canvas());
		assertEquals(circles, drawn.size());
		LineGraphView.DataCoordinate last = drawn.get(drawn.size() - 1);
		long down = SystemClock.uptimeMillis();
		// The tap lands on the last circle's own coordinates, and a fuel text ending in L shows
		// that the popup was opened for a point.
		graph.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, last.getStartX(), last.getStartY(), 0));
		assertTrue(((TextView) graph.findViewWithTag("popupView").findViewById(R.id.tvFuel)).getText().toString().endsWith("L"));
		// 9:00, while the vehicle drives its route
		LineGraphView.DataCoordinate point = drawn.get(9);
		long now = SystemClock.uptimeMillis();
		graph.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.getStartX(), point.getStartY(), 0));
		View popup = graph.findViewWithTag("popupView");
		assertTrue(popup != null);
		// The address is filled in after the popup appears, so the test waits for it before
		// checking how it ends.
		waitFor(() -> !((TextView) popup.findViewById(R.id.tvAddress)).getText().toString().isEmpty());
		assertTrue(((TextView) popup.findViewById(R.id.tvAddress)).getText().toString().endsWith("Hà Nội"));
	}
}
