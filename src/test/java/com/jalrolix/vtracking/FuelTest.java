package com.jalrolix.vtracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.jalrolix.vtracking.view.control.graphview.LineGraphView;
import com.jalrolix.vtracking.view.main.FuelView;
import com.jalrolix.vtrackingoto.R;

import org.junit.Test;

import java.lang.reflect.Field;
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
		fuel.navigatePreviousDate(null);
		waitFor(() -> graph(fuel) != null && !summary(fuel, R.id.tvNorms).isEmpty());
		assertEquals("11.5 lít/100km", summary(fuel, R.id.tvNorms));
		assertEquals("120.0", summary(fuel, R.id.tvTotalDistance));
		TabHost tabs = (TabHost) fuel.findViewById(android.R.id.tabhost);
		for (int tab = 1; tab < 5; tab++) {
			tabs.setCurrentTab(tab);
			final LineGraphView before = graph(fuel);
			waitFor(() -> graph(fuel) != null && graph(fuel) != before);
		}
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
		// 9:00, while the vehicle drives its route
		LineGraphView.DataCoordinate point = ((List<LineGraphView.DataCoordinate>) points.get(graph)).get(9);
		long now = SystemClock.uptimeMillis();
		graph.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.getStartX(), point.getStartY(), 0));
		View popup = graph.findViewWithTag("popupView");
		assertTrue(popup != null);
		waitFor(() -> !((TextView) popup.findViewById(R.id.tvAddress)).getText().toString().isEmpty());
		assertTrue(((TextView) popup.findViewById(R.id.tvAddress)).getText().toString().endsWith("Hà Nội"));
	}
}
