/*
 * Fetches a vehicle's journey between two times and resolves coordinates to an address, reporting
 * each reply to JourneyController. getJourneyData and getLocationAddress build JSON from the
 * ActionEvent's Bundle and send it. After checking that errorCode is 200, onReceiveData turns
 * action 36 into a JourneyViewDTO and action 37 into the Address string. onReceiveError forwards
 * transport failures. All outcomes go to the JourneyController singleton.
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
import com.jalrolix.vtracking.controller.JourneyController;
import com.jalrolix.vtracking.dto.view.JourneyViewDTO;
import com.jalrolix.vtracking.utils.StringUtil;

public class JourneyModel extends AbstractModelService {
	/**
	 * Created lazily on the first getInstance call and shared by later callers.
	 */
	protected static JourneyModel instance;
	protected JourneyModel(){
		
	}
	
	public static JourneyModel getInstance() {
		if (instance == null) {
			instance = new JourneyModel();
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
		// Casts to HTTPResponse to reach the request, so the sent JSON body is attached to the
		// ModelEvent.
		model.setParams(((HTTPResponse) mes).getRequest().getDataText());
		model.setActionEvent(actionEvent);

		// 201: response could not be parsed
		if (StringUtil.isNullOrEmpty(mes.getDataText())) {
			model.setModelCode(201);
			JourneyController.getInstance().handleErrorModelEvent(model);
			return;
		}

		// Only actions 36 and 37 are handled; any other action gets no controller callback.
		switch (mes.getAction()) {
		case 36: { // journey data
			try {
				JSONObject result = new JSONObject(mes.getDataText());
				int errCode = result.getInt("errorCode");

				if (errCode == 200) {
					model.setModelCode(errCode);
					JourneyViewDTO journeyViewDTO = new JourneyViewDTO();
					journeyViewDTO.parseJsonToJourneyData(result);
					model.setModelData(journeyViewDTO);
					JourneyController.getInstance().handleModelEvent(model);
				} else {
					model.setModelCode(errCode);
					JourneyController.getInstance().handleErrorModelEvent(model);
				}
			} catch (JSONException e) {
				model.setModelCode(201);
				JourneyController.getInstance().handleErrorModelEvent(model);
			}
			break;
			}
		case 37: { // location address
			try {
				JSONObject result = new JSONObject(mes.getDataText());
				int errCode = result.getInt("errorCode");

				if (errCode == 200) {
					model.setModelCode(errCode);
					// A 200 reply without an Address value makes getString throw, so it is
					// reported as 201 instead of success. For example, {"errorCode":200} alone
					// ends in handleErrorModelEvent.
					String address = result.getString("Address");
					model.setModelData(address);
					JourneyController.getInstance().handleModelEvent(model);
				} else {
					model.setModelCode(errCode);
					JourneyController.getInstance().handleErrorModelEvent(model);
				}
			} catch (JSONException e) {
				model.setModelCode(201);
				JourneyController.getInstance().handleErrorModelEvent(model);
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
		JourneyController.getInstance().handleErrorModelEvent(model);
	}
	
	/**
	 * Here UserID comes from the Bundle, whereas AlertModel takes it from the session. StartTime
	 * and EndTime are sent as the given strings, with no parsing or range check. Returns null if
	 * building the JSON throws.
	 */
	public HTTPRequest getJourneyData(ActionEvent actionEvent) {
		HTTPRequest re = null;
		JSONObject json = new JSONObject();
		Bundle bundle = (Bundle) actionEvent.viewData;
		try {
			json.put("VehicleID", bundle.getInt("VehicleID"));
			json.put("UserID", bundle.getInt("UserID"));
			json.put("StartTime", bundle.getString("StartTime"));
			json.put("EndTime", bundle.getString("EndTime"));
			re = sendHttpRequest("GetJourneyData", json, actionEvent,
					HttpAsyncTask.TIME_OUT_LOGIN,
					HttpAsyncTask.TIME_OUT_LOGIN, "POST");
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return re;
	}
	
	public HTTPRequest getLocationAddress(ActionEvent actionEvent) {
		HTTPRequest re = null;
		JSONObject json = new JSONObject();
		Bundle bundle = (Bundle) actionEvent.viewData;
		try {
			// Missing coordinates read as 0.0 through Bundle.getDouble, so the request is then
			// sent with longitude and latitude 0.
			json.put("Longitude", bundle.getDouble("Longitude"));
			json.put("Latitude", bundle.getDouble("Latitude"));

			re = sendHttpRequest("GetLocationAddress", json, actionEvent,
					HttpAsyncTask.TIME_OUT_LOGIN,
					HttpAsyncTask.TIME_OUT_LOGIN, "POST");
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return re;
	}
}
