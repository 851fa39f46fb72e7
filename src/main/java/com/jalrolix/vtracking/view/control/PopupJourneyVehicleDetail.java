/*
 * Shows one vehicle's readings in a popup: the constructor binds the labels, and then setData
 * copies the VehicleDTO's formatted values into them. The close icon dismisses the popup.
 */
package com.jalrolix.vtracking.view.control;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrolix.vtracking.dto.VehicleDTO;
import com.jalrolix.vtrackingoto.R;

public class PopupJourneyVehicleDetail extends PopupWindow implements
		View.OnClickListener{
	TextView tvRegNo, tvAddress, tvTime, tvVelocity,
		tvDistance, tvFuelLevel, tvDriver, tvCar, tvEngine, tvDoor, tvAirConditioner;
	ImageView ivClose;
	View layout;
	private VehicleDTO vehicleDto;
	private Context context;
	
	public PopupJourneyVehicleDetail(Context context, View view, VehicleDTO vehicle, int width, int height) {
		// The height argument is not used: the window always wraps its content, and passing false
		// leaves it without focus.
		super(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		this.context = context;
		setTouchable(true);
		setOutsideTouchable(true);
		// The field is stored before setData runs, because setData's log line reads the field
		// before replacing it with the argument.
		this.vehicleDto = vehicle;
		this.layout = view;
		findControls();
		setData(vehicle);
	}
	
	private void findControls(){
		tvRegNo = (TextView)layout.findViewById(R.id.tvRegNo);
		tvAddress = (TextView)layout.findViewById(R.id.tvAddress);
		tvTime = (TextView)layout.findViewById(R.id.tvTime);
		ivClose = (ImageView)layout.findViewById(R.id.ivClose);
		ivClose.setOnClickListener(this);
		
		tvVelocity = (TextView)layout.findViewById(R.id.tvVelocity);
		tvDistance = (TextView)layout.findViewById(R.id.tvDistance);
		tvFuelLevel = (TextView)layout.findViewById(R.id.tvFuelLevel);
		tvDriver = (TextView)layout.findViewById(R.id.tvDriver);
		tvCar = (TextView)layout.findViewById(R.id.tvCar);
		tvEngine = (TextView)layout.findViewById(R.id.tvEngine);
		tvDoor = (TextView)layout.findViewById(R.id.tvDoor);
		tvAirConditioner = (TextView)layout.findViewById(R.id.tvAirConditioner);
	}
	
	/**
	 * Can be called again on an open popup to refresh every label from another vehicle, but only
	 * after findControls has bound the labels.
	 */
	public void setData(VehicleDTO vehicle) {
		Log.i("PopupJourneyDetail", "register: " + vehicleDto.getRegisterNo() + ";tvDoor: " + vehicleDto.getFormattedDoorStatus() + ";tvAirConditioner: " + vehicleDto.getFormattedAirConditionerStatus() + ";tvEngine: " + vehicleDto.getEngineStatus());
		
		vehicleDto = vehicle;
		tvRegNo.setText(vehicleDto.getRegisterNo());
		tvAddress.setText(vehicleDto.getAddress());
		
		tvTime.setText(vehicleDto.getFormattedTime());
		tvVelocity.setText(vehicleDto.getFormattedVelocity());
		tvDistance.setText(vehicleDto.getFormattedDistance());
		tvFuelLevel.setText(vehicleDto.getFormattedFuel());
		
		tvDriver.setText(vehicleDto.getDriverName());
		tvCar.setText(vehicleDto.getVehicleStatus());
		tvEngine.setText(vehicleDto.getFormattedEngineStatus());
		tvDoor.setText(vehicleDto.getFormattedDoorStatus());
		tvAirConditioner.setText(vehicleDto.getFormattedAirConditionerStatus());
	}

	/**
	 * Only the close icon has this popup as its click listener, so other ids fall through.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivClose:
			dismiss();
			break;
		default:
			break;
		}
	}

}
