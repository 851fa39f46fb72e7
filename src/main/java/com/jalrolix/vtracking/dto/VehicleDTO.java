/*
 * Holds one vehicle's latest tracking snapshot (position, speed, distance, timestamp, sensor
 * flags, driver and device details) and turns it into display values. parseJsonToVehicleDTO fills
 * the fields from a server JSON object, and the formatting and status methods then read those
 * fields. The integer vehicleStatusCode drives the status mappings: label text, icon drawable, map
 * overlay, journey icon and color are each picked by a switch over the same constants, each switch
 * with its own fallback. The duration, time and on/off helpers turn raw seconds, a positional
 * timestamp string and 0/1 flags into text through StringUtil.
 */
package com.jalrolix.vtracking.dto;

import android.graphics.drawable.Drawable;

import com.jalrolix.viettellib.json.me.JSONException;
import com.jalrolix.viettellib.json.me.JSONObject;
import com.jalrolix.vtracking.common.GlobalInfo;
import com.jalrolix.vtracking.utils.StringUtil;
import com.jalrolix.vtrackingoto.R;

import java.io.Serializable;

public class VehicleDTO implements Serializable {
	/**
	 * Fixed UID so serialized instances keep deserializing after compatible field changes;
	 * changing it breaks reading older serialized data.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Values expected in doorStatus, engineStatus and airConditionerStatus; the three on/off
	 * formatters show UNKNOWN for any other value.
	 */
	public static final int OFF = 0;
	public static final int ON = 1;

	/**
	 * Values of vehicleStatusCode as parsed from the JSON Status field. Code 7 has no constant, so
	 * it and any other unlisted value reach each switch's default branch.
	 */
	public static final int RUNNING = 0;
	public static final int STOP = 1;
	public static final int PARK = 2;
	public static final int LOST_GPRS = 3;
	public static final int LOST_GPS = 4;
	public static final int OVER_SPEED = 5;
	public static final int SENDING_DATA = 6;
	public static final int HIBERNATE = 8;

	private int vehicleID;
	private String registerNo;
	private double velocity;
	private double totalDistance;
	/**
	 * Timestamp read purely by position: characters 0-3 year, 4-5 month, 6-7 day, 8-9 hour, 10-11
	 * minute, 12-13 second.
	 */
	private String atTime;
	private String address;
	private double longitude;
	private double latitude;
	/**
	 * Seconds; getFormattedDuration shows it in one unit and getFormattedDurationPerform splits it
	 * into days, hours, minutes and seconds.
	 */
	private int duration;// if car not running
	private int engineStatus;
	private int doorStatus;
	private int airConditionerStatus;
	private int vehicleStatusCode;
	private double fuelLevel;
	/**
	 * parseJsonToVehicleDTO never sets this, so it stays 0 unless setGpsDirection is called.
	 */
	private double gpsDirection = 0;

	private String devicePhoneNo;

	public String getDevicePhoneNo() {
		return devicePhoneNo;
	}

	public void setDevicePhoneNo(String devicePhoneNo) {
		this.devicePhoneNo = devicePhoneNo;
	}

	public double getFuelLevel() {
		return fuelLevel;
	}

	public void setFuelLevel(double fuelLevel) {
		this.fuelLevel = fuelLevel;
	}

	public double getGpsDirection() {
		return gpsDirection;
	}

	public void setGpsDirection(double gpsDirection) {
		this.gpsDirection = gpsDirection;
	}

	/**
	 * Public as well as behind accessors; parseJsonToVehicleDTO assigns them directly.
	 */
	public String driverName;
	public String identityCardNo;
	public String phoneNo;

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getIdentityCardNo() {
		return identityCardNo;
	}

