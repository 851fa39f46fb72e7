/*
 * Sends login, app-info, change-password and logout requests, and handles login and action-35
 * replies for UserController. Request methods build a JSON body, mostly from the Bundle in the
 * ActionEvent's viewData, and pass it to sendHttpRequest with the event attached. On a login reply
 * with errorCode 200, onReceiveData stores the map keys, session ID, token and logged-in flag in
 * the session manager and sets the global HTTP session cookie. It then parses a LoginViewDTO for
 * the controller, while action 35 only refreshes the stored token and passes the result code on.
 * Failures go to handleErrorModelEvent, and one shared instance is created on the first
 * getInstance call.
 */
package com.jalrolix.vtracking.model;

import android.os.Bundle;

import com.jalrolix.viettellib.json.me.JSONException;
import com.jalrolix.viettellib.json.me.JSONObject;
import com.jalrolix.viettellib.network.http.HTTPClient;
import com.jalrolix.viettellib.network.http.HTTPMessage;
import com.jalrolix.viettellib.network.http.HTTPRequest;
import com.jalrolix.viettellib.network.http.HTTPResponse;
import com.jalrolix.viettellib.network.http.HttpAsyncTask;
import com.jalrolix.vtracking.common.ActionEvent;
import com.jalrolix.vtracking.common.GlobalInfo;
import com.jalrolix.vtracking.common.ModelEvent;
import com.jalrolix.vtracking.controller.UserController;
import com.jalrolix.vtracking.dto.view.LoginViewDTO;
import com.jalrolix.vtracking.utils.StringUtil;

public class UserModel extends AbstractModelService {
	/**
	 * Shared instance handed out by getInstance and created on its first call.
	 */
	protected static UserModel instance = null;

	protected UserModel() {

	}

	public static UserModel getInstance() {
		if (instance == null) {
			instance = new UserModel();
		}
		return instance;
	}

