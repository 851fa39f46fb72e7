/*
 * Turns one page of an alert listing into a last-page flag and a list of AlertDTO objects, each
 * built by AlertDTO.parseJsonAlert from one element of the LstAlerts array.
 */
package com.jalrolix.vtracking.dto.view;

import com.jalrolix.viettellib.json.me.JSONArray;
import com.jalrolix.viettellib.json.me.JSONException;
import com.jalrolix.viettellib.json.me.JSONObject;
import com.jalrolix.vtracking.dto.AlertDTO;

import java.util.ArrayList;
import java.util.List;

public class AlertViewDTO {
	boolean isLastPage;

	private List<AlertDTO> lstAlertDTOs;

	public boolean isLastPage() {
		return isLastPage;
	}

	public void setLastPage(boolean isLastPage) {
		this.isLastPage = isLastPage;
	}

	public List<AlertDTO> getLstAlertDTOs() {
		return lstAlertDTOs;
	}

	public void setLstAlertDTOs(List<AlertDTO> lstAlertDTOs) {
		this.lstAlertDTOs = lstAlertDTOs;
	}

	public void parseJsonAlertView(JSONObject json) {
		try {
			// The list is replaced on each call before any key is read, so it is empty rather than
			// null when LstAlerts is missing, and earlier results are dropped rather than appended
			// to.
			lstAlertDTOs = new ArrayList<AlertDTO>();
			if (!json.isNull("IsLastPage")) {
				this.isLastPage = json.getBoolean("IsLastPage");
			}
			if (!json.isNull("LstAlerts")) {
				JSONArray jsAlertArray = json.getJSONArray("LstAlerts");
				for (int i = 0; i < jsAlertArray.length(); i++) {
					AlertDTO alertDto = new AlertDTO();
					// If an element is not an object, the JSONException leaves the loop, so the
					// list keeps only the alerts before it.
					alertDto.parseJsonAlert(jsAlertArray.getJSONObject(i));
					lstAlertDTOs.add(alertDto);
				}
			}
		} catch (JSONException e) {

		}
	}
}
