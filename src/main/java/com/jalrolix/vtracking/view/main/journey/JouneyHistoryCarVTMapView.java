/*
 * Draws a recorded journey on the app's own map component using three layers: loading, vehicle
 * info and journey vehicle. showJourneySearchResult replaces the point list, clears the layers and
 * the old road, draws a new polyline and starts the activity's playback timer. drawJourney then
 * shows one vehicle per step. Clicks on layer objects are forwarded to the listener as events.
 * handlerLocationAddress completes an address lookup by moving the pending loading object into the
 * info layer.
 */
package com.jalrolix.vtracking.view.main.journey;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jalrolix.maps.MapView;
import com.jalrolix.maps.base.LatLng;
import com.jalrolix.maps.layers.MapLayer;
import com.jalrolix.maps.objects.MapObject;
import com.jalrolix.maps.objects.Polyline;
import com.jalrolix.maps.objects.PolylineOptions;
import com.jalrolix.vtracking.common.GlobalInfo;
import com.jalrolix.vtracking.dto.VehicleDTO;
import com.jalrolix.vtracking.dto.view.JourneyViewDTO;
import com.jalrolix.vtracking.map.JourneyVehicleLayer;
import com.jalrolix.vtracking.map.JourneyVehicleObject;
import com.jalrolix.vtracking.map.LoadingLayer;
import com.jalrolix.vtracking.map.LoadingObject;
import com.jalrolix.vtracking.map.VehicleInfoLayer;
import com.jalrolix.vtracking.map.VehicleInfoObject;
import com.jalrolix.vtracking.utils.SessionManager;
import com.jalrolix.vtracking.view.listener.OnEventControlListener;
import com.jalrolix.vtrackingoto.R;

import java.util.Collections;
import java.util.List;

public class JouneyHistoryCarVTMapView extends LinearLayout {
	/**
	 * Starts empty; the constructor replaces it with the activity's list, and
	 * showJourneySearchResult replaces it with each new result.
	 */
	List<VehicleDTO> lstVehicles = Collections.emptyList();
	
	Context context;
	/**
	 * Used only to give initView a starting center, taken from this empty DTO's default
	 * coordinates.
	 */
	private VehicleDTO vehicleDto = new VehicleDTO();
	protected SessionManager session;
	protected boolean isLogined = false;
	
	// View ui elements
	MapView mapView;
	OnEventControlListener listener;
	LoadingLayer loadingLayer;
	VehicleInfoLayer vehicleInfoLayer;
	JourneyVehicleLayer journeyVehicleLayer;
	
	Polyline journeyRoad;
	PolylineOptions journeyRoadOpts;
	LoadingObject loadingObj;
	
	public JouneyHistoryCarVTMapView(Context context, List<VehicleDTO> lstVehicles, OnEventControlListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		this.lstVehicles = lstVehicles;
		session = GlobalInfo.getInstance().getSessionManager();
		isLogined = session.isLoggedIn();
		initView();
	}
	
