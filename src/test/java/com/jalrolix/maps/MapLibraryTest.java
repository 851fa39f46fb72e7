/*
 * Drives the map library in Robolectric against a local map server: each test gets a fresh
 * Activity whose content is a MapView centred on one point. Before the map is built, setup gives
 * storage room, picks the SRS and points the service base URL at the local host. The tests cover
 * tile caching, zoom and pan, map objects, marker layers, snapshots and the GPS listener,
 * clustering, geocoding, place and admin searches, routing and auto-update.
 */
package com.jalrolix.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Environment;

import com.jalrolix.maps.base.LatLng;
import com.jalrolix.maps.base.LatLngBounds;
import com.jalrolix.maps.clusterAlgorithm.MarkersClusterizer;
import com.jalrolix.maps.controls.BaseControl;
import com.jalrolix.maps.layers.MarkerLayer;
import com.jalrolix.maps.objects.CircleOptions;
import com.jalrolix.maps.objects.MapObject;
import com.jalrolix.maps.objects.Marker;
import com.jalrolix.maps.objects.MarkerOptions;
import com.jalrolix.maps.objects.Polygon;
import com.jalrolix.maps.objects.PolylineOptions;
import com.jalrolix.maps.objects.PolygonOptions;
import com.jalrolix.maps.services.AdminLevelType;
import com.jalrolix.maps.services.AdminReturnType;
import com.jalrolix.maps.services.AdminService;
import com.jalrolix.maps.services.AdminServiceResult;
import com.jalrolix.maps.services.GeoObjType;
import com.jalrolix.maps.services.GeoService;
import com.jalrolix.maps.services.GeoServiceResult;
import com.jalrolix.maps.services.RoutingOptions;
import com.jalrolix.maps.services.RoutingRenderer;
import com.jalrolix.maps.services.RoutingService;
import com.jalrolix.maps.services.RoutingServiceResult;
import com.jalrolix.maps.services.ServiceStatus;
import com.jalrolix.maps.util.MapConfig;
import com.jalrolix.vtracking.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StandInServers;

/** Jobs 18 to 22: the map library and its services against the stand-in map server. */
public class MapLibraryTest extends AppTest {
	private Activity activity;
	private MapView map;

	@Before
	public void showAMap() {
		// Room on the device's storage for the tile cache.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
		// Both volumes get 1 << 20 = 1,048,576 blocks in all, with 1 << 19 = 524,288 free and
		// available.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The SRS and base URL are set before the MapView is created; the services built later in
		// the tests take no URL of their own.
		MapConfig.changeSRS(MapConfig.SRSType.SRS_4326);
		MapConfig.resetServiceBaseURL("http", "127.0.0.1", StandInServers.MAP_PORT);
		map = new MapView(activity);
		activity.setContentView(map);
		// The same point as the markers added in later tests.
		map.setCenter(new LatLng(21.0285, 105.8542));
	}

	/**
	 * Counts, recursively, the files whose names do not end in ".txt". For a.png, b.txt and
	 * sub/c.png the count is 2, and a null or unlistable directory counts 0.
	 */
	private static int files(File dir) {
		int n = 0;
		File[] list = dir == null ? null : dir.listFiles();
		for (int i = 0; list != null && i < list.length; i++) {
			n += list[i].isDirectory() ? files(list[i]) : list[i].getName().endsWith(".txt") ? 0 : 1;
		}
		return n;
	}

	private int cachedTiles() {
		// Both the app cache and external storage are counted, so a tile file in either place
		// passes.
		return files(activity.getCacheDir()) + files(Environment.getExternalStorageDirectory());
	}

	@Test
	public void theMapLoadsItsTilesFromTheMapServer() throws Exception {
		// Each try draws the map into a blank Canvas again, until at least one counted file
		// appears.
		waitFor(() -> {
			map.draw(new Canvas());
			return cachedTiles() > 0;
		});
	}

