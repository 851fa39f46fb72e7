/*
 * Drives the vehicle-monitoring screen through Robolectric and checks the vehicles in its list and
 * on its tile map. The static helpers read state back out of the views: rows counts list items
 * without footers, onMap collects the vehicle records held by the map's VehicleLayer objects, and
 * find and listed pick one record out by plate. mainWithVehicles is the usual entry point.
 * fromDetails goes on from it through VehicleDetailView to the screen one of its links starts, and
 * PictureTest reuses it. Each test then acts through clicks, events, taps or passTime and checks
 * what the views show afterwards.
 */
package com.jalrolix.vtracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrolix.maps.MapView;
import com.jalrolix.maps.base.LatLng;
import com.jalrolix.maps.layers.MapLayer;
import com.jalrolix.maps.objects.MapObject;
import com.jalrolix.vtracking.dto.VehicleDTO;
import com.jalrolix.vtracking.map.VehicleLayer;
import com.jalrolix.vtracking.map.VehicleObject;
import com.jalrolix.vtracking.view.main.FuelView;
import com.jalrolix.vtracking.view.main.PictureView;
import com.jalrolix.vtracking.view.main.VehicleDetailView;
import com.jalrolix.vtracking.view.main.journey.JouneyHistoryCarView;
import com.jalrolix.vtracking.view.listener.OnEventControlListener;
import com.jalrolix.vtracking.view.main.monitoring.MonitoringCarsView;
import com.jalrolix.vtrackingoto.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 3, 4, 5 and 7: the vehicles on the tile map and in the list, their filters and details. */
public class MonitoringTest extends AppTest {

	static ListView vehicleList(MonitoringCarsView main) {
		return (ListView) main.findViewById(R.id.lvVehicle);
	}

	/** The rows of the list, without its footers. */
	static int rows(MonitoringCarsView main) {
		ListView list = vehicleList(main);
		// Footers are items of the ListView too, so they are taken off the count: six items with
		// one footer give five rows.
		return list.getCount() - list.getFooterViewsCount();
	}

	static List<VehicleDTO> onMap(MonitoringCarsView main) {
		List<VehicleDTO> out = new ArrayList<VehicleDTO>();
		MapView map = (MapView) main.findViewById(R.id.mapView);
		// Only layers at the VehicleLayer z-index are asked for, and of those only VehicleLayer
		// instances count; a fresh VehicleLayer is made just to read that z-index.
		for (MapLayer<? extends MapObject> layer : map.getLayers(new VehicleLayer().getZIndex())) {
			if (layer instanceof VehicleLayer) {
				List<VehicleObject> objects = ((VehicleLayer) layer).getLstMapObject(MapObject.DEFAULT_ZINDEX);
				// A layer whose object list is null adds nothing instead of failing.
				for (int i = 0; objects != null && i < objects.size(); i++) {
					// Tests compare these records by identity, taking a different object for the
					// same plate as the sign of a refresh.
					out.add(objects.get(i).getVehicleDto());
				}
			}
		}
		return out;
	}

	static VehicleDTO find(List<VehicleDTO> vehicles, String plate) {
		for (VehicleDTO v : vehicles) {
			if (v.getRegisterNo().equals(plate)) {
				return v;
			}
		}
		// The first equal plate wins; with no match the result is null.
		return null;
	}

	static MonitoringCarsView mainWithVehicles() throws Exception {
		MonitoringCarsView main = login(MonitoringCarsView.class, USER, PASSWORD);
		// After login, the condition handed to waitFor asks for at least one row before any test
		// reads the list.
		waitFor(() -> rows(main) > 0);
		return main;
	}

	/** The screen that a link of a vehicle's details opens. */
	static <T extends android.app.Activity> T fromDetails(String plate, int link, Class<T> screen) throws Exception {
		MonitoringCarsView main = mainWithVehicles();
		// The record is taken from the list, so a plate that is not listed hands null to the
		// event.
		main.onEvent(OnEventControlListener.EVENT_GOTO_VEHICLE_DETAIL, null, listed(main, plate));
		VehicleDetailView details = next(main, VehicleDetailView.class);
		details.findViewById(link).performClick();
		// The link is clicked on the details screen, so that screen, not main, is passed to next.
		return next(details, screen);
	}

	/** A vehicle of the list, by its plate. */
	static VehicleDTO listed(MonitoringCarsView main, String plate) {
		ListView list = vehicleList(main);
		// The loop stops before the footers, so the cast to VehicleDTO only meets vehicle items.
		for (int i = 0; i < rows(main); i++) {
			if (((VehicleDTO) list.getItemAtPosition(i)).getRegisterNo().equals(plate)) {
				return (VehicleDTO) list.getItemAtPosition(i);
			}
		}
		return null;
	}

	@Test
	public void vehiclesShowOnTheMapAndInTheListAndMoveOnTheNextPoll() throws Exception {
		MonitoringCarsView main = mainWithVehicles();
		assertEquals(5, rows(main));
		assertEquals(5, onMap(main).size());
		VehicleDTO running = find(onMap(main), "29A-123.45");
		VehicleDTO parked = find(onMap(main), "30E-789.01");
		// passTime moves the clock on 61 seconds, and the waitFor condition asks for a new record
		// object for the running vehicle.
		passTime(Duration.ofSeconds(61));
		waitFor(() -> find(onMap(main), "29A-123.45") != running);
		// A delta of 0 asks for exact equality: the running vehicle's longitude must change and
		// the parked one's must not.
		assertNotEquals(running.getLongitude(), find(onMap(main), "29A-123.45").getLongitude(), 0);
		assertEquals(parked.getLongitude(), find(onMap(main), "30E-789.01").getLongitude(), 0);
	}