	public void setIdentityCardNo(String identityCardNo) {
		this.identityCardNo = identityCardNo;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public double getVelocity() {
		return velocity;
	}

	public void setVelocity(double velocity) {
		this.velocity = velocity;
	}

	public int getVehicleID() {
		return vehicleID;
	}

	public void setVehicleID(int vehicleID) {
		this.vehicleID = vehicleID;
	}

	public String getRegisterNo() {
		return registerNo;
	}

	public void setRegisterNo(String registerNo) {
		this.registerNo = registerNo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getAtTime() {
		return atTime;
	}

	public void setAtTime(String atTime) {
		this.atTime = atTime;
	}

	public int getEngineStatus() {
		return engineStatus;
	}

	public void setEngineStatus(int engineStatus) {
		this.engineStatus = engineStatus;
	}

	public int getDoorStatus() {
		return doorStatus;
	}

	public void setDoorStatus(int doorStatus) {
		this.doorStatus = doorStatus;
	}

	public int getAirConditionerStatus() {
		return airConditionerStatus;
	}

	public void setAirConditionerStatus(int airConditionerStatus) {
		this.airConditionerStatus = airConditionerStatus;
	}

	public int getVehicleStatusCode() {
		return vehicleStatusCode;
	}

	public void setVehicleStatusCode(int vehicleStatusCode) {
		this.vehicleStatusCode = vehicleStatusCode;
	}

	public double getTotalDistance() {
		return totalDistance;
	}

	public void setTotalDistance(double totalDistance) {
		this.totalDistance = totalDistance;
	}

	/**
	 * Upper-cased label for the status code, with UNKNOWN for any code outside the eight
	 * constants.
	 */
	public String getVehicleStatus() {
		String status = "";

		switch (vehicleStatusCode) {
		case RUNNING:
			status = StringUtil.getString(R.string.RUNNING).toUpperCase();
			break;
		case STOP:
			status = StringUtil.getString(R.string.STOP).toUpperCase();
			break;
		case PARK:
			status = StringUtil.getString(R.string.PARK).toUpperCase();
			break;
		case LOST_GPRS:
			status = StringUtil.getString(R.string.LOST_GPRS).toUpperCase();
			break;
		case LOST_GPS:
			status = StringUtil.getString(R.string.LOST_GPS).toUpperCase();
			break;
		case OVER_SPEED:
			status = StringUtil.getString(R.string.OVER_SPEED).toUpperCase();
			break;
		case SENDING_DATA:
			status = StringUtil.getString(R.string.SENDING_DATA).toUpperCase();
			break;
		case HIBERNATE:
			status = StringUtil.getString(R.string.HIBERNATE).toUpperCase();
			break;
		default:
			status = StringUtil.getString(R.string.UNKNOWN).toUpperCase();
			break;
		}

		return status;
	}

	/**
	 * Unlike the label, SENDING_DATA, HIBERNATE and unknown codes share the PARK icon here,
	 * fetched through the Context that GlobalInfo returns.
	 */
	public Drawable getVehicleStatusDrawable() {
		Drawable drawable;

		switch (vehicleStatusCode) {
		case RUNNING:
			drawable = GlobalInfo.getInstance().getAppContext().getResources()
					.getDrawable(R.drawable.running_color_icon);
			break;
		case STOP:
			drawable = GlobalInfo.getInstance().getAppContext().getResources()
					.getDrawable(R.drawable.stop_color_icon);
			break;
		case PARK:
			drawable = GlobalInfo.getInstance().getAppContext().getResources()
					.getDrawable(R.drawable.park_color_icon);
			break;
		case LOST_GPRS:
			drawable = GlobalInfo.getInstance().getAppContext().getResources()
					.getDrawable(R.drawable.lost_gprs_color_icon);
			break;
		case LOST_GPS:
			drawable = GlobalInfo.getInstance().getAppContext().getResources()
					.getDrawable(R.drawable.lost_gps_color_icon);
			break;
		case OVER_SPEED:
			drawable = GlobalInfo.getInstance().getAppContext().getResources()
					.getDrawable(R.drawable.over_speed_color_icon);
			break;
		default:
			drawable = GlobalInfo.getInstance().getAppContext().getResources()
					.getDrawable(R.drawable.park_color_icon);
			break;
		}

		return drawable;
	}

	public int getVehicleStatusResource() {
		// Starts at the lost-signal overlay so the empty LOST_GPRS and LOST_GPS cases below return
		// it; every other unlisted code is sent to the plain car overlay by the default branch.
		int resourceId = R.drawable.car_overlay_lost_signal;
		switch (vehicleStatusCode) {
		case RUNNING:
			resourceId = R.drawable.car_overlay_running;
			break;
		case STOP:
			resourceId = R.drawable.car_overlay_stop;
			break;
		case PARK:
			resourceId = R.drawable.car_overlay_park;
			break;
		case OVER_SPEED:
			resourceId = R.drawable.car_overlay_over_speed;
			break;
		case LOST_GPRS:
			break;
		case LOST_GPS:
			break;
		default:
			resourceId = R.drawable.car_overlay;
			break;
		}

		return resourceId;
	}

	/**
	 * Returns a resource id instead of a Drawable. PARK has no case of its own but still gets the
	 * park icon through the default branch.
	 */
	public int getVehicleJourneyStatusResource() {
		int resourceId;
		switch (getVehicleStatusCode()) {
		case RUNNING:
			resourceId = R.drawable.running_color_icon;
			break;
		case STOP:
			resourceId = R.drawable.stop_color_icon;
			break;
		case LOST_GPRS:
			resourceId = R.drawable.lost_gprs_color_icon;
			break;
		case LOST_GPS:
			resourceId = R.drawable.lost_gps_color_icon;
			break;
		case OVER_SPEED:
			resourceId = R.drawable.over_speed_color_icon;
			break;
		default:
			resourceId = R.drawable.park_color_icon;
			break;
		}

		return resourceId;
	}

	/**
	 * Colors follow the same fallback as getVehicleStatusDrawable: unlisted codes use the PARK
	 * color.
	 */
	public int getVehicleStatusColor() {
		int color;

		switch (vehicleStatusCode) {
		case RUNNING:
			color = GlobalInfo.getInstance().getAppContext().getResources()
					.getColor(R.color.RUNNING);
			break;
		case STOP:
			color = GlobalInfo.getInstance().getAppContext().getResources()
					.getColor(R.color.STOP);
			break;
		case PARK:
			color = GlobalInfo.getInstance().getAppContext().getResources()
					.getColor(R.color.PARK);
			break;
		case LOST_GPRS:
			color = GlobalInfo.getInstance().getAppContext().getResources()
					.getColor(R.color.LOST_GPRS);
			break;
		case LOST_GPS:
			color = GlobalInfo.getInstance().getAppContext().getResources()
					.getColor(R.color.LOST_GPS);
			break;
		case OVER_SPEED:
			color = GlobalInfo.getInstance().getAppContext().getResources()
					.getColor(R.color.OVER_SPEED);
			break;
		default:
			color = GlobalInfo.getInstance().getAppContext().getResources()
					.getColor(R.color.PARK);
			break;
		}

		return color;
	}

	/**
	 * Speed while RUNNING, otherwise the elapsed time in its single largest unit.
	 */
	public String getMoreStatusInfo() {
		String content = "";

		if (vehicleStatusCode == VehicleDTO.RUNNING) {
			content = getFormattedVelocity();
		} else {
			content = getFormattedDuration();
		}

		return content;
	}
	
	/**
	 * Same choice as getMoreStatusInfo, but a non-running vehicle gets the full
	 * days/hours/minutes/seconds breakdown.
	 */
	public String getContentStatus() {
		String content = "";

		if (vehicleStatusCode == VehicleDTO.RUNNING) {
			content = getFormattedVelocity();
		} else {
			content = getFormattedDurationPerform();
		}

		return content;
	}
	
	/**
	 * String.valueOf(double) always keeps a decimal, so a velocity of 45 becomes "45.0" followed
	 * directly by the unit text, with no space.
	 */
	public String getFormattedVelocity() {
		String velocityStr = "";

		velocityStr = String.valueOf(velocity).concat(
				StringUtil.getString(R.string.TEXT_UNIT_VELOCITY));

		return velocityStr;
	}
	
	public String getFormattedDuration() {
		String durationStr = "";

		// Integer division truncates to the largest fitting unit: 59 gives "59" plus the second
		// word, 3599 gives 59 minutes, 7199 gives 1 hour and 90000 gives 1 day. Negative values
		// fall into this first branch unchanged.
		if (duration < 60) {
			durationStr = String.valueOf(duration).concat(" ")
					.concat(StringUtil.getString(R.string.SECOND).toLowerCase());
		} else if (duration < 3600) {
			int durationInMinutes = duration / 60;
			durationStr = String.valueOf(durationInMinutes).concat(" ")
					.concat(StringUtil.getString(R.string.MINUTE).toLowerCase());
		} else if (duration < 86400) {
			int durationInHours = duration / 3600;
			durationStr = String.valueOf(durationInHours).concat(" ")
					.concat(StringUtil.getString(R.string.HOUR).toLowerCase());
		} else {
			int durationInDays = duration / 86400;
			durationStr = String.valueOf(durationInDays).concat(" ")
					.concat(StringUtil.getString(R.string.DAY).toLowerCase());
		}

		return durationStr;
	}
	
	public String getFormattedDurationPerform() {
		String result = "";

		// Splits duration into whole units. Example: 90061 seconds gives 1 day, 3661 left gives 1
		// hour, 61 left gives 1 minute, and 1 second remains.
		int durationDays = duration / 86400;

		int durationHours = (duration % 86400) / 3600;

		int durationMinutes = (duration % 86400) % 3600 / 60;

		int durationSeconds = (duration % 86400) % 3600 % 60;

		// Each part is added only when positive, as the number followed straight by its unit word
		// and then a space, so 3600 yields "1" plus the hour word plus a trailing space, and zero
		// parts are skipped.
		if (durationDays > 0) {
			result += String
					.valueOf(durationDays)
					.concat(StringUtil.getString(R.string.DAY).toLowerCase()
							.concat(StringUtil.SPACE_STRING));
		}

		if (durationHours > 0) {
			result += String
					.valueOf(durationHours)
					.concat(StringUtil.getString(R.string.HOUR).toLowerCase()
							.concat(StringUtil.SPACE_STRING));
		}

		if (durationMinutes > 0) {
			result += String
					.valueOf(durationMinutes)
					.concat(StringUtil.getString(R.string.MINUTE).toLowerCase()
							.concat(StringUtil.SPACE_STRING));
		}
		
		// Seconds come last and get no trailing space.
		if(durationSeconds > 0) {
			result += String
					.valueOf(durationSeconds)
					.concat(StringUtil.getString(R.string.SECOND).toLowerCase());
		}
		
		// Reached when every part is zero or negative, e.g. duration 0; the fallback second word
		// is not lower-cased like the others.
		if (StringUtil.isNullOrEmpty(result)) {
			result = String
					.valueOf(0)
					.concat(StringUtil.getString(R.string.SECOND));
		}

		return result;
	}
	
	/**
	 * Needs atTime to be non-null and at least 12 characters long, or substring throws; the result
	 * is the AT_TIME text, a space, then HH:mm.
	 */
	public String getFormattedTime() {

		String hour = atTime.substring(8, 10);
		String minute = atTime.substring(10, 12);

		return StringUtil.getString(R.string.AT_TIME).concat(" ").concat(hour)
				.concat(":").concat(minute);
	}
	
	/**
	 * Reorders the leading yyyyMMdd characters into dd/MM/yyyy; requires at least 8 characters.
	 */
	public String getFormattedDate() {

		String year = atTime.substring(0, 4);
		String month = atTime.substring(4, 6);
		String day =atTime.substring(6, 8);

		return String.valueOf(day).concat("/").concat(month)
				.concat("/").concat(year);
	}
	
	/**
	 * Builds HH:mm:ss from characters 8-13, so atTime needs at least 14 characters.
	 */
	public String getFormattedTimeUpdate() {
		String hour = atTime.substring(8, 10);
		String minute = atTime.substring(10, 12);
		String second = atTime.substring(12, 14);

		return String.valueOf(hour).concat(":").concat(minute)
				.concat(":").concat(second);
	}
	
	/**
	 * Same String.valueOf(double) rule as velocity: a distance of 12 becomes "12.0 km".
	 */
	public String getFormattedDistance() {
		return String.valueOf(totalDistance).concat(" km");
	}
	
	/**
	 * The fuel level with its unit, for example "58.1 l".
	 */
	public String getFormattedFuel() {
		return String.valueOf(fuelLevel).concat(" l");
	}
	
	/**
	 * The door, engine and air-conditioner formatters share one pattern: ON and OFF map to their
	 * texts, any other integer to UNKNOWN.
	 */
	public String getFormattedDoorStatus() {
		String result = "";
		if (doorStatus == ON) {
			result = StringUtil.getString(R.string.ON);
		} else if (doorStatus == OFF) {
			result = StringUtil.getString(R.string.OFF);
		} else {
			result = StringUtil.getString(R.string.UNKNOWN);
		}

		return result;
	}
	
	public String getFormattedEngineStatus() {
		String result = "";
		if (engineStatus == ON) {
			result = StringUtil.getString(R.string.ON);
		} else if (engineStatus == OFF) {
			result = StringUtil.getString(R.string.OFF);
		} else {
			result = StringUtil.getString(R.string.UNKNOWN);
		}

		return result;
	}
	
	public String getFormattedAirConditionerStatus() {
		String result = "";
		if (airConditionerStatus == ON) {
			result = StringUtil.getString(R.string.ON);
		} else if (airConditionerStatus == OFF) {
			result = StringUtil.getString(R.string.OFF);
		} else {
			result = StringUtil.getString(R.string.UNKNOWN);
		}

		return result;
	}
	
	/**
	 * Updates this object in place: a key that is missing or JSON null leaves its field unchanged,
	 * so reusing an instance keeps older values for absent keys.
	 */
	public void parseJsonToVehicleDTO(JSONObject jsonObject) {
		// A JSONException ends parsing silently, leaving fields read before it updated and the
		// rest untouched. A non-numeric string in a numeric field throws NumberFormatException
		// from valueOf, which this catch does not handle.
		try {
			if (!jsonObject.isNull("VehicleID")) {
				// Most numeric fields are read with getString and then parsed, so the server may
				// send them either as JSON numbers or as numeric strings.
				vehicleID = Integer.valueOf(jsonObject.getString("VehicleID"));
			}

			if (!jsonObject.isNull("RegistrationNo")) {
				registerNo = jsonObject.getString("RegistrationNo");
			}

			if (!jsonObject.isNull("Velocity")) {
				velocity = Double.valueOf(jsonObject.getString("Velocity"));
			}

			if (!jsonObject.isNull("TotalDistance")) {
				totalDistance = Double.valueOf(jsonObject
						.getString("TotalDistance"));
			}

			if (!jsonObject.isNull("Time")) {
				atTime = jsonObject.getString("Time");
			}

			if (!jsonObject.isNull("Address")) {
				address = jsonObject.getString("Address");
			}

			if (!jsonObject.isNull("Longitude")) {
				longitude = Double.valueOf(jsonObject.getString("Longitude"));
			}

			if (!jsonObject.isNull("Latitude")) {
				latitude = Double.valueOf(jsonObject.getString("Latitude"));
			}

			if (!jsonObject.isNull("Status")) {
				vehicleStatusCode = Integer.valueOf(jsonObject
						.getString("Status"));
			}

			if (!jsonObject.isNull("EngineStatus")) {
				engineStatus = Integer.valueOf(jsonObject
						.getString("EngineStatus"));
			}

			if (!jsonObject.isNull("DoorStatus")) {
				doorStatus = Integer
						.valueOf(jsonObject.getString("DoorStatus"));
			}

			if (!jsonObject.isNull("AirConditionerStatus")) {
				airConditionerStatus = Integer.valueOf(jsonObject
						.getString("AirConditionerStatus"));
			}

			if (!jsonObject.isNull("DriverName")) {
				driverName = jsonObject.getString("DriverName");
			}

			if (!jsonObject.isNull("IdentityCardNo")) {
				identityCardNo = jsonObject.getString("IdentityCardNo");
			}
			if (!jsonObject.isNull("PhoneNo")) {
				phoneNo = jsonObject.getString("PhoneNo");
			}

			if (!jsonObject.isNull("Duration")) {
				// Duration and FuelLevel are read with getInt and getDouble instead of string
				// parsing, so they go through the JSON library's own conversion.
				duration = jsonObject.getInt("Duration");
			}
			
			if (!jsonObject.isNull("FuelLevel")) {
				fuelLevel = jsonObject.getDouble("FuelLevel");
			}
			
			if (!jsonObject.isNull("DevicePhoneNo")) {
				devicePhoneNo = jsonObject.getString("DevicePhoneNo");
			}

		} catch (JSONException ex) {
		}
	}

}
