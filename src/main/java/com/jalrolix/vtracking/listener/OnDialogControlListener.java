/*
 * Callback for dialog events, where typeEvent is one of the three constants below.
 */
package com.jalrolix.vtracking.listener;

public interface OnDialogControlListener {

	int EVENT_TYPE_OTHER = -1;
	int EVENT_TYPE_ERROR_CONSTANTS = 0;
	int EVENT_TYPE_BANK_CODE = 1;

	void onDialogListener(int typeEvent, int errorCode, Object data);
}
