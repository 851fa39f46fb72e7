/*
 * Routes picture actions. Code 33 requests a page from PictureModel and tracks it for the sending
 * screen, while code 21 only opens a screen and sends no request.
 */
package com.jalrolix.vtracking.controller;

import com.jalrolix.vtracking.map.PictureModel;
import com.jalrolix.vtracking.view.main.PictureDetailView;
import com.jalrolix.vtracking.common.ActionEvent;

/**
 * Pictures: 33 asks for a page of pictures, 21 opens one of them.
 */
public class PictureController extends AbstractController {
	private static PictureController instance;

	public static PictureController getInstance() {
		if (instance == null) {
			instance = new PictureController();
		}
		return instance;
	}

	public void handleViewEvent(ActionEvent e) {
		switch (e.action) {
		case 33:
			// The returned request is tracked, so closing the screen can cancel it.
			track(e, PictureModel.getInstance().requestPicture(e));
			break;
		default:
			break;
		}
	}

	public void handleSwitchActivity(ActionEvent e) {
		switch (e.action) {
		case 21:
			// PictureDetailView receives the event's Bundle, if it has one, as its extras.
			startActivity(e, PictureDetailView.class);
			break;
		default:
			break;
		}
	}
}
