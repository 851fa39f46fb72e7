/*
 * Routes the alert screen's action codes to AlertModel. Each request it starts is tracked so the
 * sender can cancel it.
 */
package com.jalrolix.vtracking.controller;

import com.jalrolix.vtracking.model.AlertModel;
import com.jalrolix.vtracking.common.ActionEvent;

/**
 * Alerts: 29 asks for a page of alerts.
 */
public class AlertController extends AbstractController {
	private static AlertController instance;

	public static AlertController getInstance() {
		if (instance == null) {
			instance = new AlertController();
		}
		return instance;
	}

	public void handleViewEvent(ActionEvent e) {
		switch (e.action) {
		case 29:
			// Code 29 fetches a page of alerts; any other code is ignored.
			track(e, AlertModel.getInstance().getListOfAlerts(e));
			break;
		default:
			break;
		}
	}
}
