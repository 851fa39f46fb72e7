package com.jalrolix.vtracking.dto;

import com.jalrolix.viettellib.json.me.JSONException;
import com.jalrolix.viettellib.json.me.JSONObject;

import java.io.Serializable;

/** A picture taken by a vehicle's camera: its address on the server and when it was taken. */
public class PictureDTO implements Serializable {
	/**
	 * Must change if the fields change incompatibly, or stored pictures fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String url;
	private String date;

	public String getUrl() {
		return url;
	}

	/** "yyyy-MM-dd HH:mm:ss" */
	public String getDate() {
		return date;
	}

	/**
	 * Url and date stay null when their keys are absent, so callers must check before loading.
	 */
	public void parseDataPicture(JSONObject json) throws JSONException {
		if (!json.isNull("Url")) {
			url = json.getString("Url");
		}
		if (!json.isNull("Date")) {
			date = json.getString("Date");
		}
	}
}