	/**
	 * Each event carries the reply text, code, request body and ActionEvent. An empty or null
	 * reply is reported with model code 201, and actions other than 15 and 35 reach no controller.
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
			UserController.getInstance().handleErrorModelEvent(model);
		} else {
			switch (mes.getAction()) {
			case 15:
				try {
					JSONObject json = new JSONObject(mes.getDataText());
					int errCode = json
							.getInt("errorCode");
					// ResultCode is read before errorCode is checked. A reply missing ResultCode
					// therefore goes to the 201 path even when errorCode is not 200.
					int resultCode = json.getInt("ResultCode");
					if (errCode == 200) {
						model.setModelCode(errCode);
						// Absent or JSON-null session fields are stored as empty strings rather
						// than skipped.
						String keyName = "";
						if (!json.isNull("MapKeyName")) {
							keyName = json
									.getString("MapKeyName");
						}
						String keyPass = "";
						if (!json.isNull("MapKeyPass")) {
							keyPass = json
									.getString("MapKeyPass");
						}
						String sessionID = "";
						if (!json.isNull("SessionID")) {
							sessionID = json
									.getString("SessionID");
						}
						String token = "";
						if (!json.isNull("token")) {
							token = json.getString("token");
						}
						// The session data is saved, and the user is marked logged in when the
						// account matched, before the controller is told. Listeners therefore see
						// the stored session already in place.
						GlobalInfo
								.getInstance()
								.getSessionManager()
								.saveInfoMap(keyName, keyPass);
						GlobalInfo.getInstance().getSessionManager()
								.saveSessionID(sessionID);
						GlobalInfo.getInstance().getSessionManager()
								.saveToken(token);
						// The flag is true only when ResultCode equals LoginViewDTO.LOGIN_SUCCESS.
						// Other result codes still overwrite the saved session data and still
						// reach handleModelEvent, not the error handler.
						GlobalInfo.getInstance().getSessionManager()
								.saveLoggedIn(resultCode == LoginViewDTO.LOGIN_SUCCESS);
						// The cookie prefix is set globally for all later requests.
						HTTPClient.sessionID = "ASP.NET_SessionId=" + sessionID;
						LoginViewDTO loginViewDTO = new LoginViewDTO();
						// The result code is set on the DTO before parsing, so the DTO holds it
						// alongside the parsed login data.
						loginViewDTO.setResultCode(resultCode);
						loginViewDTO.parseJsonLogin(json);
						model.setModelData(loginViewDTO);
						UserController.getInstance().handleModelEvent(model);
					} else {
						model.setModelCode(errCode);
						UserController.getInstance().handleErrorModelEvent(
								model);
					}
				} catch (JSONException e) {
					model.setModelCode(201);
					UserController.getInstance().handleErrorModelEvent(
							model);
				}
				break;
			case 35:
				try {
					JSONObject json = new JSONObject(mes.getDataText());
					int errCode = json
							.getInt("errorCode");
					int resultCode = json.getInt("ResultCode");
					if (errCode == 200) {
						model.setModelCode(errCode);
						// The model data here is the raw Integer ResultCode, not a DTO. The stored
						// token is replaced even when the reply has none, becoming an empty
						// string.
						model.setModelData(resultCode);
						String token = "";
						if (!json.isNull("token")) {
							token = json.getString("token");
						}
						GlobalInfo.getInstance().getSessionManager()
								.saveToken(token);
						UserController.getInstance().handleModelEvent(model);
					} else {
						model.setModelCode(errCode);
						UserController.getInstance().handleErrorModelEvent(
								model);
					}
				} catch (JSONException e) {
					model.setModelCode(201);
					UserController.getInstance().handleErrorModelEvent(
							model);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Transport failures use the response's own error code and message, and the event always goes
	 * to handleErrorModelEvent.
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
		UserController.getInstance().handleErrorModelEvent(model);
	}

	/**
	 * Sends the client type as an integer, and the version, username and password as strings.
	 * Returns null if building the body throws.
	 */
	public HTTPRequest requestLogin(ActionEvent actionEvent) {
		JSONObject json = new JSONObject();
		Bundle bundle = (Bundle) actionEvent.viewData;
		HTTPRequest re = null;
		try {
			json.put("TypeClient", bundle.getInt("TypeClient"));
			json.put("ClientVersion", bundle.getString("ClientVersion"));
			json.put("Username", bundle.getString("Username"));
			json.put("Password", bundle.getString("Password"));
			re = sendHttpRequest("login", json, actionEvent,
					HttpAsyncTask.TIME_OUT_LOGIN,
					HttpAsyncTask.TIME_OUT_LOGIN, "POST");

		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return re;
	}

	/**
	 * Reads no Bundle, and the body always names the platform as android.
	 */
	public HTTPRequest requestAppInfo(ActionEvent actionEvent) {
		JSONObject json = new JSONObject();
		HTTPRequest re = null;
		try {
			json.put("OS", "android");
			re = sendHttpRequest("GetAppInfo", json,
					actionEvent, HttpAsyncTask.TIME_OUT_LOGIN,
					HttpAsyncTask.TIME_OUT_LOGIN, "POST");

		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return re;
	}

	/**
	 * Sends the username with the old and new passwords as strings from the Bundle.
	 */
	public HTTPRequest requestChangePassword(ActionEvent actionEvent) {
		JSONObject json = new JSONObject();
		Bundle bundle = (Bundle) actionEvent.viewData;
		HTTPRequest re = null;
		try {
			json.put("Username", bundle.getString("Username"));
			json.put("OldPassword", bundle.getString("OldPassword"));
			json.put("NewPassword", bundle.getString("NewPassword"));
			re = sendHttpRequest("ChangePassword", json,
					actionEvent, HttpAsyncTask.TIME_OUT_LOGIN,
					HttpAsyncTask.TIME_OUT_LOGIN, "POST");

		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return re;
	}

	public HTTPRequest requestLogout(ActionEvent actionEvent) {
		// Sends an empty JSON object. With no put calls there is no JSONException to catch, so the
		// request is returned directly.
		JSONObject json = new JSONObject();

		HTTPRequest re = sendHttpRequest("logout", json,
				actionEvent, HttpAsyncTask.TIME_OUT_LOGIN,
				HttpAsyncTask.TIME_OUT_LOGIN, "POST");

		return re;
	}
}
