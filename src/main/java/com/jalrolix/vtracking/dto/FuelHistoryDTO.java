package com.jalrolix.vtracking.dto;

import com.jalrolix.viettellib.json.me.JSONException;
import com.jalrolix.viettellib.json.me.JSONObject;

/**
 * One point of the fuel chart: its id on the server (for GetVehicleByCoreId), its time and the
 * fuel level in litres.
 */
public class FuelHistoryDTO {
	private int id;
	private String timeFuel;
	private double fuelLevel;

	public int getId() {
		return id;
	}

	public String getTimeFuel() {
		return timeFuel;
	}

	public double getFuelLevel() {
		return fuelLevel;
	}

	/**
	 * Absent or null keys keep the defaults: id 0, time null, level 0.0. A non-numeric ID or level
	 * throws JSONException.
	 */
	public void parseFuelHistory(JSONObject json) throws JSONException {
		if (!json.isNull("ID")) {
			id = json.getInt("ID");
		}
		if (!json.isNull("Time")) {
			timeFuel = json.getString("Time");
		}
		if (!json.isNull("FuelLevel")) {
			fuelLevel = json.getDouble("FuelLevel");
		}
	}
}
