/*
 * Repeats the monitoring and journey checks with the map type setting changed before each test.
 * Vehicles become markers whose info window leads to VehicleDetailView, and a journey becomes a
 * polyline with a marker at its start and a camera that moves during replay. map() reads the
 * fragment's map, and markerAt finds a marker by its exact coordinates.
 */
package com.jalrolix.vtracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.jalrolix.vtracking.common.GlobalInfo;
import com.jalrolix.vtracking.dto.VehicleDTO;
import com.jalrolix.vtracking.view.main.VehicleDetailView;
import com.jalrolix.vtracking.view.main.journey.JouneyHistoryCarView;
import com.jalrolix.vtracking.view.main.monitoring.MonitoringCarsView;
import com.jalrolix.vtrackingoto.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Job 17: the monitoring and journey screens with the Google map (a plain stand-in here). */
public class GoogleMapTest extends AppTest {

	@Before
	public void chooseTheGoogleMap() {
		// The session manager is reached through GlobalInfo, so the application context is set
		// first; the stored map type and the granted location right then apply to the screens
		// started later in the test.
		GlobalInfo.getInstance().setAppContext(RuntimeEnvironment.getApplication());
		GlobalInfo.getInstance().getSessionManager().saveTypeMap(1);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	static GoogleMap map(FragmentActivity screen) {
		// Returns map[0] right after getMapAsync, so it is non-null only when the callback runs
		// during that call; otherwise the callers' waitFor simply tries again.
		final GoogleMap[] map = new GoogleMap[1];
		((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.gMap)).getMapAsync(m -> map[0] = m);
		return map[0];
	}

	static Marker markerAt(GoogleMap map, double lat, double lng) {
		for (Marker m : map.getMarkers()) {
			// Compares doubles exactly, so the coordinates given must be the very values the
			// vehicle carries; no match gives null.
			if (m.getPosition().latitude == lat && m.getPosition().longitude == lng) {
				return m;
			}
		}
		return null;
	}

	@Test
	public void vehiclesAreMarkersWhoseInfoWindowOpensTheirDetails() throws Exception {
		MonitoringCarsView main = login(MonitoringCarsView.class, USER, PASSWORD);
		waitFor(() -> map(main) != null && map(main).getMarkers().size() == 5);
		// Both the five markers and the five list rows must be present before row 0's vehicle is
		// looked up on the map.
		waitFor(() -> MonitoringTest.rows(main) == 5);
		VehicleDTO v = (VehicleDTO) MonitoringTest.vehicleList(main).getItemAtPosition(0);
		Marker marker = markerAt(map(main), v.getLatitude(), v.getLongitude());
		assertEquals(v.getRegisterNo(), marker.getTitle());
		marker.getView().performClick();
		assertTrue(marker.isInfoWindowShown());
		assertEquals(v.getRegisterNo(), ((TextView) map(main).getInfoWindow().findViewById(R.id.tvLicensePlatesVehicle)).getText().toString());
		map(main).getInfoWindow().performClick();
		VehicleDetailView details = next(main, VehicleDetailView.class);
		assertEquals(v.getRegisterNo(), ((TextView) details.findViewById(R.id.tvRegNo)).getText().toString());
	}

	@Test
	public void withoutTheLocationRightAMarkerStillOpensItsVehicle() throws Exception {
		// Denying the right here overrides the grant made in the @Before method, for this test
		// only.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		MonitoringCarsView main = login(MonitoringCarsView.class, USER, PASSWORD);
		waitFor(() -> map(main) != null && map(main).getMarkers().size() == 5);
		Marker marker = map(main).getMarkers().get(0);
		marker.getView().performClick();
		assertTrue(marker.isInfoWindowShown());
	}

	@Test
	public void aJourneyDrawsItsLineBetweenItsEndsAndReplays() throws Exception {
		JouneyHistoryCarView j = JourneyTest.journeyOf("29A-123.45");
		JourneyTest.search(j, JourneyTest.yesterdayAt(6), JourneyTest.yesterdayAt(14));
		// Both conditions are awaited together, so the polyline checks below run only once the
		// list holds all 35 points.
		waitFor(() -> JourneyTest.points(j) == 35 && !map(j).getPolylines().isEmpty());
		assertEquals(35, map(j).getPolylines().get(0).getPoints().size());
		LatLng start = map(j).getPolylines().get(0).getPoints().get(0);
		assertTrue(markerAt(map(j), start.latitude, start.longitude) != null);
		j.findViewById(R.id.btnShowNext).performClick();
		// The camera target is taken after the play click and compared after 500 ms of frames; any
		// change in longitude shows that the replay moved the camera.
		LatLng before = map(j).getCameraTarget();
		passTime(Duration.ofMillis(500));
		assertNotEquals(before.longitude, map(j).getCameraTarget().longitude, 0);
	}
}
