/*
 * Exercises the journey history screen opened from a vehicle's details. pick drives the date
 * dialog and then the time dialog for one end of the range, search sets both ends and presses
 * show, and points and replayed read the result list's size and the replayed vehicle from the
 * map's journey layer. Tests check counts and summary texts, that passing time moves the replay on
 * and a new search restarts it, and that invalid ranges raise their dialogs.
 */
package com.jalrolix.vtracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalrolix.maps.MapView;
import com.jalrolix.maps.objects.MapObject;
import com.jalrolix.vtracking.dto.VehicleDTO;
import com.jalrolix.vtracking.map.JourneyVehicleLayer;
import com.jalrolix.vtracking.map.JourneyVehicleObject;
import com.jalrolix.vtracking.view.main.journey.JouneyHistoryCarView;
import com.jalrolix.vtrackingoto.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** Job 10: a vehicle's journey history, its checks, route, points, summary and replay. */
public class JourneyTest extends AppTest {

	static JouneyHistoryCarView journeyOf(String plate) throws Exception {
		return MonitoringTest.fromDetails(plate, R.id.tvJourney, JouneyHistoryCarView.class);
	}

	/**
	 * Each dialog is taken as the latest one right after its click, so the date must be confirmed
	 * and the UI thread run before the time field is clicked.
	 */
	static void pick(JouneyHistoryCarView j, int dateId, int timeId, Calendar c) {
		j.findViewById(dateId).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runUiThread();
		j.findViewById(timeId).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runUiThread();
	}

	/**
	 * Built from the device clock, so every range is relative to the day the tests run; seconds
	 * and milliseconds are left as they are.
	 */
	static Calendar yesterdayAt(int hour) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -1);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		return c;
	}

	static void search(JouneyHistoryCarView j, Calendar from, Calendar to) {
		pick(j, R.id.tvFromDate, R.id.tvFromTime, from);
		pick(j, R.id.tvToDate, R.id.tvToTime, to);
		j.findViewById(R.id.btnShowJourney).performClick();
	}

	static int points(JouneyHistoryCarView j) {
		RecyclerView list = (RecyclerView) j.findViewById(R.id.rvListJouney);
		// -1 means no adapter yet, which keeps it apart from a search that returned no points (0).
		return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
	}

	static VehicleDTO replayed(JouneyHistoryCarView j) {
		MapView map = (MapView) j.findViewById(R.id.mapView);
		// A new JourneyVehicleLayer only supplies the z-index to look up; the first journey layer
		// holding objects gives the replayed vehicle, and null means none is drawn yet.
		for (com.jalrolix.maps.layers.MapLayer<?> layer : map.getLayers(new JourneyVehicleLayer().getZIndex())) {
			if (layer instanceof JourneyVehicleLayer && layer.getMapObjectTotal() > 0) {
				List<JourneyVehicleObject> objects = ((JourneyVehicleLayer) layer).getLstMapObject(MapObject.DEFAULT_ZINDEX);
				return objects.get(0).getVehicleDto();
			}
		}
		return null;
	}

	@Test
	public void aJourneyDrawsItsRouteListsItsPointsAndReplays() throws Exception {
		JouneyHistoryCarView j = journeyOf("29A-123.45");
		search(j, yesterdayAt(6), yesterdayAt(14));
		// 7:00 to 11:30 and 13:00 to 14:00, a point every ten minutes
		waitFor(() -> points(j) == 35);
		assertEquals("1", ((TextView) j.findViewById(R.id.tvStopCount)).getText().toString());
		assertEquals("73.3km", ((TextView) j.findViewById(R.id.tvTotalDistances)).getText().toString());
		waitFor(() -> replayed(j) != null);
		VehicleDTO first = replayed(j);
		passTime(Duration.ofMillis(500));
		// After 500 ms of frames the replayed vehicle must stand at another point in time.
		assertNotEquals(first.getAtTime(), replayed(j).getAtTime());
	}

	@Test
	public void aNewSearchReplaysFromItsStartAndARowShowsItsPoint() throws Exception {
		JouneyHistoryCarView j = journeyOf("29A-123.45");
		search(j, yesterdayAt(6), yesterdayAt(14));
		waitFor(() -> points(j) == 35 && replayed(j) != null);
		String first = replayed(j).getAtTime();
		passTime(Duration.ofMillis(500));
		// Running the same search again must put the replay back at the first point seen before.
		search(j, yesterdayAt(6), yesterdayAt(14));
		waitFor(() -> replayed(j) != null);
		assertEquals(first, replayed(j).getAtTime());
		// The replay ends; a row then puts the vehicle where it was at that row's time.
		passTime(Duration.ofSeconds(4));
		RecyclerView list = (RecyclerView) j.findViewById(R.id.rvListJouney);
		// The list is measured and laid out by hand, 4000 pixels tall, so that row 3 exists as a
		// child that can be clicked.
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		String atFirst = replayed(j).getAtTime();
		list.getChildAt(3).performClick();
		assertTrue(replayed(j) != null);
		assertNotEquals(atFirst, replayed(j).getAtTime());
	}

	@Test
	public void aLongDistanceKeepsItsUnit() throws Exception {
		JouneyHistoryCarView j = journeyOf("29A-123.45");
		Calendar from = yesterdayAt(0);
		// Starting one day earlier makes the range cover two full driving days, so the total
		// reaches three digits and must still end in km.
		from.add(Calendar.DATE, -1);
		search(j, from, yesterdayAt(23));
		// two days of 120 km
		waitFor(() -> "240.0km".equals(((TextView) j.findViewById(R.id.tvTotalDistances)).getText().toString()));
	}

	@Test
	public void aRangeWithoutDrivingGivesAnEmptyResult() throws Exception {
		JouneyHistoryCarView j = journeyOf("29A-123.45");
		search(j, yesterdayAt(19), yesterdayAt(23));
		// The info table turning visible marks a finished search, even one that found no points.
		waitFor(() -> j.findViewById(R.id.tlInfo).getVisibility() == android.view.View.VISIBLE);
		assertEquals(0, points(j));
		assertEquals("0", ((TextView) j.findViewById(R.id.tvStopCount)).getText().toString());
	}

	@Test
	public void theTimeChecksShowTheirMessages() throws Exception {
		JouneyHistoryCarView j = journeyOf("29A-123.45");
		// Three wrong ranges in turn: the end before the start, an end in the future, and a
		// six-day span; the first two share one message.
		search(j, yesterdayAt(14), yesterdayAt(6));
		assertEquals(text(R.string.INVALID_JOURNEY_TIME), dialogMessage());
		Calendar tomorrow = yesterdayAt(6);
		tomorrow.add(Calendar.DATE, 2);
		search(j, yesterdayAt(6), tomorrow);
		assertEquals(text(R.string.INVALID_JOURNEY_TIME), dialogMessage());
		Calendar weekAgo = yesterdayAt(6);
		weekAgo.add(Calendar.DATE, -6);
		search(j, weekAgo, yesterdayAt(6));
		assertEquals(text(R.string.INVALID_JOURNEY_DURATION), dialogMessage());
	}
}
