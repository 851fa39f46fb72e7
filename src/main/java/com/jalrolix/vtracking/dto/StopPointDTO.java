package com.jalrolix.vtracking.dto;

import com.jalrolix.viettellib.json.me.JSONException;
import com.jalrolix.viettellib.json.me.JSONObject;
import com.jalrolix.vtrackingoto.R;

/**
 * A place where vehicles of the group stop: its name, type, point, the usual stop duration in
 * seconds and a note. The address is looked up when the point is tapped.
 */
public class StopPointDTO {
	/** Type codes of the "StopPointType" key. */
	public static final int TYPE_STOP = 1;
	public static final int TYPE_PARK = 2;

	private String stopPointName;
	private int stopPointType;
	private String stopPointTypeName;
	private double latitude;
	private double longitude;
	/**
	 * Seconds; 0 when the reply has no "Duration".
	 */
	private int duration;
	private String note;
	/**
	 * Not part of the JSON; null until setAddress stores the looked-up address.
	 */
	private String address;

	public String getStopPointName() {
		return stopPointName;
	}

	public String getStopPointTypeName() {
		return stopPointTypeName;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getNote() {
		return note;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/** Days, hours, minutes and seconds, as a stopped vehicle's duration is shown. */
	public String getFormattedDuration() {
		// Borrows the vehicle's formatting so stop durations read the same as a stopped vehicle's.
		VehicleDTO vehicle = new VehicleDTO();
		vehicle.setDuration(duration);
		return vehicle.getFormattedDurationPerform();
	}

	/** The map icon of the stop point's type. */
	public int getStoppointResource() {
		// Any type other than TYPE_PARK, including 0 when the key is missing, gets the stop icon.
		return stopPointType == TYPE_PARK ? R.drawable.stoppoint_park : R.drawable.stoppoint_stop;
	}

	/**
	 * Absent or null keys keep the defaults; a point without coordinates sits at 0.0, 0.0.
	 */
	public void parseJsonToStopPoint(JSONObject json) throws JSONException {
		if (!json.isNull("StopPointName")) {
			stopPointName = json.getString("StopPointName");
		}
		if (!json.isNull("StopPointType")) {
			stopPointType = json.getInt("StopPointType");
		}
		if (!json.isNull("StopPointTypeName")) {
			stopPointTypeName = json.getString("StopPointTypeName");
		}
		if (!json.isNull("Latitude")) {
			latitude = json.getDouble("Latitude");
		}
		if (!json.isNull("Longitude")) {
			longitude = json.getDouble("Longitude");
		}
		if (!json.isNull("Duration")) {
			duration = json.getInt("Duration");
		}
		if (!json.isNull("Note")) {
			note = json.getString("Note");
		}
	}
}
