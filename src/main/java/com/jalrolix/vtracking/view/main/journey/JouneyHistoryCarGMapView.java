/*
 * Draws a recorded journey on a Google map. The map arrives asynchronously from a fragment in the
 * inflated layout, and gMap is only set once onMapReady has run; every drawing method depends on
 * it. Search results come in through showJourneySearchResult, which swaps the point list and calls
 * drawRoad to draw one polyline with start and end markers. The activity then calls drawJourney
 * with increasing indices to move a single vehicle marker. The marker fields are shared with
 * onMarkerClick, which maps a clicked marker back to its vehicle and shows it through a custom
 * info window.
 */
package com.jalrolix.vtracking.view.main.journey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.jalrolix.vtracking.dto.VehicleDTO;
import com.jalrolix.vtracking.dto.view.JourneyViewDTO;
import com.jalrolix.vtracking.utils.ImageUtil;
import com.jalrolix.vtracking.utils.SessionManager;
import com.jalrolix.vtracking.view.control.CustomInfoWindowAdapter;
import com.jalrolix.vtracking.view.listener.OnEventControlListener;
import com.jalrolix.vtrackingoto.R;

import java.util.ArrayList;
import java.util.List;

public class JouneyHistoryCarGMapView extends LinearLayout implements GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, OnEventControlListener {
	JourneyViewDTO journeyViewDto;
	List<VehicleDTO> lstVehicles;
	private SupportMapFragment mapFragment;
	JouneyHistoryCarView context;
	GoogleMap gMap;
	OnEventControlListener listener;
	private int iconStartPoint;
	private int iconEndPoint;
	Marker startMarker;
	Marker endMarker;
	/**
	 * Reused across searches. It is cleared and refilled by drawRoad, and read later by the camera
	 * callback in moveCameraMonitor.
	 */
	ArrayList<LatLng> listPoints;
	/**
	 * Current playback marker, replaced on each drawJourney step and matched to firstVehicle on
	 * click.
	 */
	Marker firstMarker;
	/**
	 * Marker for a vehicle picked from the list, matched to selectVehicle on click.
	 */
	Marker tempMarker;
	VehicleDTO firstVehicle;
	VehicleDTO selectVehicle;
	CameraUpdate cameraUpdate;
	protected SessionManager session;
	protected boolean isLogined = false;

	public JouneyHistoryCarGMapView(JouneyHistoryCarView context, List<VehicleDTO> lstVehicles, OnEventControlListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		this.lstVehicles = lstVehicles;
		initView();
	}

