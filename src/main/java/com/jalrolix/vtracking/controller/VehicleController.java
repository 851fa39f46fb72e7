/*
 * Maps a vehicle screen's action code to the view class that startActivity opens. One controller
 * instance is shared by every caller.
 */
package com.jalrolix.vtracking.controller;

import com.jalrolix.vtracking.view.main.FuelView;
import com.jalrolix.vtracking.view.main.PictureView;
import com.jalrolix.vtracking.view.main.journey.JouneyHistoryCarView;
import com.jalrolix.vtracking.common.ActionEvent;

/**
 * A vehicle's screens: 20 pictures, 22 fuel report, 25 journey history.
 */
public class VehicleController extends AbstractController {
	private static VehicleController instance;

	/**
	 * Creates the instance on the first call and returns the same one on every later call.
	 */
	public static VehicleController getInstance() {
		if (instance == null) {
			instance = new VehicleController();
		}
		return instance;
	}

	/**
	 * Codes other than 20, 22 and 25 fall to default and open nothing, so a new vehicle screen
	 * needs its own case here.
	 */
	public void handleSwitchActivity(ActionEvent e) {
		switch (e.action) {
		case 20:
			startActivity(e, PictureView.class);
			break;
		case 22:
			startActivity(e, FuelView.class);
			break;
		case 25:
			startActivity(e, JouneyHistoryCarView.class);
			break;
		default:
			break;
		}
	}
}
