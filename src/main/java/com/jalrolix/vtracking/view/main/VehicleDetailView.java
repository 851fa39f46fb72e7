/*
 * Shows the current details of one vehicle received as a VehicleDTO in the intent, and links to
 * its picture, journey and fuel screens. findControl fills each text view from the DTO's formatted
 * getters and registers click handling on the link views. onClick routes by view id, and each goto
 * method wraps the same DTO under "VehicleDTO" and asks VehicleController to switch activity with
 * its own action code: 20 for pictures, 25 for journey, 22 for fuel. Tapping the map link closes
 * this screen and returns to the one below it.
 */
package com.jalrolix.vtracking.view.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalrolix.vtracking.common.ActionEvent;
import com.jalrolix.vtracking.controller.VehicleController;
import com.jalrolix.vtracking.dto.VehicleDTO;
import com.jalrolix.vtracking.utils.StringUtil;
import com.jalrolix.vtracking.view.base.BaseActivity;
import com.jalrolix.vtrackingoto.R;

public class VehicleDetailView extends BaseActivity implements
		View.OnClickListener {
	TextView tvRegNo;
	TextView tvFullName;
	TextView tvFuelLevel;
	TextView tvAddress;
	TextView tvVelocity;
	TextView tvRoad;
	TextView tvTime;
	TextView tvStatus;
	TextView tvEngineStatus;
	TextView tvDoorStatus;
	TextView tvAirConditionerStatus;

	TextView tvPicture;
	TextView tvJourney;
	TextView tvMap;
	private VehicleDTO vehicleDTO;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_details_view);
		initActionBar(false, R.drawable.actionbar_picture_icon, StringUtil.getString(R.string.PICTURE),
				false);
		// Get information from map view
		vehicleDTO = (VehicleDTO) getIntent().getExtras().getSerializable(
				"VehicleDTO");
		findControl();
	}

	private void findControl() {
		tvMap = (TextView) findViewById(R.id.tvMap);
		tvMap.setOnClickListener(this);
		tvPicture = (TextView) findViewById(R.id.tvPicture);
		tvPicture.setOnClickListener(this);
		tvJourney = (TextView) findViewById(R.id.tvJourney);
		tvJourney.setOnClickListener(this);
		
		
		tvRegNo = (TextView) findViewById(R.id.tvRegNo);
		  tvRegNo.setText(vehicleDTO.getRegisterNo());  

		   tvFullName = (TextView) findViewById(R.id.tvFullName);
		   tvFullName.setText(vehicleDTO.getDriverName());

		   tvFuelLevel = (TextView) findViewById(R.id.tvFuelLevel);
		   tvFuelLevel.setOnClickListener(this);
		   // The fuel level is formatted with a unit suffix, and the field also acts as the link
		   // to the fuel screen.
		   tvFuelLevel.setText(StringUtil.getDoubleString(vehicleDTO.getFuelLevel(), "lít")); 

		   tvAddress = (TextView) findViewById(R.id.tvAddress);
		
		   tvAddress.setText(vehicleDTO.getAddress()); 

		   tvVelocity = (TextView) findViewById(R.id.tvVelocity);
		   tvVelocity.setText(vehicleDTO.getFormattedVelocity());

		// The field named tvRoad is bound to the tvDistance view and shows the formatted distance.
		tvRoad = (TextView) findViewById(R.id.tvDistance);
		tvRoad.setText(vehicleDTO.getFormattedDistance());

		tvTime = (TextView) findViewById(R.id.tvTime);
		  tvTime.setText(vehicleDTO.getFormattedTime()); 

		   tvStatus = (TextView) findViewById(R.id.tvStatus);
		   tvStatus.setText(vehicleDTO.getVehicleStatus()); 
		  
		   tvEngineStatus = (TextView) findViewById(R.id.tvEngineStatus);
		   tvEngineStatus.setText(vehicleDTO.getFormattedEngineStatus()); 

		   tvDoorStatus = (TextView) findViewById(R.id.tvDoorStatus);
		   tvDoorStatus.setText(vehicleDTO.getFormattedDoorStatus()); 
		   
		   tvAirConditionerStatus = (TextView) findViewById(R.id.tvAirConditionerStatus);
		   tvAirConditionerStatus.setText(vehicleDTO.getFormattedAirConditionerStatus()); 
	}

	
	
	@Override
	public void onClick(View v) {
		// Ids not handled here fall through to BaseActivity.onClick.
		switch (v.getId()) {
		case R.id.tvPicture:
			gotoPictureView();
			break;
		case R.id.tvJourney:
			gotoJourneyView();
			break;
		case R.id.tvFuelLevel:
			gotoFuelView(vehicleDTO.getVehicleID());
			break;
		case R.id.tvMap:
			// Closing this activity returns to the screen that opened it.
			finish();
			break;
		default:
			super.onClick(v);
			break;
		}
	}
	
	/**
	 * PictureView reads the vehicle back from the same "VehicleDTO" key; the three goto methods
	 * differ only in their action code.
	 */
	public void gotoPictureView() {
		ActionEvent e = new ActionEvent();
		Bundle extras = new Bundle();
		extras.putSerializable("VehicleDTO", vehicleDTO);
		e.sender = this;
		e.viewData = extras;
		e.action = 20;
		VehicleController.getInstance().handleSwitchActivity(e);
	}
	
	public void gotoFuelView(int vehicleId) {
		ActionEvent e = new ActionEvent();
		Bundle extras = new Bundle();
		extras.putSerializable("VehicleDTO", vehicleDTO);
		e.sender = this;
		e.viewData = extras;
		e.action = 22;
		VehicleController.getInstance().handleSwitchActivity(e);
	}
	
	public void gotoJourneyView() {
		ActionEvent e = new ActionEvent();
		Bundle extras = new Bundle();
		extras.putSerializable("VehicleDTO", vehicleDTO);
		e.sender = this;
		e.viewData = extras;
		e.action = 25;
		VehicleController.getInstance().handleSwitchActivity(e);
	}
}
