package com.jalrolix.vtracking.controller;

import com.jalrolix.vtracking.model.UserModel;
import com.jalrolix.vtracking.view.main.AlertView;
import com.jalrolix.vtracking.view.main.ForgotPassView;
import com.jalrolix.vtracking.view.main.FuelView;
import com.jalrolix.vtracking.view.main.SettingView;
import com.jalrolix.vtracking.view.main.VehicleDetailView;
import com.jalrolix.vtracking.view.main.monitoring.MonitoringCarsView;
import com.jalrolix.vtracking.common.ActionEvent;

/**
 * Login, logout and password change (15, 13, 35), and the screens of the menu and login: 14 password recovery, 16 main screen, 23 alerts, 24 vehicle details, 26 settings; and 27, the fuel report's tab.
 */
public class UserController extends AbstractController {
	private static UserController instance;

	/**
	 * The instance is created on the first call and shared afterwards.
	 */
	public static UserController getInstance() {
		if (instance == null) {
			instance = new UserController();
		}
		return instance;
	}

	/**
	 * Each known code starts one tracked request. A logout sent here can be cancelled when its
	 * screen closes.
	 */
	public void handleViewEvent(ActionEvent e) {
		switch (e.action) {
		case 13:
			track(e, UserModel.getInstance().requestLogout(e));
			break;
		case 15:
			track(e, UserModel.getInstance().requestLogin(e));
			break;
		case 35:
			track(e, UserModel.getInstance().requestChangePassword(e));
			break;
		default:
			break;
		}
	}

	/**
	 * Each known code opens its screen with the event's Bundle as extras. The sender must be a
	 * screen or a fragment hosted in one.
	 */
	public void handleSwitchActivity(ActionEvent e) {
		switch (e.action) {
		case 14:
			startActivity(e, ForgotPassView.class);
			break;
		case 16:
			startActivity(e, MonitoringCarsView.class);
			break;
		case 23:
			startActivity(e, AlertView.class);
			break;
		case 24:
			startActivity(e, VehicleDetailView.class);
			break;
		case 26:
			startActivity(e, SettingView.class);
			break;
		default:
			break;
		}
	}

	/** 27 shows the fuel report of the selected tab again. */
	public void handleSwitchFragment(ActionEvent e) {
		switch (e.action) {
		// The sender must be a FuelView; any other sender throws a ClassCastException.
		case 27:
			((FuelView) e.sender).getFuelAgain();
			break;
		default:
			break;
		}
	}
}
