/*
 * Requests fuel chart data, extra fuel information and vehicle details by CID, and routes each
 * reply to FuelController. Each request method reads its inputs from the ActionEvent's Bundle and
 * posts JSON to one endpoint. onReceiveData wraps the reply in a ModelEvent, checks errorCode, and
 * parses action 28 into a FuelViewDTO, 38 into a FuelExtraDTO and 39 into a PointDTO.
 * onReceiveError forwards transport failures. Every result goes to the FuelController singleton.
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
import com.jalrolix.vtracking.controller.FuelController;
import com.jalrolix.vtracking.dto.FuelExtraDTO;
import com.jalrolix.vtracking.dto.PointDTO;
import com.jalrolix.vtracking.dto.view.FuelViewDTO;
import com.jalrolix.vtracking.utils.StringUtil;

public class FuelModel extends AbstractModelService {

	/**
	 * Created lazily on the first getInstance call and reused afterwards.
	 */
	protected static FuelModel instance;

	protected FuelModel() {

	}

	public static FuelModel getInstance() {
		if (instance == null) {
			instance = new FuelModel();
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
		// Casts to HTTPResponse to reach the request, so the ModelEvent carries the JSON body that
		// produced this reply.
		model.setParams(((HTTPResponse) mes).getRequest().getDataText());
		model.setActionEvent(actionEvent);

		// 201: response could not be parsed
		if (StringUtil.isNullOrEmpty(mes.getDataText())) {
			model.setModelCode(201);
			FuelController.getInstance().handleErrorModelEvent(model);
			return;
		}

		// The action code selects the parser, and all three cases handle errorCode the same way.
		// For example, an action 39 reply of {"errorCode":403} reaches handleErrorModelEvent with
		// 403 and no PointDTO. Unlisted actions produce no callback.
		switch (mes.getAction()) {
		case 28: { // fuel chart
			try {
				JSONObject result = new JSONObject(mes.getDataText());
				// A missing or non-integer errorCode throws JSONException and is reported as 201
				// by the catch below.
				int errCode = result.getInt("errorCode");

				if (errCode == 200) {
					model.setModelCode(errCode);
					FuelViewDTO fuelViewDTO = new FuelViewDTO();
					fuelViewDTO.parseFuel(result);
					model.setModelData(fuelViewDTO);
					FuelController.getInstance().handleModelEvent(model);
				} else {
					model.setModelCode(errCode);
					FuelController.getInstance().handleErrorModelEvent(model);
				}
			} catch (JSONException e) {
				model.setModelCode(201);
				FuelController.getInstance().handleErrorModelEvent(model);
			}
			break;
		}
		// Follows the same pattern as case 28, but the model data is a FuelExtraDTO. The
		// controller can tell the two apart by the data's type or by the ActionEvent carried in
		// the ModelEvent.
		case 38: { // fuel extra info
			try {

				JSONObject result = new JSONObject(mes.getDataText());
				int errCode = result.getInt("errorCode");

				if (errCode == 200) {
					model.setModelCode(errCode);
					FuelExtraDTO fuelExtraDTO = new FuelExtraDTO();
					fuelExtraDTO.parseFuelExtra(result);
					model.setModelData(fuelExtraDTO);
					FuelController.getInstance().handleModelEvent(model);
				} else {
					model.setModelCode(errCode);
					FuelController.getInstance().handleErrorModelEvent(model);
				}
			} catch (JSONException e) {
				model.setModelCode(201);
				FuelController.getInstance().handleErrorModelEvent(model);
			}
			break;
		}
		// On errorCode 200 the model data is a PointDTO built from the whole reply object; any
		// other errorCode is passed through unchanged to the error handler.
		case 39: { // point info
			try {

				JSONObject result = new JSONObject(mes.getDataText());
				int errCode = result.getInt("errorCode");

				if (errCode == 200) {
					model.setModelCode(errCode);
					PointDTO pointDTO = new PointDTO();
					pointDTO.parsePointDTO(result);
					model.setModelData(pointDTO);					
					FuelController.getInstance().handleModelEvent(model);
				} else {
					model.setModelCode(errCode);
					FuelController.getInstance().handleErrorModelEvent(model);
				}
			} catch (JSONException e) {
				model.setModelCode(201);
				FuelController.getInstance().handleErrorModelEvent(model);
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
		FuelController.getInstance().handleErrorModelEvent(model);
	}

	/**
	 * Posts VehicleID, ChartType and Time from the Bundle to GetFuelChartData. Missing integer
	 * keys read as 0 through Bundle.getInt. Returns null if building the JSON throws
	 * JSONException.
	 */
	public HTTPRequest requestGetFuel(ActionEvent actionEvent) {
		HTTPRequest re = null;
		JSONObject json = new JSONObject();
		Bundle bundle = (Bundle) actionEvent.viewData;
		try {
			json.put("VehicleID", bundle.getInt("VehicleID"));
			json.put("ChartType", bundle.getInt("ChartType"));
			
			json.put("Time", bundle.getString("Time"));

			// Fuel requests pass TIME_OUT_FUEL as the second timeout argument, where the alert,
			// password and journey requests pass TIME_OUT_LOGIN for both.
			re = sendHttpRequest("GetFuelChartData", json, actionEvent,
					HttpAsyncTask.TIME_OUT_LOGIN,
					HttpAsyncTask.TIME_OUT_FUEL, "POST");
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return re;
	}

	/**
	 * Sends the same three fields as requestGetFuel, but to GetFuelExtraInfo; the reply is parsed
	 * under a different action code into a FuelExtraDTO.
	 */
	public HTTPRequest requestGetFuelExtra(ActionEvent actionEvent) {
		HTTPRequest re = null;
		JSONObject json = new JSONObject();
		Bundle bundle = (Bundle) actionEvent.viewData;
		try {
			json.put("VehicleID", bundle.getInt("VehicleID"));
			json.put("ChartType", bundle.getInt("ChartType"));
			
			json.put("Time", bundle.getString("Time"));

			re = sendHttpRequest("GetFuelExtraInfo", json, actionEvent,
					HttpAsyncTask.TIME_OUT_LOGIN,
					HttpAsyncTask.TIME_OUT_FUEL, "POST");
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return re;
	}
	
	/**
	 * Only the integer CID is sent, to GetVehicleByCoreId, and a missing CID reads as 0. Returns
	 * null if building the JSON throws.
	 */
	public HTTPRequest requestGetInfoPoint(ActionEvent actionEvent) {
		HTTPRequest re = null;
		JSONObject json = new JSONObject();
		Bundle bundle = (Bundle) actionEvent.viewData;
		try {
			json.put("CID", bundle.getInt("CID"));
			re = sendHttpRequest("GetVehicleByCoreId", json, actionEvent,
					HttpAsyncTask.TIME_OUT_LOGIN,
					HttpAsyncTask.TIME_OUT_FUEL, "POST");
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return re;
	}

}
