package com.jalrolix.vtracking.dto;

import com.jalrolix.viettellib.json.me.JSONException;
import com.jalrolix.viettellib.json.me.JSONObject;

/** Where a vehicle was at a point of the fuel chart. */
public class PointDTO {
	private String address;

	public String getAddress() {
		return address;
	}

	/**
	 * The address stays null when the key is absent or null.
	 */
	public void parsePointDTO(JSONObject json) throws JSONException {
		if (!json.isNull("Address")) {
			address = json.getString("Address");
		}
	}
}
