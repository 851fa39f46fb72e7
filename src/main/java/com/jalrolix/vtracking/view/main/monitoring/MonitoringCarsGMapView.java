/*
 * Shows a list of vehicles as Google Maps markers inside a layout and keeps them in step with each
 * new location list. The map arrives asynchronously: initView asks the map fragment for it, and
 * loadMap stores it in gMap and routes marker and info-window clicks back to this view, so the
 * drawing methods depend on that callback having run. On each refresh, updateVehicleLocationOnMap
 * clears every marker, works out a heading against the previous list and calls drawPoint per
 * vehicle. drawPoint renders a shared marker layout to a bitmap and records the marker in
 * listMarker. selectVehicle and selectMarker track the vehicle centred by setPositionCenter, so
 * later refreshes follow it when the host is not in view-all mode.
 */
package com.jalrolix.vtracking.view.main.monitoring;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.jalrolix.vtracking.dto.VehicleDTO;
import com.jalrolix.vtracking.view.control.CustomInfoWindowAdapter;
import com.jalrolix.vtracking.view.listener.OnEventControlListener;
import com.jalrolix.vtrackingoto.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class MonitoringCarsGMapView extends LinearLayout implements GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    List<VehicleDTO> lstVehicles;
    List<VehicleDTO> lstOldVehicles = null;
    MonitoringCarsView context;
    OnEventControlListener listener;
    /**
     * Starts as an empty DTO so the ID comparisons in drawPoint work before any vehicle has been
     * selected; setPositionCenter and drawPoint replace it.
     */
    VehicleDTO selectVehicle;
    /**
     * One inflated marker layout is reused for every vehicle: drawPoint sets its text and icon,
     * then snapshots it into a bitmap before the next vehicle overwrites them.
     */
    View marker;
    TextView tvVehiclePicture;
    ImageView ivIconStatus;
    Marker myMarker;
    LatLng myLoc;

    GoogleMap gMap;
    private SupportMapFragment mapFragment;
    LatLngBounds.Builder builder;
    CameraUpdate cameraUpdate;

    /**
     * Maps each vehicle marker added by drawPoint to the DTO it was drawn from. It supplies the
     * points for the camera bounds and is searched by coordinates in removeMarker; markers added
     * by setPositionCenter are not stored here.
     */
    HashMap<Marker, VehicleDTO> listMarker = new HashMap<>();

    public MonitoringCarsGMapView(MonitoringCarsView context, List<VehicleDTO> lstVehicles, OnEventControlListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.lstVehicles = lstVehicles;
        selectVehicle = new VehicleDTO();
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_monitoring_cars_gmap_view, this);
        marker = inflater.inflate(R.layout.marker_vehicle_running_layout, null);
        tvVehiclePicture = (TextView) marker.findViewById(R.id.tvVehiclePicture);
        ivIconStatus = (ImageView) marker.findViewById(R.id.ivIconStatus);

        // The fragment is looked up by its ID in the host activity's fragment manager; the map
        // itself is handed over only later through onMapReady, so gMap stays null until then.
        mapFragment = (SupportMapFragment) context.getSupportFragmentManager().findFragmentById(R.id.gMap);
        if (mapFragment != null)
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    loadMap(googleMap);
                }
            });
        else
            Toast.makeText(context, "Error - Map Fragment was null!!", Toast.LENGTH_SHORT).show();
    }

    protected void loadMap(GoogleMap googleMap) {
        gMap = googleMap;
        if (gMap != null) {
            // Map is ready
            int permissionCheck = ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION);

            int permissionCheck2 = ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION);

            // Either location permission is enough; the check only gates the toolbar and zoom
            // button settings, while the click listeners below are set in every case.
            if (permissionCheck == PackageManager.PERMISSION_GRANTED
                    || permissionCheck2 == PackageManager.PERMISSION_GRANTED) {
                gMap.getUiSettings().setMapToolbarEnabled(false);
                gMap.getUiSettings().setZoomControlsEnabled(true);
            }
            gMap.setOnMarkerClickListener(this);
            gMap.setOnInfoWindowClickListener(this);
        } else
            Toast.makeText(context, "Error - Map was null!!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Takes any listed marker at the vehicle's exact coordinates off the map, adds a plain
     * status-icon marker there, zooms the camera to level 14 on it and opens its info window. The
     * new marker becomes selectMarker, which the next drawPoint for the same vehicle removes.
     */
    public void setPositionCenter(VehicleDTO vdto) {
        selectVehicle = vdto;
        removeMarker(vdto);
        LatLng point = new LatLng(vdto.getLatitude(), vdto.getLongitude());
        MarkerOptions option = new MarkerOptions();
        option.position(point);
        option.icon(BitmapDescriptorFactory.fromResource(vdto.getVehicleStatusResource()));
        gMap.animateCamera(CameraUpdateFactory
                .newLatLngZoom(new LatLng(vdto.getLatitude(), vdto.getLongitude()), 14));
        selectMarker = gMap.addMarker(option);
        showInfoWindow(selectMarker, vdto);
    }

    /**
     * Marker of the currently selected vehicle, set by setPositionCenter and replaced in
     * drawPoint; drawPoint calls remove on it whenever it redraws the selected vehicle.
     */
    Marker selectMarker;

    /**
     * Draws one vehicle as a labelled marker, removes the marker found at the old DTO's
     * coordinates, records the new marker in listMarker and returns it.
     */
    public Marker drawPoint(VehicleDTO vdto, VehicleDTO oldVdto) {
        tvVehiclePicture.setText(vdto.getRegisterNo());
        ivIconStatus.setImageResource(vdto.getVehicleStatusResource());
        LatLng point = new LatLng(vdto.getLatitude(), vdto.getLongitude());
        MarkerOptions option = new MarkerOptions();
        option.position(point);
        // The bitmap must be taken here, after the text and icon are set, because the same view is
        // changed again for the next vehicle.
        option.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(context, marker)));
        option.title(vdto.getRegisterNo());

        // Updating selectVehicle before the camera step makes the camera follow the selected
        // vehicle's new position rather than its previous one.
        if (selectVehicle.getVehicleID() == vdto.getVehicleID()) selectVehicle = vdto;

        if (oldVdto != null) removeMarker(oldVdto);

        // Outside view-all mode the camera is animated to the selected vehicle on every vehicle
        // drawn, not only when the selected one is drawn.
        if (!context.isViewAllMarker()) {
            cameraUpdate = CameraUpdateFactory
                    .newLatLng(new LatLng(selectVehicle.getLatitude(), selectVehicle.getLongitude()));
            gMap.animateCamera(cameraUpdate);
        }

        Marker maker = gMap.addMarker(option);

        // The selected vehicle's previous highlighted marker is removed; only outside view-all
        // mode does the new marker take its place and open the info window.
        if (selectVehicle.getVehicleID() == vdto.getVehicleID()) {
            selectVehicle = vdto;
            selectMarker.remove();
            if (!context.isViewAllMarker()) {
                selectMarker = maker;
                showInfoWindow(selectMarker, vdto);
            }
        }

        listMarker.put(maker, vdto);
        return maker;
    }

    /**
     * Heading uses the old and new positions. For example, a change of 0.001 in both latitude and
     * longitude gives 45 degrees, and a change of -0.001 in both gives -135 degrees. When the
     * latitudes are equal, the previous heading is kept. With no old list, no heading is set, and vd1 stays an empty DTO
     * that is still passed to drawPoint.
     */
    public void updateVehicleLocationOnMap(List<VehicleDTO> lstVehicles, List<VehicleDTO> lstOldVehicles) {
        this.lstOldVehicles = lstOldVehicles;
        this.lstVehicles = lstVehicles;

        // Every marker is removed first, so the removeMarker call inside drawPoint can only find
        // markers drawn earlier in this same pass.
        removeAllMarker();

        if (lstVehicles != null) {
            int iLength = lstVehicles.size();
            if (iLength > 0) {
                for (VehicleDTO vdto : lstVehicles) {
                    VehicleDTO vd1 = new VehicleDTO();

                    if (lstOldVehicles != null) {
                        // Null when the vehicle is new in this refresh; then the heading is set to
                        // 0 and drawPoint skips removing any marker.
                        vd1 = getVehicleDtoFromOldList(vdto.getVehicleID());
                        double alpha = 0;
                        if (vd1 != null) {
                            if (vdto.getLatitude() == vd1.getLatitude()) {
                                alpha = vd1.getGpsDirection();
                            } else alpha = Math.toDegrees(
                                    Math.atan2(vdto.getLongitude() - vd1.getLongitude(),
                                            vdto.getLatitude() - vd1.getLatitude()));
                        }

                        vdto.setGpsDirection(alpha);
                    }

                    drawPoint(vdto, vd1);
                }

                // listMarker holds at least one marker here, since each drawPoint call adds one,
                // so the bounds builder always has a point to build from.
                builder = new LatLngBounds.Builder();
                Iterator it = listMarker.keySet().iterator();
                while (it.hasNext()) {
                    Marker m = (Marker) it.next();
                    builder.include(m.getPosition());
                }
                int padding = 150; // offset from edges of the map in pixels
                LatLngBounds bounds = builder.build();
                cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                // The camera fit waits for the map to finish loading and runs only in view-all
                // mode; cameraUpdate is read when the callback fires, so an assignment to it in
                // drawPoint or moveToPosition before then changes where the camera goes.
                gMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        if (context.isViewAllMarker()) gMap.animateCamera(cameraUpdate);
                    }
                });

            } else {
                Iterator it = listMarker.keySet().iterator();
                while (it.hasNext()) {
                    Marker x = (Marker) it.next();
                    x.remove();
                }
            }
        }
    }

    private void removeAllMarker() {
        if (!listMarker.isEmpty()) {
            Iterator it = listMarker.keySet().iterator();
            while (it.hasNext()) {
                Marker x = (Marker) it.next();
                x.remove();
            }
            listMarker.clear();
        }
    }

    private void removeMarker(VehicleDTO oldVdto) {
        if (!listMarker.isEmpty()) {
            Iterator it = listMarker.keySet().iterator();
            while (it.hasNext()) {
                Marker x = (Marker) it.next();
                // Matching is by exact equality of the marker position and the DTO coordinates,
                // and only the first match is removed. The loop stops right after removing from
                // listMarker, so the iterator is not advanced after the map changed.
                double lat = x.getPosition().latitude - oldVdto.getLatitude();
                double lng = x.getPosition().longitude - oldVdto.getLongitude();
                if (lat == 0 && lng == 0) {
                    x.remove();
                    listMarker.remove(x);
                    break;
                }
            }
        }
    }

    /**
     * Linear search by vehicle ID returning the first match or null; callers check that
     * lstOldVehicles is non-null first.
     */
    private VehicleDTO getVehicleDtoFromOldList(int vehicleId) {
        VehicleDTO dto = null;
        ListIterator<VehicleDTO> iterator = lstOldVehicles.listIterator();
        while (iterator.hasNext()) {
            dto = iterator.next();
            if (dto.getVehicleID() == vehicleId) return dto;
        }
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (!lstVehicles.isEmpty()) {
            for (VehicleDTO vdto : lstVehicles) {
                if (marker.getPosition().latitude == vdto.getLatitude() && marker.getPosition().longitude == vdto.getLongitude()) {
                    gMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(context, vdto));
                }
            }
        }
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        if (!lstVehicles.isEmpty()) {
            for (VehicleDTO vdto : lstVehicles) {
                if (marker.getPosition().latitude == vdto.getLatitude() && marker.getPosition().longitude == vdto.getLongitude()) {
                    setPositionCenter(vdto);
                    listener.onEvent(OnEventControlListener.EVENT_GOTO_VEHICLE_DETAIL, null, vdto);
                }
            }
        }
    }

    /**
     * Replaces the user's location marker with one at the new position; the camera moves there
     * only when no vehicles are listed, otherwise the vehicles keep control of the camera.
     */
    public void moveToPosition(Location location) {
        myLoc = new LatLng(location.getLatitude(), location.getLongitude());
        MarkerOptions option = new MarkerOptions();
        option.position(myLoc);
        option.icon(BitmapDescriptorFactory.fromResource(R.drawable.current_location));
        if (myMarker != null) myMarker.remove();
        myMarker = gMap.addMarker(option);
        if (lstVehicles.isEmpty()) {
            cameraUpdate = CameraUpdateFactory.newLatLng(myLoc);
            gMap.animateCamera(cameraUpdate);
        }
    }

    public void removeMyMarker() {
        if (myMarker != null) myMarker.remove();
    }

    /**
     * The adapter is set before showInfoWindow so the window is built from this vehicle's DTO.
     */
    private void showInfoWindow(Marker marker, VehicleDTO vehicleDTO) {
        gMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(context, vehicleDTO));
        marker.showInfoWindow();
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Raw pixel counts used as measure specs carry no mode bits, so they read as UNSPECIFIED
        // and the view takes its own wrap-content size; on a 1080 pixel wide screen the width spec
        // is UNSPECIFIED with size 1080.
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        // The bitmap is sized to the measured view rather than the screen, and ARGB_8888 keeps the
        // transparent areas around the marker.
        Bitmap bitmap = Bitmap
                .createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }
}
