/*
 * Sends a password recovery request for an email address and reports the server's reply to
 * ForgotPassController. sendRequirePassword posts the Email field to RecoverPassword. For action
 * 30, onReceiveData wraps the reply in a ModelEvent and passes the integer Result as model data
 * when errorCode is 200. onReceiveError forwards transport failures. Every outcome reaches the
 * ForgotPassController singleton through handleModelEvent or handleErrorModelEvent.
 */
package com.jalrolix.vtracking.model;

import android.os.Bundle;

import com.jalrolix.viettellib.json.me.JSONException;
import com.jalrolix.viettellib.json.me.JSONObject;
import com.jalrolix.viettellib.network.http.HTTPMessage;
import com.jalrolix.viettellib.network.http.HTTPRequest;
import com.jalrolix.viettellib.network.http.HTTPResponse;
import com.jalrolix.viettellib.network.http.HttpAsyncTask;
import com.jalrolix.vtracking.common.ActionEvent;
import com.jalrolix.vtracking.common.ModelEvent;
import com.jalrolix.vtracking.controller.ForgotPassController;
import com.jalrolix.vtracking.utils.StringUtil;

public class ForgotPassModel extends AbstractModelService {
	/**
	 * Created lazily on the first getInstance call and shared by all later callers.
	 */
	protected static ForgotPassModel instance;
	protected ForgotPassModel(){
		
	}
	
	public static ForgotPassModel getInstance() {
		if (instance == null) {
			instance = new ForgotPassModel();
		}
		return instance;
	}
	
	@Override
	public void onReceiveData(HTTPMessage mes) {
		ActionEvent actionEvent = (ActionEvent) mes.getUserData();// du lieu save
																	// action
		ModelEvent model = new ModelEvent();
		model.setDataText(mes.getDataText());// raw data tra ve tu sv
		model.setCode(mes.getCode());
		// Casts to HTTPResponse to reach the request, so the sent JSON body travels with the reply
		// in the ModelEvent.
		model.setParams(((HTTPResponse) mes).getRequest().getDataText());
		model.setActionEvent(actionEvent);

		// 201: response could not be parsed
		if (StringUtil.isNullOrEmpty(mes.getDataText())) {
			model.setModelCode(201);
			ForgotPassController.getInstance().handleErrorModelEvent(model);
			return;
		}

		// Only action 30 is handled; other actions fall to default and produce no controller
		// callback.
		switch (mes.getAction()) {
		case 30: { // password recovery
			try {
				JSONObject result = new JSONObject(mes.getDataText());
				int errCode = result.getInt("errorCode");
				// "Result" is read before errorCode is checked; a non-200 reply without it still
				// reaches the error handler with its own code.
				int realVal= result.isNull("Result") ? 0 : result.getInt("Result");
				if (errCode == 200) {
					model.setModelCode(errCode);
					model.setModelData(realVal);
					ForgotPassController.getInstance().handleModelEvent(model);
				} else {
					model.setModelCode(errCode);
					ForgotPassController.getInstance().handleErrorModelEvent(model);
				}
			} catch (JSONException e) {
				model.setModelCode(201);
				ForgotPassController.getInstance().handleErrorModelEvent(model);
			}
			break;
			}
		default:
			break;
		}

	}

	@Override
	public void onReceiveError(HTTPResponse errorMessage) {
		ActionEvent actionEvent = (ActionEvent) errorMessage.getUserData();
		ModelEvent model = new ModelEvent();
		model.setDataText(errorMessage.getDataText());
		model.setParams(errorMessage.getRequest().getDataText());
		model.setActionEvent(actionEvent);
		model.setModelCode(errorMessage.getErrorCode());
		model.setModelMessage(errorMessage.getErrMessage());
		ForgotPassController.getInstance().handleErrorModelEvent(model);
	}
	
	/**
	 * viewData must be a Bundle holding the Email string. Returns the request from
	 * sendHttpRequest, or null if building the JSON throws JSONException.
	 */
	public HTTPRequest sendRequirePassword(ActionEvent actionEvent) {
		HTTPRequest re = null;
		JSONObject json = new JSONObject();
		Bundle bundle = (Bundle) actionEvent.viewData;
		try {
			json.put("Email", bundle.getString("Email"));
			re = sendHttpRequest("RecoverPassword", json, actionEvent,
					HttpAsyncTask.TIME_OUT_LOGIN,
					HttpAsyncTask.TIME_OUT_LOGIN, "POST");
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return re;
	}
	
	
	
}
