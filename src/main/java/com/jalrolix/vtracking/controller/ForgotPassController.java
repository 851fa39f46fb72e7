/*
 * Routes the password recovery action to ForgotPassModel through a shared instance. The request is
 * registered with the sending screen.
 */
package com.jalrolix.vtracking.controller;

import com.jalrolix.vtracking.model.ForgotPassModel;
import com.jalrolix.vtracking.common.ActionEvent;

/**
 * Password recovery: 30 sends the e-mail address.
 */
public class ForgotPassController extends AbstractController {
	private static ForgotPassController instance;

	public static ForgotPassController getInstance() {
		if (instance == null) {
			instance = new ForgotPassController();
		}
		return instance;
	}

	public void handleViewEvent(ActionEvent e) {
		switch (e.action) {
		case 30:
			// Code 30 sends the recovery request, and track lets the screen cancel it when it
			// closes.
			track(e, ForgotPassModel.getInstance().sendRequirePassword(e));
			break;
		default:
			break;
		}
	}
}
