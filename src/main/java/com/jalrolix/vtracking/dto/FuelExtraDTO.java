/*
 * Holds the four fuel summary figures that parseFuelExtra reads from one JSON object; each stays
 * 0.0 on a new object when its key is absent or null.
 */
package com.jalrolix.vtracking.dto;

import com.jalrolix.viettellib.json.me.JSONException;
import com.jalrolix.viettellib.json.me.JSONObject;

/** The fuel summary of a period: the norm, the fuel used by the norm and in fact, the distance. */
public class FuelExtraDTO {
	private double fuelNorm;
	private double fuelLostByNorm;
	private double actualFuelLost;
	private double realDistance;

	public double getFuelNorm() {
		return fuelNorm;
	}

	public double getFuelLostByNorm() {
		return fuelLostByNorm;
	}

	public double getActualFuelLost() {
		return actualFuelLost;
	}

	public double getRealDistance() {
		return realDistance;
	}

	/**
	 * Each key is read on its own, so a partial object fills only the figures it carries. A
	 * non-numeric value makes getDouble throw JSONException.
	 */
	public void parseFuelExtra(JSONObject json) throws JSONException {
		if (!json.isNull("FuelNorm")) {
			fuelNorm = json.getDouble("FuelNorm");
		}
		if (!json.isNull("FuelLostByNorm")) {
			fuelLostByNorm = json.getDouble("FuelLostByNorm");
		}
		if (!json.isNull("ActualFuelLost")) {
			actualFuelLost = json.getDouble("ActualFuelLost");
		}
		if (!json.isNull("RealDistance")) {
			realDistance = json.getDouble("RealDistance");
		}
	}
}