	private void initView() {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.layout_jouney_history_cars_gmap_view, this);
		// Looked up through the activity's fragment manager by id. If no fragment is found, a
		// toast is shown and gMap stays null.
		mapFragment = (SupportMapFragment) context.getSupportFragmentManager().findFragmentById(R.id.gMap);
		if (mapFragment != null) {
			mapFragment.getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(GoogleMap googleMap) {
					loadMap(googleMap);
				}
			});
		} else {
			Toast.makeText(context, "Error - Map Fragment was null!!", Toast.LENGTH_SHORT).show();
		}
	}

	private void loadMap(GoogleMap googleMap) {
		gMap = googleMap;
		if (gMap != null) {
			gMap.getUiSettings().setMapToolbarEnabled(false);
			gMap.getUiSettings().setZoomControlsEnabled(true);
			gMap.setOnMarkerClickListener(this);
			gMap.setOnInfoWindowClickListener(this);
			// The start and end icons are resolved only here, so drawRoad needs the map to be
			// ready before its markers get real icons.
			iconStartPoint = R.drawable.vtmap_ic_marker_start;
			iconEndPoint = R.drawable.vtmap_ic_marker_end;
		} else {
			Toast.makeText(context, "Error - Map was null!!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Earlier polylines are not removed here; clearMap removes them. With three vehicles, the line
	 * runs through three points, the start marker sits on index 0 and the end marker on index 2.
	 */
	public void drawRoad() {
		if (!lstVehicles.isEmpty()) {
			if (listPoints == null) {
				listPoints = new ArrayList<LatLng>();
			}
			listPoints.clear();
			for (VehicleDTO vehicleDTO : lstVehicles) {
				listPoints.add(new LatLng(vehicleDTO.getLatitude(), vehicleDTO.getLongitude()));
			}
			PolylineOptions polylineOptions = new PolylineOptions();
			polylineOptions.addAll(listPoints);
			polylineOptions.width(10f);
			polylineOptions.color(ImageUtil.getColor(R.color.COLOR_LINE_VEHICLE_HISTORY));
			gMap.addPolyline(polylineOptions);
			// Fitting waits for the map-loaded callback instead of moving the camera at once,
			// because bounds-based camera updates need a laid-out map.
			moveCameraMonitor();
			if (startMarker != null) {
				startMarker.remove();
			}
			if (endMarker != null) {
				endMarker.remove();
			}
			if (listPoints.size() > 0) {
				startMarker = drawPoint(listPoints.get(0), iconStartPoint);
				// listPoints was just filled from lstVehicles one to one, so lstVehicles.size() -
				// 1 is the last point's index.
				endMarker = drawPoint(listPoints.get(lstVehicles.size() - 1), iconEndPoint);
			}
		}
	}

	public void moveCameraMonitor() {
		gMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				// listPoints is read when the callback fires, not when it is registered, so the
				// fit uses whatever points are present at that moment.
				for (LatLng review : listPoints) {
					builder.include(review);
				}
				LatLngBounds bounds = builder.build();
				int padding = 15; // offset from edges of the map in pixels
				CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
				gMap.moveCamera(cu);
			}
		});
	}

	public Marker drawPoint(LatLng point, int rs) {
		MarkerOptions option = new MarkerOptions();
		option.position(point);
		option.icon(BitmapDescriptorFactory.fromResource(rs));
		option.alpha(0.8f);
		return gMap.addMarker(option);
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		
	}


	public void showJourneySearchResult(JourneyViewDTO journeyViewDto) {
		this.journeyViewDto = journeyViewDto;
		// An empty result keeps the previous list, so drawRoad redraws the old points rather than
		// an empty road.
		if (!journeyViewDto.getLstJourneyData().isEmpty()) {
			lstVehicles = journeyViewDto.getLstJourneyData();
		}
		drawRoad();
	}

	/**
	 * count indexes lstVehicles directly; the activity keeps it below the list size before
	 * calling.
	 */
	public void drawJourney(int count) {
		if (!lstVehicles.isEmpty()) {
			firstVehicle = lstVehicles.get(count);
			drawPoint(firstVehicle);
		}
	}

	/**
	 * Centers the camera on the vehicle and removes both the previous playback marker and a
	 * list-picked marker before adding the new one. It hides info windows on the new, start and
	 * end markers, so it relies on drawRoad having set startMarker and endMarker. The new marker
	 * is kept in firstMarker for click lookup.
	 */
	public Marker drawPoint(VehicleDTO vdto) {
		LatLng point = new LatLng(vdto.getLatitude(), vdto.getLongitude());
		MarkerOptions option = new MarkerOptions();
		option.position(point);
		option.icon(BitmapDescriptorFactory.fromResource(vdto.getVehicleStatusResource()));
		cameraUpdate = CameraUpdateFactory.newLatLng(point);
		gMap.moveCamera(cameraUpdate);
		Marker maker;
		removeMarker(firstMarker);
		removeMarker(tempMarker);
		maker = gMap.addMarker(option);
		maker.hideInfoWindow();
		startMarker.hideInfoWindow();
		endMarker.hideInfoWindow();
		// no point has been selected from the list yet
		if (tempMarker != null) {
			tempMarker.hideInfoWindow();
		}
		firstMarker = maker;
		return maker;
	}

	public void clearMap() {
		gMap.clear();
	}

	@Override
	public void onEvent(int type, View control, Object data) {

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Start and end markers map to the first and last list entries. Returning false leaves the
		// map's default handling in place, which centers on the marker and opens its info window
		// using the adapter set just before.
		if (marker.equals(startMarker)) {
			viewPositionVehicleStartEnd(lstVehicles.get(0));
		} else if (marker.equals(endMarker)) {
			viewPositionVehicleStartEnd(lstVehicles.get(lstVehicles.size() - 1));
		} else if (marker.equals(firstMarker)) {
			viewPositionVehicleStartEnd(firstVehicle);
		} else if (marker.equals(tempMarker)) {
			viewPositionVehicleStartEnd(selectVehicle);
		}
		return false;
	}
	
	public void viewPositionVehicleStartEnd(VehicleDTO vdto){
		LatLng point = new LatLng(vdto.getLatitude(), vdto.getLongitude());
		cameraUpdate = CameraUpdateFactory.newLatLng(point);
		gMap.moveCamera(cameraUpdate);
		// The adapter applies to the whole map, so the next info window shown uses this vehicle's
		// data.
		gMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(context, vdto));
	}
	
	public void viewPositionVehicleAtTime(VehicleDTO vdto){
		// Remembered so that a later click on tempMarker can find this vehicle.
		selectVehicle = vdto;
		removeMarker(tempMarker);
		tempMarker = addMarker(vdto);
	}
	
	public Marker addMarker(VehicleDTO vdto) {
		LatLng point = new LatLng(vdto.getLatitude(), vdto.getLongitude());
		MarkerOptions option = new MarkerOptions();
		option.position(point);
		option.alpha(0.8f);
		option.icon(BitmapDescriptorFactory.fromResource(vdto.getVehicleStatusResource()));
		cameraUpdate = CameraUpdateFactory.newLatLng(point);
		gMap.moveCamera(cameraUpdate);
		// The adapter is set before the marker is added and showInfoWindow is called, so the popup
		// that opens shows this vehicle.
		gMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(context, vdto));
		Marker maker;
		maker = gMap.addMarker(option);
		maker.showInfoWindow();
		return maker;
	}
	private void removeMarker(Marker marker) {
		if (marker != null) {
			marker.remove();
		}
	}

}
