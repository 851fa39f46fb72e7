/*
 * Holds a journey summary (stop count, stop duration and total distance) and the journey's points
 * as VehicleDTO objects, all filled from JSON by parseJsonToJourneyData. getFormattedDuration and
 * getFormattedTotalDistances turn the stored numbers into display text, taking the localized unit
 * words from StringUtil.getString.
 */
package com.jalrolix.vtracking.dto.view;

import com.jalrolix.viettellib.json.me.JSONArray;
import com.jalrolix.viettellib.json.me.JSONObject;
import com.jalrolix.vtracking.dto.VehicleDTO;
import com.jalrolix.vtracking.utils.StringUtil;
import com.jalrolix.vtrackingoto.R;

import java.util.ArrayList;
import java.util.List;

public class JourneyViewDTO {
	private int stopCount;
	/**
	 * Treated as seconds by getFormattedDuration, which compares it against 60, 3600 and 86400.
	 */
	private long stopDuration;
	private double totalDistance;
	private List<VehicleDTO> lstJourneyData;

	/**
	 * Reads each summary key only when it is present; because the catch takes any Exception, a
	 * failure midway keeps the values already set and the points already added.
	 */
	public void parseJsonToJourneyData(JSONObject json) {
		try {
			if (!json.isNull("StopCount")) {
				this.stopCount = json.getInt("StopCount");
			}

			if (!json.isNull("StopDuration")) {
				this.stopDuration = json.getLong("StopDuration");
			}

			if (!json.isNull("TotalDistances")) {
				this.totalDistance = json.getDouble("TotalDistances");
			}

			// The list is created only when JourneyPointData is present, so without it
			// lstJourneyData stays null, or keeps the list from an earlier call.
			if (!json.isNull("JourneyPointData")) {
				lstJourneyData = new ArrayList<VehicleDTO>();

				if (!json.isNull("JourneyPointData")) {
					JSONArray jsonJourneyListPoint = json.getJSONArray("JourneyPointData");

					int size = jsonJourneyListPoint.length();
					for (int i = 0; i < size; i++) {
						VehicleDTO v = new VehicleDTO();
						v.parseJsonToVehicleDTO(jsonJourneyListPoint.getJSONObject(i));
						lstJourneyData.add(v);
					}
				}

			}
		} catch (Exception e) {

		}
	}

	public List<VehicleDTO> getLstJourneyData() {
		return lstJourneyData;
	}

	public void setLstJourneyData(List<VehicleDTO> lstJourneyData) {
		this.lstJourneyData = lstJourneyData;
	}

	public int getStopCount() {
		return stopCount;
	}

	public void setStopCount(int stopCount) {
		this.stopCount = stopCount;
	}

	public long getStopDuration() {
		return stopDuration;
	}

	public void setStopDuration(long stopDuration) {
		this.stopDuration = stopDuration;
	}

	public double getTotalDistance() {
		return totalDistance;
	}

	public void setTotalDistance(double totalDistance) {
		this.totalDistance = totalDistance;
	}

	public String getFormattedDuration() {
		String s = "";
		long minutes, hours, day;

		// Picks the largest unit the value reaches and truncates by integer division, lowercasing
		// the unit text: 45 shows 45 with the SECOND text, 3700 gives 1 with the HOUR text, and
		// 90000 gives 1 with the DAY text; only the seconds case has no ABOUT prefix.
		if (stopDuration < 60) {
			s = String.valueOf(stopDuration).concat(" ").concat(StringUtil.getString(R.string.SECOND).toLowerCase());
		} else if (stopDuration < 60 * 60) {
			minutes = stopDuration / 60;
			s = StringUtil.getString(R.string.ABOUT).concat(" ").concat(String.valueOf(minutes)).concat(" ")
					.concat(StringUtil.getString(R.string.MINUTE).toLowerCase());
		} else if (stopDuration < 60 * 60 * 24) {
			hours = stopDuration / (60 * 60);
			s = StringUtil.getString(R.string.ABOUT).concat(" ").concat(String.valueOf(hours)).concat(" ")
					.concat(StringUtil.getString(R.string.HOUR).toLowerCase());
		} else {
			day = stopDuration / (60 * 60 * 24);
			s = StringUtil.getString(R.string.ABOUT).concat(" ").concat(String.valueOf(day)).concat(" ")
					.concat(StringUtil.getString(R.string.DAY).toLowerCase());
		}

		return s;
	}

	public String getFormattedTotalDistances() {
		// Appends km directly to the double's default text, so 12.5 becomes 12.5km and 3 becomes
		// 3.0km.
		return String.valueOf(totalDistance).concat("km");
	}
}
