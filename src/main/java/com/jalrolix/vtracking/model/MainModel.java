/*
 * Builds JSON request bodies for group, vehicle, stop-point, top-up and account-balance calls, and
 * turns their replies into events for MainController. Each request method reads its inputs from
 * the Bundle held in the ActionEvent's viewData. It hands the body to sendHttpRequest with that
 * event attached, so the reply carries the event back as user data. onReceiveData picks a parser
 * by the message's action code, wraps the result in a ModelEvent, and routes it to
 * handleModelEvent on success or to handleErrorModelEvent otherwise. onReceiveError routes
 * transport failures to the error handler, and one shared instance is created on the first
 * getInstance call.
 */
package com.jalrolix.vtracking.model;

import android.os.Bundle;

import com.jalrolix.viettellib.json.me.JSONArray;
import com.jalrolix.viettellib.json.me.JSONException;
import com.jalrolix.viettellib.json.me.JSONObject;
import com.jalrolix.viettellib.network.http.HTTPMessage;
import com.jalrolix.viettellib.network.http.HTTPRequest;
import com.jalrolix.viettellib.network.http.HTTPResponse;
import com.jalrolix.viettellib.network.http.HttpAsyncTask;
import com.jalrolix.vtracking.common.ActionEvent;
import com.jalrolix.vtracking.common.ModelEvent;
import com.jalrolix.vtracking.controller.MainController;
import com.jalrolix.vtracking.dto.view.AccountBalanceViewDTO;
import com.jalrolix.vtracking.dto.view.MainViewDTO;
import com.jalrolix.vtracking.dto.view.TopUpViewDTO;
import com.jalrolix.vtracking.utils.StringUtil;

public class MainModel extends AbstractModelService {
	/**
	 * Shared instance handed out by getInstance and created on its first call.
	 */
	protected static MainModel instance = null;
	
	protected MainModel() {

	}
	
	public static MainModel getInstance() {
		if (instance == null) {
			instance = new MainModel();
		}
		return instance;
	}
	
