/*
 * Collects the lists behind a main screen: groups, vehicles and stop points. Each list has its own
 * parse method, which reads one array key, builds one DTO per element by calling that DTO's own
 * parse method, and stores the result. The three methods share no state, so they can be called in
 * any order or on different JSON objects.
 */
package com.jalrolix.vtracking.dto.view;

import com.jalrolix.viettellib.json.me.JSONArray;
import com.jalrolix.viettellib.json.me.JSONException;
import com.jalrolix.viettellib.json.me.JSONObject;
import com.jalrolix.vtracking.dto.GroupDTO;
import com.jalrolix.vtracking.dto.StopPointDTO;
import com.jalrolix.vtracking.dto.VehicleDTO;

import java.util.ArrayList;
import java.util.List;

public class MainViewDTO {

	private List<GroupDTO> lstOfGroups;
	private List<VehicleDTO> lstOfVehicles;
	private List<StopPointDTO> lstOfStopPoints;

	public List<GroupDTO> getLstOfGroups() {
		return lstOfGroups;
	}

	public void setLstOfGroups(List<GroupDTO> lstOfGroups) {
		this.lstOfGroups = lstOfGroups;
	}

	public List<VehicleDTO> getLstOfVehicles() {
		return lstOfVehicles;
	}

	public void setLstOfVehicles(List<VehicleDTO> lstOfVehicles) {
		this.lstOfVehicles = lstOfVehicles;
	}

	public List<StopPointDTO> getLstOfStopPoints() {
		return lstOfStopPoints;
	}

	public void setLstOfStopPoints(List<StopPointDTO> lstOfStopPoints) {
		this.lstOfStopPoints = lstOfStopPoints;
	}

	public void parseJsonToListOfGroup(JSONObject jsonObj) {
		// The list is assigned before the try, so it is empty rather than null when LstGroup is
		// missing; a failure keeps the groups added before it.
		lstOfGroups = new ArrayList<GroupDTO>();
		try {
			if (!jsonObj.isNull("LstGroup")) {
				JSONArray jsonLstOfGroups = jsonObj.getJSONArray("LstGroup");
				for (int i = 0; i < jsonLstOfGroups.length(); i++) {
					JSONObject jGroup = jsonLstOfGroups.getJSONObject(i);

					GroupDTO group = new GroupDTO();
					group.parseJsonToGroupDTO(jGroup);
					lstOfGroups.add(group);
				}
			}

		} catch (JSONException e) {
			// Unlike the other view DTOs, these parse errors are printed instead of being silently
			// dropped.
			e.printStackTrace();
		}
	}

	public void parseJsonToListOfVehicle(JSONObject jsonObj) {
		lstOfVehicles = new ArrayList<VehicleDTO>();
		try {
			if (!jsonObj.isNull("ListOfVehicle")) {
				JSONArray jsonLstOfVehicles = jsonObj.getJSONArray("ListOfVehicle");
				for (int i = 0; i < jsonLstOfVehicles.length(); i++) {
					JSONObject jVehicle = jsonLstOfVehicles.getJSONObject(i);

					VehicleDTO vehicle = new VehicleDTO();
					vehicle.parseJsonToVehicleDTO(jVehicle);
					lstOfVehicles.add(vehicle);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void parseJsonToListOfStopPoints(JSONObject jsonObj) {
		lstOfStopPoints = new ArrayList<StopPointDTO>();
		try {
			// There is no isNull check here, so a missing ListOfStopPoints throws and the broad
			// catch prints it, leaving the list empty; catching Exception also takes runtime
			// errors raised inside StopPointDTO parsing.
			JSONArray jsonLstOfStopPoints = jsonObj.getJSONArray("ListOfStopPoints");
			for (int i = 0; i < jsonLstOfStopPoints.length(); i++) {
				JSONObject jStopPoint = jsonLstOfStopPoints.getJSONObject(i);

				StopPointDTO stopPoint = new StopPointDTO();
				stopPoint.parseJsonToStopPoint(jStopPoint);
				lstOfStopPoints.add(stopPoint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