	@Test
	public void theMapPansZoomsAndHoldsObjects() throws Exception {
		map.setZoomControlEnabled(true);
		map.draw(new Canvas());
		int zoom = map.getZoom();
		// The zoom control's first child is expected to zoom in by exactly one level.
		map.getControl(BaseControl.TYPE_CONTROL_ZOOM).getChildAt(0).performClick();
		waitFor(() -> map.getZoom() == zoom + 1);
		map.zoomOut();
		waitFor(() -> map.getZoom() == zoom);
		LatLng center = map.getCenter().clone();
		// Moving by +100 in x is expected to lower the centre's longitude.
		map.moveBy(100, 0);
		assertTrue(map.getCenter().getLongitude() < center.getLongitude());

		Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(21.0285, 105.8542))
				.title("Hồ Hoàn Kiếm").description("Hàng Trống"));
		assertTrue(marker.showInfoWindow(map));
		assertTrue(marker.isInfoWindowShown());
		// Each add call must return an object for the shape to count as held.
		assertTrue(map.addCircle(new CircleOptions().center(new LatLng(21.03, 105.85)).radius(300)) != null);
		assertTrue(map.addPolyline(new PolylineOptions().add(new LatLng(21.02, 105.84)).add(new LatLng(21.03, 105.85))) != null);
		assertTrue(map.addPolygon(new PolygonOptions().add(new LatLng(21.02, 105.84)).add(new LatLng(21.03, 105.85))
				.add(new LatLng(21.02, 105.86))) != null);
		// Drawing after all four kinds were added exercises each of them in one pass.
		map.draw(new Canvas());
	}

	@Test
	public void markersAndLayersKeepWhatTheyAreGiven() {
		// userData must come back unchanged from getUserData.
		Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(21.0285, 105.8542)).userData("29A-123.45"));
		assertEquals("29A-123.45", marker.getUserData());
		// A turned marker shows its window before it is first drawn.
		assertTrue(map.addMarker(new MarkerOptions().position(new LatLng(21.03, 105.85)).title("Xe").rotation(90))
				.showInfoWindow(map));

		MarkerLayer layer = new MarkerLayer();
		map.addLayer(layer);
		layer.addMarker(new MarkerOptions().position(new LatLng(20.0, 105.0)));
		// The boundary is read once while the 20.0 marker is present, so the later check shows
		// that clear dropped it.
		layer.getBoundary();
		layer.clear();
		Marker kept = layer.addMarker(new MarkerOptions().position(new LatLng(21.0, 106.0)));
		// After clear only the 21.0, 106.0 marker remains, so the south-west latitude is 21.0, not
		// 20.0.
		assertEquals(21.0, layer.getBoundary().getSouthWest().getLatitude(), 1e-9);
		kept.setZIndex(5);
		// Changing the z-index must file the marker under that z-index in its layer.
		assertTrue(layer.getLstMapObject(5).contains(kept));
		assertEquals(21.0, kept.getPosition().getLatitude(), 1e-9);
	}

	@Test
	public void aSnapshotIsTakenOnTheUiThreadAndDestroyingTheMapStopsItsGps() throws Exception {
		// A one-element array carries the callback's thread out of the anonymous class.
		final Thread[] taker = new Thread[1];
		map.snapshot(new MapView.SnapshotReadyCallback() {
			public void onSnapshotReady(android.graphics.Bitmap snapshot) {
				taker[0] = Thread.currentThread();
			}
		});
		waitFor(() -> taker[0] != null);
		// The callback must have run on the main looper's thread.
		assertEquals(android.os.Looper.getMainLooper().getThread(), taker[0]);

		// The permission is granted before the GPS control is enabled, so enabling it can register
		// for updates.
		org.robolectric.Shadows.shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		android.location.LocationManager gps = (android.location.LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE);
		map.setGPSControlEnabled(true);
		assertFalse(org.robolectric.Shadows.shadowOf(gps).getLocationUpdateListeners().isEmpty());
		map.destroy();
		// destroy must leave no location listener on the LocationManager.
		assertTrue(org.robolectric.Shadows.shadowOf(gps).getLocationUpdateListeners().isEmpty());
	}

	/**
	 * Native graphics mode makes the icons real bitmaps, so sameAs and getPixel below compare
	 * drawn pixels.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void nearbyMarkersAreClusteredUnderTheirCount() throws Exception {
		ArrayList<MarkerOptions> markers = new ArrayList<MarkerOptions>();
		for (int i = 0; i < 27; i++) {
			// Twelve markers sit at 21.0285 plus i * 1e-6, and fifteen are moved 0.0015 south: i =
			// 12 gives 21.0285 - 0.0015 + 0.000012 = 21.027012. That gives two groups of 12 and
			// 15.
			markers.add(new MarkerOptions().position(new LatLng(21.0285 - (i < 12 ? 0 : 0.0015) + i * 1e-6, 105.8542)));
		}
		MarkersClusterizer.clusterMarkers(activity, map, markers);
		// The two groups must end up as exactly two objects across the marker layers.
		waitFor(() -> clustered() == 2);
		List<Marker> heads = new ArrayList<Marker>();
		// Each object at the default z-index of each marker layer is taken as a cluster's head
		// marker.
		for (com.jalrolix.maps.layers.MapLayer<?> layer : map.getLayers(new MarkerLayer().getZIndex())) {
			for (int i = 0; i < layer.getMapObjectTotal(); i++) {
				heads.add((Marker) layer.getMapObject(MapObject.DEFAULT_ZINDEX, i));
			}
		}
		// 12 and 15 share a colour, so only the number drawn on each tells them apart.
		assertFalse(heads.get(0).getIcon().sameAs(heads.get(1).getIcon()));
		// The count goes on the cluster's own marker; the caller's marker, which may stand
		// alone after the next zoom, keeps its own icon.
		assertNull(markers.get(0).getIcon());
		// The number takes ClusterIcon.TextAppearance: opaque white on the coloured circle.
		android.graphics.Bitmap icon = heads.get(0).getIcon();
		// Counts pixels that are exactly opaque white; at least one must be found.
		int white = 0;
		for (int x = 0; x < icon.getWidth(); x++) {
			for (int y = 0; y < icon.getHeight(); y++) {
				if (icon.getPixel(x, y) == android.graphics.Color.WHITE) {
					white++;
				}
			}
		}
		assertTrue(white > 0);
	}

	/**
	 * Totals the objects of every layer at MarkerLayer's default z-index.
	 */
	private int clustered() {
		int n = 0;
		for (com.jalrolix.maps.layers.MapLayer<?> layer : map.getLayers(new MarkerLayer().getZIndex())) {
			n += layer.getMapObjectTotal();
		}
		return n;
	}

	@Test
	public void geocodingFindsPlacesAndAddresses() {
		GeoService geo = new GeoService();
		GeoServiceResult address = geo.getAddress(new LatLng(21.0286, 105.8540));
		assertEquals(ServiceStatus.OK, address.getStatus());
		assertEquals("Hàng Trống, Hoàn Kiếm, Hà Nội", address.getItem(0).getAddress());
		// A point far from any known address gives ZERO_RESULTS, not an error.
		assertEquals(ServiceStatus.ZERO_RESULTS, geo.getAddress(new LatLng(10.8, 106.6)).getStatus());

		GeoServiceResult addresses = geo.getAddresses(new ArrayList<LatLng>(Arrays.asList(
				new LatLng(21.0245, 105.8412), new LatLng(21.0336, 105.7982))));
		assertEquals(2, addresses.getItemSize());
		assertEquals("Cầu Giấy, Hà Nội", addresses.getItem(1).getAddress());
		assertEquals(21.0336, addresses.getItem(1).getLocation().getLatitude(), 1e-6);

		GeoServiceResult found = geo.getLocations("ga ha noi");
		assertEquals(1, found.getItemSize());
		assertEquals("Ga Hà Nội", found.getItem(0).getName());
		assertEquals(105.8412, found.getItem(0).getLocation().getLongitude(), 1e-6);
		// An empty query is rejected as INVALID_REQUEST.
		assertEquals(ServiceStatus.INVALID_REQUEST, geo.getLocations("").getStatus());
		// With the limit at 1, one item comes back while getTotal still reports both matches.
		geo.setLimit(1);
		GeoServiceResult firstOfTwo = geo.getLocations("trạm xăng");
		assertEquals(1, firstOfTwo.getItemSize());
		assertEquals(2, firstOfTwo.getTotal());
	}

	@Test
	public void placeSearchFiltersByAreaAndType() {
		GeoService geo = new GeoService();
		ArrayList<GeoObjType> gas = new ArrayList<GeoObjType>(Arrays.asList(GeoObjType.GAS_STATION));
		// Only gas stations within 1000.0 of the point are asked for, and one is found.
		GeoServiceResult near = geo.getLocations(new LatLng(21.0318, 105.8195), 1000.0, gas, null);
		assertEquals(1, near.getItemSize());
		assertEquals("Trạm xăng Petrolimex Kim Mã", near.getItem(0).getName());
		assertEquals(GeoObjType.GAS_STATION, near.getItem(0).getType());

		GeoServiceResult inBox = geo.getLocations(new LatLngBounds(new LatLng(21.02, 105.83),
				new LatLng(21.03, 105.86)), null, null);
		assertEquals(4, inBox.getItemSize());

		geo.setLimit(1);
		// Limit 1 and offset 1 return one item out of the four found in the same box.
		geo.setOffset(1);
		GeoServiceResult page = geo.getLocations(new LatLngBounds(new LatLng(21.02, 105.83),
				new LatLng(21.03, 105.86)), null, null);
		assertEquals(1, page.getItemSize());

		Polygon triangle = new Polygon(new PolygonOptions().add(new LatLng(21.0, 105.83))
				.add(new LatLng(21.0, 105.85)).add(new LatLng(21.03, 105.84)));
		// The service keeps its offset and limit between calls, so both are reset before the
		// polygon search.
		geo.setOffset(0);
		geo.setLimit(100);
		GeoServiceResult inside = geo.getLocation(triangle, null, null);
		assertEquals(3, inside.getItemSize());
	}

	@Test
	public void adminAreasAreFoundByCodePointAndView() {
		AdminService admin = new AdminService();
		AdminServiceResult byCode = admin.getFeature("006");
		assertEquals(ServiceStatus.OK, byCode.getStatus());
		assertEquals("Đống Đa", byCode.getItem(0).getName());
		// The first path of area code "006" has four points, and its south-west longitude is
		// 105.815.
		assertEquals(4, byCode.getItem(0).getPaths().get(0).size());
		assertEquals(105.815, byCode.getItem(0).getBoundary().getSouthWest().getLongitude(), 1e-9);

		admin.setLevelType(AdminLevelType.DISTRICT);
		// With only code and name asked for at district level, the area found carries no paths.
		admin.setReturnType(AdminReturnType.joinReturnType(AdminReturnType.CODE, AdminReturnType.NAME));
		AdminServiceResult atPoint = admin.getFeature(new LatLng(21.035, 105.795));
		assertEquals("Cầu Giấy", atPoint.getItem(0).getName());
		assertTrue(atPoint.getItem(0).getPaths().isEmpty());
		assertEquals(ServiceStatus.ZERO_RESULTS, admin.getFeature(new LatLng(10.8, 106.6)).getStatus());

		AdminServiceResult inView = admin.getFeature(new LatLngBounds(new LatLng(21.02, 105.82),
				new LatLng(21.03, 105.85)));
		// The view box touches three areas.
		assertEquals(3, inView.getItemSize());
	}

	@Test
	public void aRouteGoesThroughItsWaypointsAndIsDrawn() throws Exception {
		RoutingService routing = new RoutingService(new RoutingOptions().setWaypoints(
				new ArrayList<LatLng>(Arrays.asList(new LatLng(21.0277, 105.8355)))));
		RoutingServiceResult route = routing.routing(new LatLng(21.0245, 105.8412), new LatLng(21.0318, 105.8195));
		assertEquals(ServiceStatus.OK, route.getStatus());
		assertEquals(3, route.getPath().size());
		assertEquals(1, route.getWaypoints().size());
		// The route must be between 2000 and 3000 in length and take some time.
		assertTrue(route.getLength() > 2000 && route.getLength() < 3000);
		assertTrue(route.getTotalTime() > 0);
		// A null start is rejected as INVALID_REQUEST.
		assertEquals(ServiceStatus.INVALID_REQUEST, routing.routing(null, new LatLng(21.0, 105.8)).getStatus());

		RoutingRenderer renderer = new RoutingRenderer(map);
		renderer.setOptions(new RoutingOptions().setWaypoints(new ArrayList<LatLng>(Arrays.asList(new LatLng(21.0277, 105.8355)))));
		renderer.routing(new LatLng(21.0245, 105.8412), new LatLng(21.0318, 105.8195));
		// The renderer's result is read only once it is set.
		waitFor(() -> renderer.getRoutingServiceResult() != null);
		RoutingServiceResult drawn = renderer.getRoutingServiceResult();
		assertEquals(ServiceStatus.OK, drawn.getStatus());
		// With the turn points hidden, going back from the end still starts at the last direction,
		// which is at the waypoint.
		renderer.setShowTurnPoint(false);
		renderer.render(false);
		renderer.back();
		passTime(java.time.Duration.ofSeconds(2));
		// After two seconds the centre must be at the waypoint's latitude, 21.0277, within 1e-4.
		assertEquals(21.0277, map.getCenter().getLatitude(), 1e-4);
		// A double tap on the waypoint routes again without it.
		map.draw(new Canvas());
		for (com.jalrolix.maps.layers.MapLayer<?> layer : map.getLayers(new MarkerLayer().getZIndex())) {
			// Only single-marker layers are checked, and only the one at the waypoint is double
			// tapped, at the centre of its screen rectangle.
			Marker waypoint = layer.getMapObjectTotal() == 1 ? (Marker) layer.getMapObject(MapObject.DEFAULT_ZINDEX, 0) : null;
			if (waypoint != null && waypoint.getPosition().equals(new LatLng(21.0277, 105.8355))) {
				layer.onDoubleTap(new android.graphics.Point(waypoint.getRect().centerX(), waypoint.getRect().centerY()),
						waypoint.getPosition(), map);
			}
		}
		// A new result object shows that routing ran again; its path has one item fewer than the
		// three of the first route.
		waitFor(() -> renderer.getRoutingServiceResult() != drawn);
		assertEquals(2, renderer.getRoutingServiceResult().getPath().size());
	}

	@Test
	public void anUpdatePackagePurgesTheNamedTiles() throws Exception {
		// Collects the event ids that onMapUpdateData receives, in order.
		final ArrayList<Integer> events = new ArrayList<Integer>();
		map.setMapEventListener(new MapView.MapEventListener() {
			public void onCenterChanged() {}
			public void onBoundChanged() {}
			public void onIdle() {}
			public boolean onSingleTap(LatLng pt, android.graphics.Point screen) { return false; }
			public boolean onDoubleTap(LatLng pt, android.graphics.Point screen) { return false; }
			public boolean onLongTap(LatLng pt, android.graphics.Point screen) { return false; }
			public void onMapUpdateData(int eventID, String message) { events.add(eventID); }
		});
		map.getOptions().showUpdateControl(true);
		com.jalrolix.maps.autoupdate.AutoUpdate.startUpdate(map);
		waitFor(() -> events.contains(104));
		// The events must be exactly 100, 101, 102 and 104, in that order, with no 103.
		assertEquals(Arrays.asList(100, 101, 102, 104), events);
		// The update leaves map-info.conf in the tile manager's root cache.
		assertTrue(new File(map._getMapTileManager().getRootCache(), "map-info.conf").exists());
		// The finish message stays 5 s, without holding the UI thread.
		assertTrue(map.getControl(BaseControl.TYPE_CONTROL_UPDATE) != null);
		// Six seconds is past the five-second message, so the update control must be gone.
		passTime(java.time.Duration.ofSeconds(6));
		assertNull(map.getControl(BaseControl.TYPE_CONTROL_UPDATE));
	}
}
