/*
 * Builds a list of FuelHistoryDTO points from the FuelHistoryPoints array of a JSON object,
 * parsing each point with FuelHistoryDTO.parseFuelHistory.
 */
package com.jalrolix.vtracking.dto.view;

import com.jalrolix.viettellib.json.me.JSONArray;
import com.jalrolix.viettellib.json.me.JSONException;
import com.jalrolix.viettellib.json.me.JSONObject;
import com.jalrolix.vtracking.dto.FuelHistoryDTO;

import java.util.ArrayList;
import java.util.List;

public class FuelViewDTO {
	List<FuelHistoryDTO> lstFuel;

	public List<FuelHistoryDTO> getLstFuel() {
		return lstFuel;
	}

	public void setLstFuel(List<FuelHistoryDTO> lstFuel) {
		this.lstFuel = lstFuel;
	}

	public void parseFuel(JSONObject json) {
		try {
			// A fresh list is made on each call, so a missing array gives an empty list rather
			// than null; a parse error stops the loop and keeps the points read so far.
			lstFuel = new ArrayList<FuelHistoryDTO>();
			if (!json.isNull("FuelHistoryPoints")) {
				JSONArray jsonArray = json.getJSONArray("FuelHistoryPoints");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						FuelHistoryDTO fuelDTO = new FuelHistoryDTO();
						fuelDTO.parseFuelHistory(jsonArray.getJSONObject(i));
						lstFuel.add(fuelDTO);
					}
				}
			}
		} catch (JSONException e) {

		}
	}

}
