package com.jalrolix.vtracking.view.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.jalrolix.vtracking.view.base.GlobalBaseActivity;
import com.jalrolix.vtracking.view.listener.OnEventControlListener;
import com.jalrolix.vtrackingoto.R;

/***
 * Show Check box map type
 */
public class MapLayerControl extends LinearLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	/** Map context */
	public Context context;
	
	/** View */
	public LinearLayout view;
	
	/** Map type options */
	RadioButton rdPublic;
	/**
	 * These four buttons act as one group whose exclusivity is kept by hand in onClick.
	 */
	RadioButton rdSatellite;
	RadioButton rdTerrian;
	RadioButton rdTraffic;
	
	/** Constructor  */
	public MapLayerControl(Context context) {
		super(context);
		this.context = context;
		// Create view holder
		view = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.map_layer, this); 
		
		// Find control
		findControl();
	}
	
	/**
	 * Find controls
	 */
	public void findControl() {
		rdTerrian = (RadioButton) view.findViewById(R.id.rdTerrian); 
		rdTerrian.setOnClickListener(this);
		
		rdPublic = (RadioButton) view.findViewById(R.id.rdPublic);
		rdPublic.setOnClickListener(this);
		
		rdSatellite = (RadioButton) view.findViewById(R.id.rdSatellite);
		rdSatellite.setOnClickListener(this);
		
		rdTraffic = (RadioButton) view.findViewById(R.id.rdTraffic);
		rdTraffic.setOnClickListener(this);
		
	}
	
	

	/**
	 * Empty: only the click listeners are registered, so checked-state changes are never delivered
	 * here.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		
	}

	
	/**
	 * Check the clicked map type, uncheck the others and notify the activity
	 */
	public void onClick(View v) {
		
		
		// Each case checks one button and unchecks the other three, then sends EVENT_MAP_LAYER to the
		// activity with a map type code: terrain 3, public 2, satellite 1, traffic 0.
		switch (v.getId()) {
		case R.id.rdTerrian:
				rdTerrian.setChecked(true);
				rdPublic.setChecked(false);
				rdSatellite.setChecked(false);
				rdTraffic.setChecked(false);
				((GlobalBaseActivity) context).onEvent(OnEventControlListener.EVENT_MAP_LAYER,
						null, 3);
			break;
		case R.id.rdPublic:
			((RadioButton) v).setChecked(true);
			rdTerrian.setChecked(false);
			rdSatellite.setChecked(false);
			rdTraffic.setChecked(false);
			((GlobalBaseActivity) context).onEvent(OnEventControlListener.EVENT_MAP_LAYER,
					null, 2);
			break;
		case R.id.rdSatellite:
			((RadioButton) v).setChecked(true);
			rdTerrian.setChecked(false);
			rdPublic.setChecked(false);
			rdTraffic.setChecked(false);
			((GlobalBaseActivity) context).onEvent(OnEventControlListener.EVENT_MAP_LAYER,
					null, 1);
			break;
		case R.id.rdTraffic:
			((RadioButton) v).setChecked(true);
			rdTerrian.setChecked(false);
			rdSatellite.setChecked(false);
			rdPublic.setChecked(false);
			((GlobalBaseActivity) context).onEvent(OnEventControlListener.EVENT_MAP_LAYER,
					null, 0);
			break;
		}

	}
}
