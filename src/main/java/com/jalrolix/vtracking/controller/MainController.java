/*
 * Routes the main screen's five action codes to MainModel through one shared instance, created on
 * the first getInstance call. Each call's returned request is passed to track so the sending
 * screen can cancel it.
 */
package com.jalrolix.vtracking.controller;

import com.jalrolix.vtracking.model.MainModel;
import com.jalrolix.vtracking.common.ActionEvent;

/**
 * Main screen: 31 groups, 32 vehicles, 34 stop points, 40 top-up, 41 account balance.
 */
public class MainController extends AbstractController {
	private static MainController instance;

	public static MainController getInstance() {
		if (instance == null) {
			instance = new MainController();
		}
		return instance;
	}

	public void handleViewEvent(ActionEvent e) {
		switch (e.action) {
		case 31:
			// Codes 31, 32, 34, 40 and 41 map to one model call each; unknown codes do nothing.
			track(e, MainModel.getInstance().getListOfGroup(e));
			break;
		case 32:
			track(e, MainModel.getInstance().getListOfVehicle(e));
			break;
		case 34:
			track(e, MainModel.getInstance().getListOfStoppoints(e));
			break;
		case 40:
			track(e, MainModel.getInstance().getResponseTopUp(e));
			break;
		case 41:
			track(e, MainModel.getInstance().getResponseAccountBalance(e));
			break;
		default:
			break;
		}
	}
}
