/*
 * Holds the user's ids and names, filled from the login JSON by parseJsonUser or from stored
 * values through the setters. Being Serializable, it can be written out whole.
 */
package com.jalrolix.vtracking.dto;

import com.jalrolix.viettellib.json.me.JSONException;
import com.jalrolix.viettellib.json.me.JSONObject;

import java.io.Serializable;

/** The logged-in user: id, name and the group the user belongs to. */
public class UserDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private int userID;
	private int groupID;
	private String userName;
	private String fullName;

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public int getGroupID() {
		return groupID;
	}

	public void setGroupID(int groupID) {
		this.groupID = groupID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	/**
	 * Each key is read only when present and not null. On a new object, a missing UserID or
	 * GroupID leaves 0 and a missing name leaves null.
	 */
	public void parseJsonUser(JSONObject json) throws JSONException {
		if (!json.isNull("UserID")) {
			userID = json.getInt("UserID");
		}
		if (!json.isNull("GroupID")) {
			groupID = json.getInt("GroupID");
		}
		if (!json.isNull("UserName")) {
			userName = json.getString("UserName");
		}
		if (!json.isNull("FullName")) {
			fullName = json.getString("FullName");
		}
	}
}
