/*
 * Carries one group of the vehicle group tree, filled either from the server's JSON by
 * parseJsonToGroupDTO or through the setters. parentID and level place it in the tree.
 */
package com.jalrolix.vtracking.dto;

import com.jalrolix.viettellib.json.me.JSONException;
import com.jalrolix.viettellib.json.me.JSONObject;

/** A vehicle group; level is its depth in the group tree, 0 for the user's own group. */
public class GroupDTO {
	private int groupID;
	private String groupName;
	private int level;
	private int parentID;

	public int getGroupID() {
		return groupID;
	}

	public void setGroupID(int groupID) {
		this.groupID = groupID;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getParentID() {
		return parentID;
	}

	public void setParentID(int parentID) {
		this.parentID = parentID;
	}

	/**
	 * Absent or null keys leave fields untouched, so the ints stay 0 and groupName stays null on a
	 * new object. A parentID of 0 from the server cannot be told apart from a missing key.
	 */
	public void parseJsonToGroupDTO(JSONObject json) throws JSONException {
		if (!json.isNull("GroupID")) {
			groupID = json.getInt("GroupID");
		}
		if (!json.isNull("GroupName")) {
			groupName = json.getString("GroupName");
		}
		if (!json.isNull("Level")) {
			level = json.getInt("Level");
		}
		if (!json.isNull("ParentID")) {
			parentID = json.getInt("ParentID");
		}
	}
}
