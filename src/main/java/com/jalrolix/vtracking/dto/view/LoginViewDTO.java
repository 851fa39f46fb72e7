/*
 * Carries the outcome of a login request: a result code, the signed-in user, and whether an app
 * update is available or forced, along with a url. parseJsonLogin fills the user and the update
 * fields from JSON, while the result code is set only through its setter.
 */
package com.jalrolix.vtracking.dto.view;

import com.jalrolix.viettellib.json.me.JSONException;
import com.jalrolix.viettellib.json.me.JSONObject;
import com.jalrolix.vtracking.dto.UserDTO;

public class LoginViewDTO {
	/**
	 * Values for resultCode; nothing in this class assigns them, so callers store one through
	 * setResultCode.
	 */
	public static final int NO_SUCH_ACCOUNT = 0;
	public static final int LOGIN_SUCCESS = 1;
	public static final int WRONG_ACCOUNT = 2;
	boolean forceUpdate;
	boolean updateAvailable;
	String url;
	
	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public boolean isUpdateAvailable() {
		return updateAvailable;
	}

	public void setUpdateAvailable(boolean updateAvailable) {
		this.updateAvailable = updateAvailable;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	private int resultCode;
	UserDTO userDTO;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public UserDTO getUserDTO() {
		return userDTO;
	}

	public void setUserDTO(UserDTO userDTO) {
		this.userDTO = userDTO;
	}

	public void parseJsonLogin(JSONObject json) {
		try {
			// A new UserDTO is always created first, so getUserDTO is non-null after parsing even
			// without UserInfo; a JSONException skips the remaining keys and keeps those already
			// read.
			userDTO = new UserDTO();
			if (!json.isNull("UserInfo"))
				userDTO.parseJsonUser(json.getJSONObject("UserInfo"));
			
			if (!json.isNull("ForceUpdate"))
				this.forceUpdate = json.getBoolean("ForceUpdate");
			
			if (!json.isNull("UpdateAvailable"))
				this.updateAvailable = json.getBoolean("UpdateAvailable");
			
			if (!json.isNull("Url"))
				this.url = json.getString("Url");
		} catch (JSONException e) {
		}
	}
}
