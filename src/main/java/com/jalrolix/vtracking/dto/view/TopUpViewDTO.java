/*
 * Holds the response code, value and description returned for a top-up request, all kept as
 * strings and filled from JSON by parseTopUpResponse.
 */
package com.jalrolix.vtracking.dto.view;

import com.jalrolix.viettellib.json.me.JSONException;
import com.jalrolix.viettellib.json.me.JSONObject;

public class TopUpViewDTO {

	private String responseCode;
	private String value;
	private String description;

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * A key that is missing or null leaves its field unchanged, which is null on a new object; a
	 * JSONException from getString ends parsing silently and keeps the fields read before it.
	 */
	public void parseTopUpResponse(JSONObject json) {
		try {
			if (!json.isNull("ResponseCode")) {
				this.responseCode = json.getString("ResponseCode");
			}
			if (!json.isNull("Value")) {
				this.value = json.getString("Value");
			}
			if (!json.isNull("Description")) {
				this.description = json.getString("Description");
			}

		} catch (JSONException e) {
		}
	}
}
