/*
 * Carries the settings for a route request: travel mode, algorithm type, a mode string, flags for
 * instructions and alternatives, and an optional waypoint list. Each setter returns the same
 * object so calls can be chained, and the two enums convert between their constants and int codes.
 */
package com.jalrolix.maps.services;

import com.jalrolix.maps.base.LatLng;

import java.util.ArrayList;

/**
 * This class is for defining route. It contains type of transport.
 * 
 * 
 */
public class RoutingOptions {
	public enum TravelMode {
		WALKING(0), MOTOR(1), CAR(2), LORRY(3);
		
		private int travelMode = 0;
		private TravelMode(int travelMode) {
			this.travelMode = travelMode;
		}
		
		public int toInt() {
			return travelMode;
		}
		
		/**
		 * Searches the four modes for a matching code and falls back to CAR when none matches,
		 * e.g. 7 yields CAR while 0 yields WALKING.
		 */
		public static TravelMode toTravelMode(int travelMode) {
			TravelMode ret = CAR;
			TravelMode[] arrModes = {WALKING, MOTOR, CAR, LORRY};
			
			for (int x = 0; x < arrModes.length; x++) {
				if (arrModes[x].toInt() == travelMode) {
					ret = arrModes[x];
					break;
				}
			}
			
			return ret;
		}
	}
	
	public enum AlgoType {
		DIJKSTRA(0), ASTAR(1), SHOOTINGSTAR(2);

		private int algoType = 0;
		
		private AlgoType(int algoType) {
			this.algoType = algoType;
		}
		
		public int toInt() {
			return algoType;
		}
		
		/**
		 * Unknown codes fall back to ASTAR, e.g. 5 yields ASTAR while 2 yields SHOOTINGSTAR.
		 */
		public static AlgoType toAlgoType(int algoType) {
			AlgoType ret = ASTAR;
			AlgoType[] arrTypes = {DIJKSTRA, ASTAR, SHOOTINGSTAR};
			
			for (int x = 0; x < arrTypes.length; x++) {
				if (arrTypes[x].toInt() == algoType) {
					ret = arrTypes[x];
					break;
				}
			}
			
			return ret;
		}
	}

	/**
	 * Defaults: MOTOR travel with ASTAR, no mode string, instructions and alternatives requested,
	 * no waypoints.
	 */
	private TravelMode travelMode = TravelMode.MOTOR;
	private AlgoType algoType = AlgoType.ASTAR;
	private String mode = null;
	private boolean instruction = true;
	private boolean alternative = true;
	
	// array for setting waypoint
	private ArrayList<LatLng> waypoints = null;

	public TravelMode getTravelMode() {
		return travelMode;
	}

	public RoutingOptions setTravelMode(TravelMode travelMode) {
		this.travelMode = travelMode;
		return this;
	}
	
	public AlgoType getAlgoType() {
		return algoType;
	}

	public RoutingOptions setAlgoType(AlgoType algoType) {
		this.algoType = algoType;
		return this;
	}

	public String getMode() {
		return mode;
	}

	public RoutingOptions setMode(String mode) {
		this.mode = mode;
		return this;
	}

	public boolean getInstruction() {
		return instruction;
	}

	public RoutingOptions setInstruction(boolean instruction) {
		this.instruction = instruction;
		return this;
	}

	public boolean getAlternative() {
		return alternative;
	}

	public RoutingOptions setAlternative(boolean alternative) {
		this.alternative = alternative;
		return this;
	}

	/**
	 * Returns null until setWaypoints or addWaypoint has been called.
	 */
	public ArrayList<LatLng> getWaypoints() {
		return waypoints;
	}

	public RoutingOptions setWaypoints(ArrayList<LatLng> waypoints) {
		// The given list reference is stored, so later addWaypoint calls append to the caller's
		// own list.
		this.waypoints = waypoints;
		return this;
	}
	
	public RoutingOptions addWaypoint(LatLng waypoint) {
		// The list is created even when waypoint is null, so after any call here getWaypoints
		// returns a list rather than null.
		if (this.waypoints == null) {
			this.waypoints = new ArrayList<LatLng>();
		}
		if (waypoint != null)
			this.waypoints.add(waypoint);
		
		return this;
	}

}
