/*
 * Shows a vehicle's current details in a popup and lets the user jump from it to other screens.
 * The constructor binds the labels and fills them through setData. Taps on the fuel, picture and
 * journey labels each build an ActionEvent carrying the current VehicleDTO and hand it to the
 * VehicleController singleton, and the close icon dismisses the popup. Because setData replaces
 * the stored vehicle, links tapped after a refresh send the newer one.
 */
package com.jalrolix.vtracking.view.control;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrolix.vtracking.common.ActionEvent;
import com.jalrolix.vtracking.controller.VehicleController;
import com.jalrolix.vtracking.dto.VehicleDTO;
import com.jalrolix.vtrackingoto.R;

public class PopupVehicleDetail extends PopupWindow implements
		View.OnClickListener{
	TextView tvRegNo, tvAddress, tvTime, tvVelocity,
		tvDistance, tvFuel, tvFuelLevel, tvPicture, tvJourney, tvDriver, tvCar, tvEngine, tvDoor, tvAirConditioner;
	ImageView ivClose;
	View layout;
	private VehicleDTO vehicleDto;
	private Context context;
	
	public PopupVehicleDetail(Context context, View view, VehicleDTO vehicle, int width, int height) {
		// The height argument is not used: the window wraps its content and takes no focus.
		super(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		this.context = context;
		setTouchable(true);
		setOutsideTouchable(true);
		this.layout = view;
		// findControls must come first, since setData writes into the labels it binds.
		findControls();
		setData(vehicle);
	}
	
	public void setData(VehicleDTO vehicle) {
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
	
	private void findControls(){
		tvRegNo = (TextView)layout.findViewById(R.id.tvRegNo);
		tvAddress = (TextView)layout.findViewById(R.id.tvAddress);
		tvTime = (TextView)layout.findViewById(R.id.tvTime);
		// The fuel, picture and journey labels act as links through onClick, while the other
		// labels only display values.
		tvFuel = (TextView)layout.findViewById(R.id.tvFuel);
		tvFuel.setOnClickListener(this);
		
		tvPicture = (TextView)layout.findViewById(R.id.tvPicture);
		tvPicture.setOnClickListener(this);
		tvJourney = (TextView)layout.findViewById(R.id.tvJourney);
		tvJourney.setOnClickListener(this);
		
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

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tvFuel:
			gotoFuelView();
			break;
		case R.id.ivClose:
			dismiss();
			break;
		case R.id.tvPicture:
			gotoPictureView();
			break;
		case R.id.tvJourney:
			gotoJourneyView();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each navigation method puts the vehicle in a Bundle under the key "VehicleDTO", sets this
	 * popup's context as the sender and passes the event to the controller; the three methods
	 * differ only in the action code, which is 20 here, 22 for fuel and 25 for journey.
	 */
	public void gotoPictureView() {
		ActionEvent e = new ActionEvent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("VehicleDTO", vehicleDto);
        e.sender = context;
        e.viewData = bundle;
        e.action = 20;
        VehicleController.getInstance().handleSwitchActivity(e);
	}
	
	public void gotoFuelView() {
		ActionEvent e = new ActionEvent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("VehicleDTO", vehicleDto);
        e.sender = context;
        e.viewData = bundle;
        e.action = 22;
        VehicleController.getInstance().handleSwitchActivity(e);
	}
	
	public void gotoJourneyView() {
		ActionEvent e = new ActionEvent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("VehicleDTO", vehicleDto);
        e.sender = context;
        e.viewData = bundle;
        e.action = 25;
        VehicleController.getInstance().handleSwitchActivity(e);
	}
}
