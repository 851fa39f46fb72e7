/*
 * Screen that sends a password-reset request for an entered email. A button click runs
 * validateInput, which shows an error dialog and stops on bad input; otherwise sendRequestPassword
 * sends action 30 with the trimmed email to ForgotPassController. handleModelViewEvent maps the
 * returned code to a dialog, and handleErrorModelViewEvent shows a connection error. isFocus stops
 * the keyboard from popping up once after a successful request.
 */
package com.jalrolix.vtracking.view.main;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalrolix.vtracking.common.ActionEvent;
import com.jalrolix.vtracking.common.ModelEvent;
import com.jalrolix.vtracking.controller.ForgotPassController;
import com.jalrolix.vtracking.utils.GlobalUtil;
import com.jalrolix.vtracking.utils.StringUtil;
import com.jalrolix.vtracking.view.base.GlobalBaseActivity;
import com.jalrolix.vtrackingoto.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgotPassView extends GlobalBaseActivity implements View.OnClickListener {

	EditText etEmail;
	Button btnSendRequest;
	/**
	 * Read and reset by focusView, so a success result skips the keyboard only for the next
	 * focusView call.
	 */
	boolean isFocus = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_pass_view);
		findAllControl();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// setContentView replaces every view, so the controls must be looked up and the click
		// listener set again or the fields would point at detached views.
		setContentView(R.layout.forgot_pass_view);
		findAllControl();
	}

	/**
	 * initialization components
	 */
	public void findAllControl() {
		etEmail = (EditText) findViewById(R.id.etEmail);
		btnSendRequest = (Button) findViewById(R.id.btnSendRequestPassword);
		btnSendRequest.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnSendRequestPassword:
				sendRequestPassword();
				break;
			default:
				break;
		}
	}

	/**
	 * send request send password
	 */
	public void sendRequestPassword() {
		if (validateInput()) {
			showProgressDialog(StringUtil.getString(R.string.TEXT_LOADING));
			String email = etEmail.getText().toString().trim();
			Bundle bundle = new Bundle();
			bundle.putString("Email", email);
			ActionEvent actionEvent = new ActionEvent();
			actionEvent.action = 30;
			actionEvent.viewData = bundle;
			actionEvent.isBlockRequest = true;
			actionEvent.sender = this;
			ForgotPassController.getInstance().handleViewEvent(actionEvent);
		}
	}

	@Override
	public void handleModelViewEvent(ModelEvent modelEvent) {
		ActionEvent act = modelEvent.getActionEvent();
		switch (act.action) {
			case 30:
				closeProgressDialog();
				// The model data must be an Integer; a null value would throw NullPointerException
				// on unboxing.
				int resultCode = (Integer) modelEvent.getModelData();
				if (resultCode == -1) { // email isn't registered
					showDialogConfirm(StringUtil.getString(R.string.NOT_EXISTED_EMAIL), true);
				} else if (resultCode == 1) { // request success
					showDialogConfirm(StringUtil.getString(R.string.MESSAGE_SEND_REQUIRE_PASSWORD_SUCCESS), true);
					isFocus = false;
				} else { // request failure
					showDialogConfirm(StringUtil.getString(R.string.MESSAGE_SEND_REQUIRE_PASSWORD_FAIL), true);
				}
				break;
			default:
				super.handleModelViewEvent(modelEvent);
				break;
		}
	}

	@Override
	public void handleErrorModelViewEvent(ModelEvent modelEvent) {
		// The dialog is closed before the switch, so it closes for every failed action, not only
		// action 30.
		closeProgressDialog();
		ActionEvent act = modelEvent.getActionEvent();
		switch (act.action) {
			case 30:
				showDialogConfirm(StringUtil.getString(R.string.TEXT_ERROR_NO_CONNECTION), true);
				break;
			default:
				super.handleErrorModelViewEvent(modelEvent);
				break;
		}
	}

	/**
	 * check validate input email
	 *
	 * @return boolean
	 */
	public boolean validateInput() {
		boolean result = false;
		// Input is trimmed first, so an entry of only spaces counts as empty.
		if (etEmail.getText().toString().trim().equals("")) {
			showDialogConfirm(getString(R.string.ERROR_REQUIRE_EMAIL), true);
		} else {
			String email_pattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
			Pattern patern = Pattern.compile(email_pattern);
			Matcher matcher = patern.matcher(etEmail.getText().toString().trim());
			if (!matcher.matches()) {
				showDialogConfirm(getString(R.string.ERROR_EMAIL_PATTERN), true);
			} else {
				result = true;
			}
		}
		return result;
	}

	@Override
	public void focusView() {
		if (isFocus) {
			GlobalUtil.showKeyboard(this, etEmail);
		}
		// Setting it back to true after each call makes the suppression last for one call only.
		isFocus = true;
	}

}