	private void initView() {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = mInflater.inflate(R.layout.layout_jouney_history_cars_vtmap_view, this);
		mapView = (MapView) rootView.findViewById(R.id.mapView);
		// setLayerType exists only from Honeycomb onward, so the call is guarded, and the map is
		// drawn in software on those versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mapView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// Set up map
		mapView.setCenter(new LatLng(vehicleDto.getLatitude(), vehicleDto.getLongitude()));
		loadingLayer = new LoadingLayer();
		mapView.addLayer(loadingLayer);
		vehicleInfoLayer = new VehicleInfoLayer();
		// A click on an info object sends its vehicle to the listener as a go-to-detail event; the
		// cast assumes this layer holds only VehicleInfoObject items.
		vehicleInfoLayer.setOnClickListener(new MapLayer.OnClickListener(){
			@Override
			public boolean onClick(Point pt, LatLng geoPt, MapObject obj) {
				VehicleInfoObject vehicleInfoObject = (VehicleInfoObject) obj;
				listener.onEvent(OnEventControlListener.EVENT_GOTO_VEHICLE_DETAIL,null,vehicleInfoObject.getVehicleDto());
				return true;
			}
		});
		mapView.addLayer(vehicleInfoLayer);
		journeyVehicleLayer = new JourneyVehicleLayer();
		// A click on the moving vehicle sends it to the listener as a load-address event.
		journeyVehicleLayer.setOnClickListener(new MapLayer.OnClickListener(){
			@Override
			public boolean onClick(Point pt, LatLng geoPt, MapObject obj) {
				JourneyVehicleObject jvObj = (JourneyVehicleObject)obj;
				listener.onEvent(OnEventControlListener.EVENT_LOAD_ADDRESS,null,jvObj.getVehicleDto());
				return true;
			}
		});
		mapView.addLayer(journeyVehicleLayer);
	}
	
	public void drawJourney(int count) {
		if (lstVehicles.size() > 0) {
			// The layer is cleared first so only the vehicle at index count is shown, then the map
			// recenters on it.
			journeyVehicleLayer.clear();
			JourneyVehicleObject jvObj = new JourneyVehicleObject(lstVehicles.get(count));
			journeyVehicleLayer.add(jvObj);
			mapView.moveTo(new LatLng(lstVehicles.get(count).getLatitude(), lstVehicles.get(count).getLongitude()));
			count = count + 1;
		}
	}
	
	/**
	 * Takes the vehicle held by the pending loading object and sets its address. It then moves it
	 * from the loading layer into the info layer, refreshes the map and returns the updated DTO.
	 */
	public VehicleDTO handlerLocationAddress(String address){
		VehicleDTO vdto;
		vdto = loadingObj.getVehicleDto();
		vdto.setAddress(address);
		loadingLayer.remove(loadingObj);
		VehicleInfoObject vehicleInfoObject = new VehicleInfoObject(vdto);
		vehicleInfoLayer.add(vehicleInfoObject);
		mapView.refresh();
		return vdto;
	}
	
	public void showJourneySearchResult(JourneyViewDTO journeyViewDto) {
		if (lstVehicles != null) {
			lstVehicles = null;
		}
		lstVehicles = journeyViewDto.getLstJourneyData();
		journeyVehicleLayer.clear();
		vehicleInfoLayer.clear();
		
		// The old road is removed and the map refreshed before the new polyline is built, so two
		// searches never leave two roads.
		mapView.removeVector(journeyRoad);
		journeyRoad = null;
		journeyRoadOpts = null;
		mapView.refresh();
		journeyRoadOpts = new PolylineOptions();
		int pos = 0;
		for (VehicleDTO vehicleDto: lstVehicles) {
			// pos numbers the points 1 to n-1 and gives the last one -1; with three points this
			// gives 1, 2, -1.
			pos++;
			if (pos == lstVehicles.size()) {
				pos = -1;
			}
			JourneyVehicleObject jvObj = new JourneyVehicleObject(vehicleDto, pos);
			journeyRoadOpts.add(new LatLng(jvObj.getVehicleDto().getLatitude(), jvObj.getVehicleDto().getLongitude()));
		}
		// Opaque blue, 4 wide, with rounded corners.
		journeyRoadOpts.strokeColor(0xff0000ff).strokeWidth(4f).roundCorner(true);
		journeyRoad = mapView.addPolyline(journeyRoadOpts);
		// Playback starts only when there is at least one point. The cast requires the
		// constructor's context to be the journey activity.
		if (lstVehicles.size() > 0) {
			mapView.moveTo(new LatLng(lstVehicles.get(0).getLatitude(), lstVehicles.get(0).getLongitude()));
			((JouneyHistoryCarView)context).startTimer();
		}
	}
	
	public void clearMap() {
		mapView.clear();
	}
}
