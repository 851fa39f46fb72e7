/*
 * Holds the four string fields of an account-balance reply and fills them from a JSON object
 * through parseAccountBalanceResponse, while the getters and setters expose the same fields
 * unchanged.
 */
package com.jalrolix.vtracking.dto.view;

import com.jalrolix.viettellib.json.me.JSONException;
import com.jalrolix.viettellib.json.me.JSONObject;

public class AccountBalanceViewDTO {
	private String responseCode;
	private String completedDate;
	private String servicesStopDate;
	private String descriptionCode;

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public String getCompletedDate() {
		return completedDate;
	}

	public void setCompletedDate(String completedDate) {
		this.completedDate = completedDate;
	}

	public String getServicesStopDate() {
		return servicesStopDate;
	}

	public void setServicesStopDate(String servicesStopDate) {
		this.servicesStopDate = servicesStopDate;
	}

	public String getDescriptionCode() {
		return descriptionCode;
	}

	public void setDescriptionCode(String descriptionCode) {
		this.descriptionCode = descriptionCode;
	}

	/**
	 * Copies each key only when it is present and not null, so absent keys leave earlier values in
	 * place; a JSONException from getString ends the copy partway and is swallowed, keeping the
	 * fields already set.
	 */
	public void parseAccountBalanceResponse(JSONObject json) {
		try {
			if (!json.isNull("ResponseCode")) {
				this.responseCode = json.getString("ResponseCode");
			}
			// The JSON key CompleteDate feeds completedDate, and ServiceStopDate below feeds
			// servicesStopDate, so the key names and field names differ.
			if (!json.isNull("CompleteDate")) {
				this.completedDate = json.getString("CompleteDate");

			}
			if (!json.isNull("ServiceStopDate")) {
				this.servicesStopDate = json.getString("ServiceStopDate");
			}
			if (!json.isNull("DescriptionCode")) {
				this.descriptionCode = json.getString("DescriptionCode");
			}

		} catch (JSONException e) {	
		}
	}

}
