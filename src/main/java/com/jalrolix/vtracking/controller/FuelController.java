/*
 * Routes the fuel report's three action codes to FuelModel through one shared instance. Each
 * returned request is registered with the sending screen.
 */
package com.jalrolix.vtracking.controller;

import com.jalrolix.vtracking.model.FuelModel;
import com.jalrolix.vtracking.common.ActionEvent;

/**
 * Fuel report: 28 the chart data, 38 the summary figures, 39 the place of a point.
 */
public class FuelController extends AbstractController {
	private static FuelController instance;

	public static FuelController getInstance() {
		if (instance == null) {
			instance = new FuelController();
		}
		return instance;
	}

	public void handleViewEvent(ActionEvent e) {
		switch (e.action) {
		case 28:
			// Codes 28, 38 and 39 each start their own request; unknown codes do nothing.
			track(e, FuelModel.getInstance().requestGetFuel(e));
			break;
		case 38:
			track(e, FuelModel.getInstance().requestGetFuelExtra(e));
			break;
		case 39:
			track(e, FuelModel.getInstance().requestGetInfoPoint(e));
			break;
		default:
			break;
		}
	}
}
