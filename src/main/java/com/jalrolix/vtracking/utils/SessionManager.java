package com.jalrolix.vtracking.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrolix.vtracking.common.GlobalInfo;
import com.jalrolix.vtracking.dto.UnitChange;
import com.jalrolix.vtracking.dto.UserDTO;
import com.jalrolix.vtracking.view.base.GlobalBaseActivity;

/**
 * The session and the user's settings, kept in the app's private preferences: who is logged in,
 * the server's session id and token, the remembered account, the group and vehicle statuses
 * shown, and the map settings.
 */
public class SessionManager {
	private static final String IS_LOGGED_IN = "isLoggedIn";
	private static final String REMEMBER = "remember";
	private static final String USER_ID = "userID";
	private static final String GROUP_ID = "groupID";
	private static final String CURRENT_GROUP = "currentGroup";
	private static final String SESSION_ID = "sessionID";
	private static final String TOKEN = "token";
	private static final String MAP_KEY_NAME = "mapKeyName";
	private static final String MAP_KEY_PASS = "mapKeyPass";
	private static final String VEHICLE_STATUS = "selectedVehicleStatus";
	private static final String SELECTED_VEHICLE = "selectedVehicle";
	private static final String LOCATION = "location";
	private static final String STOP_POINT = "stopPoint";
	private static final String TIME_UPDATE = "timeUpdateVehicle";
	private static final String TYPE_MAP = "typeMap";
	/** One minute between vehicle updates until the user sets another interval. */
	private static final int DEFAULT_TIME_UPDATE = 60 * 1000;

	/** The preferences of the app the current screen belongs to. */
	private SharedPreferences prefs() {
		return GlobalInfo.getInstance().getAppContext()
				.getSharedPreferences(GlobalBaseActivity.PREFS_PRIVATE, Context.MODE_PRIVATE);
	}

	/** Stores the user of a successful login; the user's own group is shown first. */
	public void createLoginSession(UserDTO user) {
		// One commit, so the ids, names and current group are stored together; commit writes
		// before it returns.
		prefs().edit().putInt(USER_ID, user.getUserID()).putInt(GROUP_ID, user.getGroupID())
				.putInt(CURRENT_GROUP, user.getGroupID())
				.putString(GlobalBaseActivity.VTRACKING_USER_NAME, user.getUserName())
				.putString(GlobalBaseActivity.VTRACKING_FULLNAME, user.getFullName()).commit();
	}

	/**
	 * Missing values come back as 0 for the ids, "" for the user name and null for the full name.
	 */
	public UserDTO getUserDetails() {
		UserDTO user = new UserDTO();
		user.setUserID(prefs().getInt(USER_ID, 0));
		user.setGroupID(prefs().getInt(GROUP_ID, 0));
		user.setUserName(getUserName());
		user.setFullName(prefs().getString(GlobalBaseActivity.VTRACKING_FULLNAME, null));
		return user;
	}

	public String getUserName() {
		return prefs().getString(GlobalBaseActivity.VTRACKING_USER_NAME, "");
	}

	public String getPassword() {
		return prefs().getString(GlobalBaseActivity.VTRACKING_PASSWORD, "");
	}

	public void savePasword(String password) {
		prefs().edit().putString(GlobalBaseActivity.VTRACKING_PASSWORD, password).commit();
	}

	public boolean getRemember() {
		return prefs().getBoolean(REMEMBER, false);
	}

	public void rememberAccount(boolean remember) {
		prefs().edit().putBoolean(REMEMBER, remember).commit();
	}

	public boolean isLoggedIn() {
		return prefs().getBoolean(IS_LOGGED_IN, false);
	}

	/**
	 * Stored as false rather than removed, which reads the same as never logged in.
	 */
	public void saveLoggedIn(boolean loggedIn) {
		prefs().edit().putBoolean(IS_LOGGED_IN, loggedIn).commit();
	}

	public void saveInfoMap(String keyName, String keyPass) {
		prefs().edit().putString(MAP_KEY_NAME, keyName).putString(MAP_KEY_PASS, keyPass).commit();
	}

