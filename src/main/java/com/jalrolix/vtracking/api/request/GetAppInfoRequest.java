package com.jalrolix.vtracking.api.request;

/** Asks for the app's latest version and the maintenance notice. */
public class GetAppInfoRequest extends BaseRequest {

	@Override
	public String getName() {
		// ApiController appends this name to serverURL as the endpoint path.
		return "GetAppInfo";
	}

	public void setRequsetParams(String os, String token) {
		put("OS", os);
		put("token", token);
	}
}
