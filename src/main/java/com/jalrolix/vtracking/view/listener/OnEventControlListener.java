/*
 * Callback contract for UI events, with integer event codes from 1 to 11 as constants and one
 * method taking the code, the source view and an untyped payload.
 */
package com.jalrolix.vtracking.view.listener;

import android.view.View;

public interface OnEventControlListener {
	int EVENT_EXIT = 1;
	int NO_CONECTION = 2;
	int RESET_SESSION  = 3;
	int EVENT_MAP_LAYER = 4;
	int EVENT_GOTO_VEHICLE_DETAIL = 5;
	int EVENT_GROUP_VEHICLE_CLICK = 6;
	int EVENT_LOAD_ADDRESS = 7;
	int EVENT_CIRCLE_CLICK = 8;
	int EVENT_CANCLE = 9;
	int EVENT_AGREE = 10;
	int EVENT_GOTO_VEHICLE_INFO = 11;

	void onEvent(int eventType, View control, Object data);
}
