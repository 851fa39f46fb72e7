package com.jalrolix.vtracking.api.request;

import com.jalrolix.viettellib.json.me.JSONException;
import com.jalrolix.viettellib.json.me.JSONObject;

/** A request of the tracking server sent through ApiController: its endpoint and JSON body. */
public abstract class BaseRequest {
	/**
	 * There is one body per request, and putting a key again replaces its value.
	 */
	protected final JSONObject params = new JSONObject();

	public abstract String getName();

	public String getEntity() {
		return params.toString();
	}

	protected void put(String key, Object value) {
		try {
			params.put(key, value);
		} catch (JSONException e) {
			// A value that put rejects is left out, and the body is sent without that key.
			e.printStackTrace();
		}
	}
}
