/*
 * Routes journey action codes to JourneyModel through a shared instance. Each request it starts is
 * tracked so the sending screen can cancel it.
 */
package com.jalrolix.vtracking.controller;

import com.jalrolix.vtracking.model.JourneyModel;
import com.jalrolix.vtracking.common.ActionEvent;

/**
 * Journeys: 36 the points of a journey, 37 the address of a point.
 */
public class JourneyController extends AbstractController {
	private static JourneyController instance;

	public static JourneyController getInstance() {
		if (instance == null) {
			instance = new JourneyController();
		}
		return instance;
	}

	public void handleViewEvent(ActionEvent e) {
		switch (e.action) {
		case 36:
			// Codes 36 and 37 each start a separate request; other codes are ignored.
			track(e, JourneyModel.getInstance().getJourneyData(e));
			break;
		case 37:
			track(e, JourneyModel.getInstance().getLocationAddress(e));
			break;
		default:
			break;
		}
	}
}