	@Test
	public void theSearchBoxFiltersTheListByPlateAndRefreshClearsIt() throws Exception {
		MonitoringCarsView main = mainWithVehicles();
		assertTrue(((TextView) main.findViewById(R.id.tvLastSync)).getText().toString().startsWith(text(R.string.LAST_SYNC)));
		((EditText) main.findViewById(R.id.etSearch)).setText("30");
		// Typing "30" into the search box is expected to leave two rows.
		waitFor(() -> rows(main) == 2);
		// If the filtered rows hold no 29A-123.45, listed returns null here, and the check after
		// refresh then only asks that the plate be listed again.
		VehicleDTO before = listed(main, "29A-123.45");
		((View) main.findViewById(R.id.tvLastSync).getParent()).findViewById(R.id.ivRefresh).performClick();
		// After refresh all five rows must be back and the plate's record must differ from the one
		// read before.
		waitFor(() -> rows(main) == 5 && listed(main, "29A-123.45") != before);
	}

	@Test
	public void aStatusToggleNarrowsTheVehicles() throws Exception {
		MonitoringCarsView main = mainWithVehicles();
		main.findViewById(R.id.tbCarStopStatus).performClick();
		// One status toggle must leave a single vehicle, and the list and the map have to agree on
		// it.
		waitFor(() -> rows(main) == 1 && onMap(main).size() == 1);
		assertEquals("29C-456.78", onMap(main).get(0).getRegisterNo());
	}

	@Test
	public void tappingAVehicleShowsItsInfoAndThenItsDetails() throws Exception {
		MonitoringCarsView main = mainWithVehicles();
		MapView map = (MapView) main.findViewById(R.id.mapView);
		VehicleDTO v = find(onMap(main), "29C-456.78");
		map.setCenter(new LatLng(v.getLatitude(), v.getLongitude()));
		map.draw(new Canvas());
		// Centring and drawing first means the projection turns the vehicle's position into a
		// point on the view as it now stands.
		Point pt = map.getProjection().toViewPixel(new LatLng(v.getLatitude(), v.getLongitude()));
		long now = SystemClock.uptimeMillis();
		// The tap on the vehicle's own pixel must be consumed by the map.
		assertTrue(map.onSingleTapConfirmed(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, pt.x, pt.y, 0)));
		map.draw(new Canvas());
		// After a second draw, a tap 40 pixels higher must also be consumed, and it is this tap
		// that the next line expects to open the details.
		assertTrue(map.onSingleTapConfirmed(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, pt.x, pt.y - 40, 0)));
		VehicleDetailView details = next(main, VehicleDetailView.class);
		assertEquals("29C-456.78", ((TextView) details.findViewById(R.id.tvRegNo)).getText().toString());
		details.findViewById(R.id.tvPicture).performClick();
		// Each click is checked right after it, because started takes one intent at a time, in the
		// order they were started.
		assertEquals(PictureView.class.getName(), started(details));
		details.findViewById(R.id.tvJourney).performClick();
		assertEquals(JouneyHistoryCarView.class.getName(), started(details));
		details.findViewById(R.id.tvFuelLevel).performClick();
		assertEquals(FuelView.class.getName(), started(details));
	}

	static String started(android.app.Activity from) {
		// Robolectric's getNextStartedActivity returns the next started intent and removes it from
		// the shadow's queue.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	@Config(qualifiers = "large")
	public void onATabletTheDetailsShowInAPopup() throws Exception {
		// The "large" qualifier makes Robolectric report a large screen, where the details are
		// expected in a popup rather than a new activity.
		MonitoringCarsView main = mainWithVehicles();
		main.onEvent(OnEventControlListener.EVENT_GOTO_VEHICLE_DETAIL, null, find(onMap(main), "29C-456.78"));
		// The popup is found through the application's shadow as the latest one shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals("29C-456.78", ((TextView) popup.getContentView().findViewById(R.id.tvRegNo)).getText().toString());
		VehicleDTO v = find(onMap(main), "29C-456.78");
		// The fuel text is the level's string form followed by " l".
		assertEquals(v.getFuelLevel() + " l", ((TextView) popup.getContentView().findViewById(R.id.tvFuelLevel)).getText().toString());
		assertTrue(v.getFuelLevel() > 0);
		popup.getContentView().findViewById(R.id.tvFuel).performClick();
		// The fuel link inside the popup starts FuelView from main itself.
		assertEquals(FuelView.class.getName(), started(main));
	}

	@Test
	public void aRowOfTheListCentresTheMapOnItsVehicle() throws Exception {
		MonitoringCarsView main = mainWithVehicles();
		ListView list = vehicleList(main);
		int row = 0;
		while (!((VehicleDTO) list.getItemAtPosition(row)).getRegisterNo().equals("30F-234.56")) {
			row++;
		}
		// The list itself is passed as the clicked view; position and id are both the row index.
		list.performItemClick(list, row, row);
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		// The row's click is expected to open a dialog that offers the position action.
		dialog.findViewById(R.id.tvVehiclePos).performClick();
		MapView map = (MapView) main.findViewById(R.id.mapView);
		VehicleDTO v = (VehicleDTO) list.getItemAtPosition(0);
		// Row 0 must now hold 30F-234.56, so the list has moved that vehicle to the top.
		assertEquals("30F-234.56", v.getRegisterNo());
		// Only latitude is compared, within 1e-6 degrees.
		assertEquals(v.getLatitude(), map.getCenter().getLatitude(), 1e-6);
		assertTrue(((TextView) main.findViewById(R.id.tvTitleView)).getText().toString().contains("30F-234.56"));
	}
}