	/**
	 * Every ModelEvent carries the raw reply text, its code, the original request body as params
	 * and the ActionEvent, so handlers can see what was sent. An empty or null reply is reported
	 * with model code 201 before any action is looked at. The cast to HTTPResponse means the
	 * message must be a response to reach this point.
	 */
	@Override
    public void onReceiveData(HTTPMessage mes) {
		ActionEvent actionEvent = (ActionEvent) mes.getUserData();
		ModelEvent model = new ModelEvent();
		model.setDataText(mes.getDataText());
		model.setCode(mes.getCode());
		model.setParams(((HTTPResponse) mes).getRequest().getDataText());
		model.setActionEvent(actionEvent);
		if (StringUtil.isNullOrEmpty(mes.getDataText())) {
			model.setModelCode(201);
			MainController.getInstance().handleErrorModelEvent(model);
		} else {
			// The action code selects the parser. Actions with no case fall to default and reach
			// no controller, so a request type without a case here gets no callback.
			switch (mes.getAction()) {
			case 31:
				try {
					// A body that is not valid JSON, or that lacks an integer errorCode, throws
					// JSONException and is reported with model code 201. Only errorCode 200
					// reaches the parser, and any other value is passed on unchanged as the model
					// code.
					JSONObject json=new JSONObject(mes.getDataText());
					int errCode = json.getInt("errorCode");
					if(errCode == 200 ){
						model.setModelCode(errCode);
						MainViewDTO mainViewDTO = new MainViewDTO();
						mainViewDTO.parseJsonToListOfGroup(json);
		                	model.setModelData(mainViewDTO);
		                	MainController.getInstance().handleModelEvent(model);
					} else{
						model.setModelCode(errCode);
						MainController.getInstance().handleErrorModelEvent(model);							
					}
				} catch (JSONException e) {
					model.setModelCode(201);
					MainController.getInstance().handleErrorModelEvent(model);
				}
	           break;
			// Same flow as action 31, but the body is parsed as a vehicle list.
			case 32:
				try {
					JSONObject json=new JSONObject(mes.getDataText());
					int errCode = json.getInt("errorCode");
					if(errCode == 200){
						model.setModelCode(errCode);
		                	MainViewDTO mainViewDTO = new MainViewDTO();
						mainViewDTO.parseJsonToListOfVehicle(json);
		                	model.setModelData(mainViewDTO);
		                	MainController.getInstance().handleModelEvent(model);
		            } else {
		            	model.setModelCode(errCode);
						MainController.getInstance().handleErrorModelEvent(model);	
		            }
				} catch (JSONException e) {
					model.setModelCode(201);
					MainController.getInstance().handleErrorModelEvent(model);
				}
	           break;
			// Same flow again, with the body parsed as stop points.
			case 34:
				try {
					JSONObject json=new JSONObject(mes.getDataText());
					int errCode = json.getInt("errorCode");
					if(errCode == 200){
						model.setModelCode(errCode);
		                	MainViewDTO mainViewDTO = new MainViewDTO();
						mainViewDTO.parseJsonToListOfStopPoints(json);
		                	model.setModelData(mainViewDTO);
		                	MainController.getInstance().handleModelEvent(model);
		            } else {
		            	model.setModelCode(errCode);
						MainController.getInstance().handleErrorModelEvent(model);
		            }
				} catch (JSONException e) {
					model.setModelCode(201);
					MainController.getInstance().handleErrorModelEvent(model);
				}
	            break;
			case 40:
				try {
					JSONObject json=new JSONObject(mes.getDataText());
					int errCode = json.getInt("errorCode");
					// Top-up also accepts errorCode 202. Both 200 and 202 are parsed and sent to
					// handleModelEvent, and the code kept in modelCode lets the controller tell
					// them apart.
					if(errCode == 200 || errCode == 202 ){
						System.out.println("errCode="+errCode);
						model.setModelCode(errCode);
						TopUpViewDTO topUpViewDTO = new TopUpViewDTO();
						topUpViewDTO.parseTopUpResponse(json);
						model.setModelData(topUpViewDTO);
						MainController.getInstance().handleModelEvent(model);
		            } else {
		            	model.setModelCode(errCode);
						MainController.getInstance().handleErrorModelEvent(model);
		            }
				} catch (JSONException e) {
					model.setModelCode(201);
					MainController.getInstance().handleErrorModelEvent(model);
				}
	            break;
			case 41:
				try {
					JSONObject json=new JSONObject(mes.getDataText());
					int errCode = json.getInt("errorCode");
					if(errCode == 200){
						model.setModelCode(errCode);
						// Same flow as the list actions, with the body parsed by
						// AccountBalanceViewDTO.
						AccountBalanceViewDTO accBalanceViewDTO = new AccountBalanceViewDTO();
						accBalanceViewDTO.parseAccountBalanceResponse(json);
						model.setModelData(accBalanceViewDTO);
						MainController.getInstance().handleModelEvent(model);
		            } else {
		            	model.setModelCode(errCode);
						MainController.getInstance().handleErrorModelEvent(model);
		            }
				} catch (JSONException e) {
					model.setModelCode(201);
					MainController.getInstance().handleErrorModelEvent(model);
				}
	            break;
			default:
				break;
			}
		}
	}

	/**
	 * For transport failures, the response's own error code and message become the model code and
	 * message instead of a parsed errorCode. Unlike onReceiveData, no value from getCode is
	 * copied, and the event always goes to handleErrorModelEvent.
	 */
	@Override
	public void onReceiveError(HTTPResponse response) {
		ActionEvent actionEvent = (ActionEvent) response.getUserData();
		ModelEvent model = new ModelEvent();
		model.setDataText(response.getDataText());	
		model.setParams(response.getRequest().getDataText());			
		model.setActionEvent(actionEvent);
		model.setModelCode(response.getErrorCode());
		model.setModelMessage(response.getErrMessage());
		MainController.getInstance().handleErrorModelEvent(model);
    }

