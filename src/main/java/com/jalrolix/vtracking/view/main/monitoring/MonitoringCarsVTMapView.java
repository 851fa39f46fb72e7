/*
 * Shows vehicles, stop points, a vehicle info bubble, a loading placeholder and the user's
 * position on a MapView from a map library, each kind in its own layer. The constructor sets the
 * library's coordinate system and service URL, and only then calls initView, which inflates the
 * MapView and adds the vehicle, vehicle-info, stop-point and loading layers in that order. Clicks
 * on the first three layers go to the listener as vehicle-info, vehicle-detail and load-address
 * events. showLoadingInfowindow and handlerListLocationAdd work as a pair: the first shows the
 * loading object for a stop point, and the second fills in its address and removes it.
 */
package com.jalrolix.vtracking.view.main.monitoring;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jalrolix.maps.MapView;
import com.jalrolix.maps.base.LatLng;
import com.jalrolix.maps.controls.BaseControl;
import com.jalrolix.maps.controls.ZoomControl;
import com.jalrolix.maps.layers.MapLayer;
import com.jalrolix.maps.objects.MapObject;
import com.jalrolix.maps.objects.Marker;
import com.jalrolix.maps.objects.MarkerOptions;
import com.jalrolix.maps.util.MapConfig;
import com.jalrolix.vtracking.common.GlobalInfo;
import com.jalrolix.vtracking.dto.StopPointDTO;
import com.jalrolix.vtracking.dto.VehicleDTO;
import com.jalrolix.vtracking.map.LoadingLayer;
import com.jalrolix.vtracking.map.LoadingObject;
import com.jalrolix.vtracking.map.StoppointLayer;
import com.jalrolix.vtracking.map.StoppointObject;
import com.jalrolix.vtracking.map.VehicleInfoLayer;
import com.jalrolix.vtracking.map.VehicleInfoObject;
import com.jalrolix.vtracking.map.VehicleLayer;
import com.jalrolix.vtracking.map.VehicleObject;
import com.jalrolix.vtracking.utils.ConfigUtility;
import com.jalrolix.vtracking.utils.SessionManager;
import com.jalrolix.vtracking.view.listener.OnEventControlListener;
import com.jalrolix.vtrackingoto.R;

import java.util.Iterator;
import java.util.List;

public class MonitoringCarsVTMapView extends LinearLayout  {

    MapView map;
    StoppointLayer stoppointLayer;
    VehicleLayer vehicleLayer = new VehicleLayer();
    LoadingLayer loadingLayer;
    VehicleInfoLayer vehicleInfoLayer;
    Marker userMarker;
    MarkerOptions userMarkerOpts;
    Context context;
    OnEventControlListener listener;
    protected boolean isLogined = false;
    List<VehicleDTO> lstVehicles;
    LoadingObject loadingObject;
    VehicleInfoObject vehicleInfoObject;
    protected SessionManager session;
    /**
     * Scaling level given to each new vehicle object and info object; it starts at 1.
     */
    float currentScalingLevel = 1;
    List<VehicleDTO> lstOldVehicles = null;

