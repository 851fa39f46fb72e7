/*
 * Builds the GetListOfAlerts request from the logged-in user and a page number, and turns server
 * replies into ModelEvent objects for AlertController. getListOfAlerts sends the request.
 * onReceiveData copies the raw text, status code, sent request body and ActionEvent into a
 * ModelEvent, then parses action 29 into an AlertViewDTO. onReceiveError forwards transport
 * failures. Every outcome goes to the one AlertController singleton, split between
 * handleModelEvent for success and handleErrorModelEvent for everything else.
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
import com.jalrolix.vtracking.common.GlobalInfo;
import com.jalrolix.vtracking.common.ModelEvent;
import com.jalrolix.vtracking.controller.AlertController;
import com.jalrolix.vtracking.dto.view.AlertViewDTO;
import com.jalrolix.vtracking.utils.SessionManager;
import com.jalrolix.vtracking.utils.StringUtil;

public class AlertModel extends AbstractModelService {
	/**
	 * Created lazily on the first getInstance call and then reused for every later call.
	 */
	protected static AlertModel instance;
	protected AlertModel(){
		
	}
	
	public static AlertModel getInstance() {
		if (instance == null) {
			instance = new AlertModel();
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
		// Casts the message to HTTPResponse to reach its request, so the ModelEvent carries the
		// JSON body that was sent alongside the reply.
		model.setParams(((HTTPResponse) mes).getRequest().getDataText());
		model.setActionEvent(actionEvent);

		// 201: response could not be parsed
		if (StringUtil.isNullOrEmpty(mes.getDataText())) {
			model.setModelCode(201);
			AlertController.getInstance().handleErrorModelEvent(model);
			return;
		}

		// Only action 29 is handled; any other action falls to default, no controller method is
		// called, and that caller gets no callback.
		switch (mes.getAction()) {
		case 29: { // list of alerts
			try {
				JSONObject result = new JSONObject(mes.getDataText());
				// A reply without an integer errorCode throws JSONException and ends as 201 below.
				// For example, {"errorCode":200,...} reaches handleModelEvent with an
				// AlertViewDTO, while {"errorCode":500} reaches handleErrorModelEvent with code
				// 500.
				int errCode = result.getInt("errorCode");

				if (errCode == 200) {
					model.setModelCode(errCode);
					AlertViewDTO alertViewDTO = new AlertViewDTO();
					alertViewDTO.parseJsonAlertView(result);
					model.setModelData(alertViewDTO);
					AlertController.getInstance().handleModelEvent(model);
				} else {
					model.setModelCode(errCode);
					AlertController.getInstance().handleErrorModelEvent(model);
				}
			} catch (JSONException e) {
				model.setModelCode(201);
				AlertController.getInstance().handleErrorModelEvent(model);
			}
			break;
			}
		default:
			break;
		}

	}

	@Override
	public void onReceiveError(HTTPResponse errorMessage) {
		// No action dispatch or setCode happens here. The library's error code and message become
		// the model code and message, and the event always goes to the error handler.
		ActionEvent actionEvent = (ActionEvent) errorMessage.getUserData();
		ModelEvent model = new ModelEvent();
		model.setDataText(errorMessage.getDataText());
		model.setParams(errorMessage.getRequest().getDataText());
		model.setActionEvent(actionEvent);
		model.setModelCode(errorMessage.getErrorCode());
		model.setModelMessage(errorMessage.getErrMessage());
		AlertController.getInstance().handleErrorModelEvent(model);
	}
	
	/**
	 * Returns the request from sendHttpRequest, or null if building the JSON throws JSONException.
	 * viewData must be a Bundle, and a missing Page key reads as 0 through Bundle.getInt.
	 */
	public HTTPRequest getListOfAlerts(ActionEvent actionEvent) {
		HTTPRequest re = null;
		JSONObject json = new JSONObject();
		SessionManager session = GlobalInfo.getInstance().getSessionManager();
		try {
			Bundle bundle = (Bundle) actionEvent.viewData;
			json.put("UserID", session.getUserDetails().getUserID());
			json.put("GroupID", session.getUserDetails().getGroupID());
			json.put("Page", bundle.getInt("Page"));
			json.put("token", GlobalInfo.getInstance().getSessionManager().getToken());
			re = sendHttpRequest("GetListOfAlerts", json,
					actionEvent, HttpAsyncTask.TIME_OUT_LOGIN,
					HttpAsyncTask.TIME_OUT_LOGIN, "POST");
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return re;
	}
}