	/**
	 * Sends GroupID and UserID as integers, and Bundle.getInt gives 0 for a missing key. Returns
	 * the request from sendHttpRequest, or null if building the body threw JSONException, in which
	 * case nothing is sent.
	 */
	public HTTPRequest getListOfGroup(ActionEvent actionEvent) {
		JSONObject json = new JSONObject();
		Bundle bundle = (Bundle) actionEvent.viewData;
		HTTPRequest re = null;
		try {
			json.put("GroupID", bundle.getInt("GroupID"));
			json.put("UserID", bundle.getInt("UserID"));
			re = sendHttpRequest("GetListOfGroups", json, actionEvent,
					HttpAsyncTask.TIME_OUT_LOGIN,
					HttpAsyncTask.TIME_OUT_LOGIN, "POST");

		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return re;
	}
	
	public HTTPRequest getListOfVehicle(ActionEvent actionEvent) {
		JSONObject json = new JSONObject();
		Bundle bundle = (Bundle) actionEvent.viewData;
		HTTPRequest re = null;
		try {
			json.put("UserID", bundle.getInt("UserID"));
			json.put("GroupID", bundle.getInt("GroupID"));
			// LstVehicleStatus arrives as comma-separated text and is wrapped in brackets so it
			// parses as a JSON array. For example, "1,3" becomes [1,3] and an empty string becomes
			// []. Text that is not valid array content throws, and the method then returns null.
			JSONArray jStatus = new JSONArray("["+bundle.getString("LstVehicleStatus")+"]");
			json.put("LstVehicleStatus", jStatus);
			json.put("SearchVehicleKeyword", bundle.getString("SearchVehicleKeyword"));
			re = sendHttpRequest("GetListOfVehicles", json, actionEvent,
					HttpAsyncTask.TIME_OUT_LOGIN,
					HttpAsyncTask.TIME_OUT_LOGIN, "POST");

		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return re;
	}
	
	/**
	 * Only GroupID is sent for stop points.
	 */
	public HTTPRequest getListOfStoppoints(ActionEvent actionEvent) {
		JSONObject json = new JSONObject();
		Bundle bundle = (Bundle) actionEvent.viewData;
		HTTPRequest re = null;
		try {
			json.put("GroupID", bundle.getInt("GroupID"));
			re = sendHttpRequest("GetListOfStopPoints", json, actionEvent,
					HttpAsyncTask.TIME_OUT_LOGIN,
					HttpAsyncTask.TIME_OUT_LOGIN, "POST");

		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return re;
	}
	
	/**
	 * Card code, device number and captcha are sent as strings taken straight from the Bundle.
	 */
	public HTTPRequest getResponseTopUp(ActionEvent actionEvent) {
		JSONObject json = new JSONObject();
		Bundle bundle = (Bundle) actionEvent.viewData;
		HTTPRequest re = null;
		try {
			json.put("CardCode", bundle.getString("CardCode"));
			json.put("DeviceNumber", bundle.getString("DeviceNumber"));
			json.put("Captcha", bundle.getString("Captcha"));
			re = sendHttpRequest("GetResponseTopUp", json, actionEvent,
					HttpAsyncTask.TIME_OUT_LOGIN,
					HttpAsyncTask.TIME_OUT_LOGIN, "POST");

		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return re;
	}
	
	public HTTPRequest getResponseAccountBalance(ActionEvent actionEvent) {
		JSONObject json = new JSONObject();
		Bundle bundle = (Bundle) actionEvent.viewData;
		HTTPRequest re = null;
		try {
			json.put("DeviceNumber", bundle.getString("DeviceNumber"));
			re = sendHttpRequest("GetResponseAccountBalance", json, actionEvent,
					HttpAsyncTask.TIME_OUT_LOGIN,
					HttpAsyncTask.TIME_OUT_LOGIN, "POST");

		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return re;
	}
}