    public MonitoringCarsVTMapView(Context context, List<VehicleDTO> lstVehicles, OnEventControlListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.lstVehicles = lstVehicles;
        this.session = GlobalInfo.getInstance().getSessionManager();
        // Login state is read once here, at construction.
        this.isLogined = session.isLoggedIn();
        MapConfig.changeSRS(MapConfig.SRSType.SRS_4326);
        // The map service base URL is built from ConfigUtility's host and port over http, before
        // the MapView is inflated in initView.
        MapConfig.resetServiceBaseURL("http", ConfigUtility.mapServerHost, ConfigUtility.mapServerPort);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = (View) inflater.inflate(R.layout.layout_monitoring_cars_vtmap_view, this);
        map = (MapView) view.findViewById(R.id.mapView);
        // The layer is already created at declaration; this check creates one only if the field is
        // null.
        if (vehicleLayer == null) {
            vehicleLayer = new VehicleLayer();
        }
        map.addLayer(vehicleLayer);
        // Each child of the zoom control gets a listener that zooms and then refreshes; a child
        // whose ID is neither 1 nor 2 does nothing when clicked.
        ZoomControl zoom = (ZoomControl) map.getControl(BaseControl.TYPE_CONTROL_ZOOM);
        if (zoom != null) {
            int count = zoom.getChildCount();
            for (int j = 0; j < count; j++) {
                View v = zoom.getChildAt(j);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 1 = zoom in button, 2 = zoom out button
                        switch (v.getId()) {
                            case 1: {
                                map.zoomIn();
                                map.refresh();
                                break;
                            }
                            case 2: {
                                map.zoomOut();
                                map.refresh();
                                break;
                            }

                        }
                    }
                });
            }
        }

        vehicleLayer.setOnClickListener(new MapLayer.OnClickListener() {
            @Override
            public boolean onClick(Point pt, LatLng latLng, MapObject mapObject) {
                // The cast holds because updateVehicleLocationOnMap adds only VehicleObject
                // instances to this layer.
                VehicleObject vehicleObject = (VehicleObject) mapObject;
                listener.onEvent(OnEventControlListener.EVENT_GOTO_VEHICLE_INFO, null, vehicleObject.getVehicleDto());
                return true;
            }
        });

        vehicleInfoLayer = new VehicleInfoLayer();
        map.addLayer(vehicleInfoLayer);
        vehicleInfoLayer.setOnClickListener(new MapLayer.OnClickListener() {
            @Override
            public boolean onClick(Point pt, LatLng latLng, MapObject mapObject) {
                // gotoVehicleInfo adds only VehicleInfoObject instances to this layer, so the cast
                // holds.
                VehicleInfoObject vehicleInfoObject = (VehicleInfoObject) mapObject;
                listener.onEvent(OnEventControlListener.EVENT_GOTO_VEHICLE_DETAIL, null, vehicleInfoObject.getVehicleDto());
                return true;
            }
        });

        stoppointLayer = new StoppointLayer();
        map.addLayer(stoppointLayer);
        stoppointLayer.setOnClickListener(new MapLayer.OnClickListener() {
            @Override
            public boolean onClick(Point pt, LatLng latLng, MapObject mapObject) {
                // A stop point click sends EVENT_LOAD_ADDRESS with that stop point's DTO.
                StoppointObject stoppointObject = (StoppointObject) mapObject;
                listener.onEvent(OnEventControlListener.EVENT_LOAD_ADDRESS, null, stoppointObject.getStoppointDto());
                return true;
            }
        });

        loadingLayer = new LoadingLayer();
        map.addLayer(loadingLayer);
    }

    /**
     * Removes the user location marker and clears the reference, so the next moveToPosition
     * creates a fresh one.
     */
    public void removeMarker() {
        if (userMarker != null) {
            map.removeMarker(userMarker);
            userMarker = null;
        }
    }

    /**
     * An empty or null list leaves the previous vehicles drawn, because the layer is cleared only
     * when new vehicles arrive. Heading uses the same atan2 formula as the Google map view, with
     * the same equal-latitude fallback.
     */
    public void updateVehicleLocationOnMap(List<VehicleDTO> lstVehicles, List<VehicleDTO> lstOldVehicles) {
        this.lstOldVehicles = lstOldVehicles;
        this.lstVehicles = lstVehicles;
        if (lstVehicles != null) {
            int iLength = lstVehicles.size();
            if (iLength > 0) {
                // Every vehicle object is rebuilt on each refresh rather than moved, each at the
                // current scaling level.
                vehicleLayer.clear();
                for (int i = 0; i < iLength; i++) {
                    VehicleDTO vdto = lstVehicles.get(i);
                    if (lstOldVehicles != null) {
                        // Null for a vehicle absent from the old list, which leaves its heading at
                        // 0.
                        VehicleDTO vd1 = getVehicleDtoFromOldList(vdto.getVehicleID());
                        double alpha = 0;
                        if (vd1 != null) {
                            if (vdto.getLatitude() == vd1.getLatitude()) {
                                alpha = vd1.getGpsDirection();
                            } else
                                alpha = Math.toDegrees(Math.atan2(vdto.getLongitude() - vd1.getLongitude(), vdto.getLatitude() - vd1.getLatitude()));
                        }

                        vdto.setGpsDirection(alpha);
                    }

                    VehicleObject vehicleObj = new VehicleObject(vdto);
                    vehicleObj.setScalingLevel(this.currentScalingLevel);
                    vehicleLayer.add(vehicleObj);
                }
                // A single refresh after all vehicles are added redraws the map once per update.
                map.refresh();
            }
        }
    }

    /**
     * Returns the first old DTO with the same ID, or null; it is only called when lstOldVehicles
     * is non-null.
     */
    private VehicleDTO getVehicleDtoFromOldList(int vehicleId) {
        VehicleDTO dto = null;
        Iterator<VehicleDTO> iterator = lstOldVehicles.iterator();
        while (iterator.hasNext()) {
            dto = iterator.next();
            if (dto.getVehicleID() == vehicleId)
                return dto;
        }
        return null;
    }

    /**
     * Replaces all stop points with the given ones; a null or empty list leaves the current stop
     * points on the map.
     */
    public void updateStoppointOnMap(List<StopPointDTO> lstStoppoint) {
        if (lstStoppoint != null) {
            int iLength = lstStoppoint.size();
            if (iLength > 0) {
                stoppointLayer.clear();
                for (StopPointDTO spDto : lstStoppoint) {
                    StoppointObject spObj = new StoppointObject(spDto);
                    stoppointLayer.add(spObj);
                }
                map.refresh();
            }
        }
    }

    /**
     * Must follow showLoadingInfowindow, which creates loadingObject. The address is written into
     * the stop point DTO held by the loading object, and that same DTO is returned once the
     * placeholder leaves its layer.
     */
    public StopPointDTO handlerListLocationAdd(String address) {
        StopPointDTO sdto = loadingObject.getStoppointDto();
        sdto.setAddress(address);
        loadingLayer.remove(loadingObject);
        return sdto;

    }

    /**
     * Clears the info layer first, so only one vehicle info bubble is shown at a time.
     */
    public void gotoVehicleInfo(VehicleDTO vdto) {
        vehicleInfoLayer.clear();
        vehicleInfoObject = null;
        vehicleInfoObject = new VehicleInfoObject(vdto);
        vehicleInfoObject.setScalingLevel(currentScalingLevel);
        vehicleInfoLayer.add(vehicleInfoObject);
        map.refresh();
    }

    /**
     * One LoadingObject is created on the first call and then reused with each new stop point.
     */
    public void showLoadingInfowindow(StopPointDTO stoppointDto) {
        if (loadingObject == null) loadingObject = new LoadingObject(stoppointDto);
        else loadingObject.setStoppointDto(stoppointDto);
        loadingLayer.add(loadingObject);
        map.refresh();
    }

    /**
     * The marker is created once with the location icon and afterwards only moved. Unlike the
     * Google map view, this always moves the map to the user's position.
     */
    public void moveToPosition(Location location) {
        LatLng locPoint = new LatLng(location.getLatitude(), location.getLongitude());

        if (userMarker == null) {
            MarkerOptions userMarkerOpts = new MarkerOptions()
                    .icon(BitmapFactory.decodeResource(getResources(), R.drawable.current_location));
            userMarker = map.addMarker(userMarkerOpts);
        }
        userMarker.setPosition(locPoint);
        map.refresh();
        map.moveTo(locPoint);
    }

    /**
     * Centres the map on the vehicle's coordinates; unlike the Google map view, it adds no marker
     * and opens no info window.
     */
    public void setPositionCenter(VehicleDTO vdto) {
        map.moveTo(new LatLng(vdto.getLatitude(), vdto.getLongitude()));
        map.setCenter(new LatLng(vdto.getLatitude(), vdto.getLongitude()));
    }
}
