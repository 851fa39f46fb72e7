/*
 * Holds one alert that parseJsonAlert reads from a JSON object. Its type code becomes a localized
 * text and an icon for display. Its info becomes a duration text by handing the number to
 * VehicleDTO's formatter.
 */
package com.jalrolix.vtracking.dto;

import com.jalrolix.viettellib.json.me.JSONException;
import com.jalrolix.viettellib.json.me.JSONObject;
import com.jalrolix.vtracking.utils.StringUtil;
import com.jalrolix.vtrackingoto.R;

/**
 * An alert about a vehicle. Info is a duration in seconds, a text for type OTHER, or "-1" when
 * there is none; the time is "yyyy/MM/dd HH:mm:ss".
 */
public class AlertDTO {
	/** Values of the "AlertType" key. */
	public static final int OVER_SPEED = 1;
	public static final int STOP_TOO_LONG = 2;
	public static final int LOST_GPS = 3;
	public static final int LOST_GPRS = 4;
	public static final int OTHER = 5;

	private String alertId;
	private int alertType;
	private String regNo;
	/**
	 * Stays "-1" when the JSON has no Info, so a new object always holds an integer string here.
	 */
	private String info = "-1";
	private String atTime;
	private boolean read;

	public String getAlertId() {
		return alertId;
	}

	public int getAlertType() {
		return alertType;
	}

	public String getRegNo() {
		return regNo;
	}

	public String getInfo() {
		return info;
	}

	public String getAtTime() {
		return atTime;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	/**
	 * Any code outside 1 to 4 gives the OTHER text, including 5 and the 0 left by JSON without
	 * AlertType.
	 */
	public String getAlertTypeDescription() {
		switch (alertType) {
		case OVER_SPEED:
			return StringUtil.getString(R.string.ALERT_OVER_SPEED);
		case STOP_TOO_LONG:
			return StringUtil.getString(R.string.ALERT_STOP_TOO_LONG);
		case LOST_GPS:
			return StringUtil.getString(R.string.ALERT_LOST_GPS);
		case LOST_GPRS:
			return StringUtil.getString(R.string.ALERT_LOST_GPRS);
		default:
			return StringUtil.getString(R.string.ALERT_OTHER);
		}
	}

	/**
	 * Follows the same mapping as getAlertTypeDescription: a code outside 1 to 4 gets the generic
	 * icon.
	 */
	public int getIconResourceByType() {
		switch (alertType) {
		case OVER_SPEED:
			return R.drawable.alert_over_speed;
		case STOP_TOO_LONG:
			return R.drawable.alert_stop;
		case LOST_GPS:
			return R.drawable.alert_lost_gps;
		case LOST_GPRS:
			return R.drawable.alert_lost_gprs;
		default:
			return R.drawable.alert_other;
		}
	}

	/** The info as a duration: days, hours, minutes and seconds. */
	public String getFormattedDuration() {
		// Reuses VehicleDTO's formatting instead of repeating it. parseInt needs info to be an
		// integer string, such as the default "-1".
		VehicleDTO vehicle = new VehicleDTO();
		vehicle.setDuration(Integer.parseInt(info));
		return vehicle.getFormattedDurationPerform();
	}

	/**
	 * A key that is absent or JSON null leaves its field as it was, so a new object keeps its
	 * defaults. A value of the wrong type can make getInt or getString throw JSONException.
	 */
	public void parseJsonAlert(JSONObject json) throws JSONException {
		if (!json.isNull("AlertID")) {
			alertId = json.getString("AlertID");
		}
		if (!json.isNull("AlertType")) {
			alertType = json.getInt("AlertType");
		}
		if (!json.isNull("RegNo")) {
			regNo = json.getString("RegNo");
		}
		if (!json.isNull("Info")) {
			info = json.getString("Info");
		}
		if (!json.isNull("Time")) {
			atTime = json.getString("Time");
		}
	}
}