	public String getSessionID() {
		return prefs().getString(SESSION_ID, "");
	}

	public void saveSessionID(String sessionID) {
		prefs().edit().putString(SESSION_ID, sessionID).commit();
	}

	public String getToken() {
		return prefs().getString(TOKEN, "");
	}

	public void saveToken(String token) {
		prefs().edit().putString(TOKEN, token).commit();
	}

	/** Ends the session and keeps the remembered account for the next login. */
	public void logoutUser() {
		// The remember flag, user name, password, current group and settings survive, so the next
		// login can be filled in.
		prefs().edit().putBoolean(IS_LOGGED_IN, false).remove(SESSION_ID).remove(TOKEN)
				.remove(MAP_KEY_NAME).remove(MAP_KEY_PASS).commit();
	}

	/** Ends the session and forgets the account too. */
	public void logoutWithoutSave() {
		// Two commits: the session is ended first, then the account is forgotten.
		logoutUser();
		prefs().edit().remove(GlobalBaseActivity.VTRACKING_USER_NAME)
				.remove(GlobalBaseActivity.VTRACKING_PASSWORD).commit();
	}

	public int getCurrentGroup() {
		return prefs().getInt(CURRENT_GROUP, 0);
	}

	public void changeCurrentGroup(int groupID) {
		prefs().edit().putInt(CURRENT_GROUP, groupID).commit();
	}

	/** Comma-separated status codes; empty shows every status. */
	public String getSelectedVehicleStatus() {
		return prefs().getString(VEHICLE_STATUS, "");
	}

	public void changeSelectedVehicleStatus(String status) {
		prefs().edit().putString(VEHICLE_STATUS, status).commit();
	}

	public void setSelectedVehicle(int vehicleID) {
		prefs().edit().putInt(SELECTED_VEHICLE, vehicleID).commit();
	}

	public boolean getLocation() {
		return prefs().getBoolean(LOCATION, false);
	}

	public void saveLocation() {
		prefs().edit().putBoolean(LOCATION, true).commit();
	}

	/**
	 * Removing reads back as false, the same as never saved.
	 */
	public void removeLocation() {
		prefs().edit().remove(LOCATION).commit();
	}

	public boolean getStopPoint() {
		return prefs().getBoolean(STOP_POINT, false);
	}

	public void saveStopPoint() {
		prefs().edit().putBoolean(STOP_POINT, true).commit();
	}

	public void removeStopPoint() {
		prefs().edit().remove(STOP_POINT).commit();
	}

	/** Milliseconds between two vehicle updates. */
	public int getTimeUpdateVehicle() {
		// Gives one minute until the user saves an interval.
		return prefs().getInt(TIME_UPDATE, DEFAULT_TIME_UPDATE);
	}

	/**
	 * Hours and minutes become milliseconds: 1 h 30 min gives (60 + 30) * 60 * 1000 = 5,400,000.
	 * An int holds this up to about 596 hours.
	 */
	public void saveTimeUpdateVehicle(int hour, int minute) {
		prefs().edit().putInt(TIME_UPDATE, (hour * 60 + minute) * 60 * 1000).commit();
	}

	/** 0 for the tile map, 1 for the Google map. */
	public int getTypeMap() {
		return prefs().getInt(TYPE_MAP, 0);
	}

	public void saveTypeMap(int typeMap) {
		prefs().edit().putInt(TYPE_MAP, typeMap).commit();
	}

	/** The stored map type as a choice of the settings spinner, or null when none is stored. */
	public UnitChange loadTypeMap() {
		// Without this check the default 0 would be reported as a choice the user had made.
		if (!prefs().contains(TYPE_MAP)) {
			return null;
		}
		// A stored value that matches no choice also gives null.
		for (UnitChange type : GlobalUtil.genListTypeMap()) {
			if (type.getValue() == getTypeMap()) {
				return type;
			}
		}
		return null;
	}
}
