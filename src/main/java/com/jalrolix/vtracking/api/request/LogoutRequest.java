package com.jalrolix.vtracking.api.request;

/** Ends the session of the token. */
public class LogoutRequest extends BaseRequest {

	@Override
	public String getName() {
		// This is lower case, unlike GetAppInfo, and is appended to serverURL as given.
		return "logout";
	}

	public void setRequsetParams(String token) {
		put("token", token);
	}
}
