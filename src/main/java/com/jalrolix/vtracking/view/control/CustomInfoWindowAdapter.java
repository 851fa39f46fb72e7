/*
 * Builds the body of a map marker's info window from the single vehicle given at construction,
 * whichever marker is passed in. Because getInfoWindow returns null, the map keeps its default
 * frame and asks getInfoContents for the inner view. getInfoContents inflates a fresh layout on
 * each call and fills in the plate, address, status and content status. Where a value is empty it
 * writes "N/A", or shows coordinates in place of a missing address.
 */
package com.jalrolix.vtracking.view.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.jalrolix.vtracking.dto.VehicleDTO;
import com.jalrolix.vtracking.utils.StringUtil;
import com.jalrolix.vtrackingoto.R;

public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
	Context context;
	public ImageView ivClose;
	VehicleDTO vdto;

	public CustomInfoWindowAdapter(Context context, VehicleDTO vdto) {
		this.context = context;
		this.vdto = vdto;
	}

	@Override
	public View getInfoContents(Marker marker) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(
				R.layout.layout_popup_marker_vehicle_info_view, null);

		TextView typeTrs = (TextView) view
				.findViewById(R.id.tvLicensePlatesVehicle);
		TextView tvAddressVehicle = (TextView) view
				.findViewById(R.id.tvAddressVehicle);
		TextView tvStatusVehicle = (TextView) view
				.findViewById(R.id.tvStatusVehicle);
		TextView tvContentStatusVehicle = (TextView) view
				.findViewById(R.id.tvContentStatusVehicle);

		if (!StringUtil.isNullOrEmpty(""+vdto.getRegisterNo())) {
			typeTrs.setText("" + vdto.getRegisterNo());
		} else {
			typeTrs.setText("N/A");
		}
		// With no address, the line falls back to the location label followed by the raw
		// coordinates, for example "(10.5 , 106.7)".
		if (!StringUtil.isNullOrEmpty(vdto.getAddress()))
			tvAddressVehicle.setText("" + vdto.getAddress());
		else
			tvAddressVehicle.setText(StringUtil.getString(R.string.TEXT_LOCATION_COLON) + "(" + vdto.getLatitude() + " , " + vdto.getLongitude() + ")");
		if (!StringUtil.isNullOrEmpty(""+vdto.getVehicleStatus())) {
			tvStatusVehicle.setText(StringUtil.getString(R.string.TEXT_VEHICLE_STATUS_COLON)
					+ StringUtil.SPACE_STRING
					+ vdto.getVehicleStatus());
		} else {
			tvStatusVehicle.setText("N/A");
		}
		// Both status lines take the same colour from the vehicle.
		tvStatusVehicle.setTextColor(vdto.getVehicleStatusColor());
		if (!StringUtil.isNullOrEmpty(""+vdto.getContentStatus())) {
			tvContentStatusVehicle.setText(""+vdto.getContentStatus());
		} else {
			tvContentStatusVehicle.setText("N/A");
		}
		tvContentStatusVehicle.setTextColor(vdto.getVehicleStatusColor());
		return view;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null keeps the map's default window frame, and the map then calls
		// getInfoContents for the contents.
		return null;
	}

}
