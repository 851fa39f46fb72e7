/*
 * A holder for one administrative area, filled through setters. Each outline is kept as its own
 * list of points, so an area made of several parts keeps those parts apart.
 */
package com.jalrolix.maps.services;

import com.jalrolix.maps.base.LatLng;
import com.jalrolix.maps.base.LatLngBounds;

import java.util.ArrayList;

/** One administrative area: its id, level, code, name, colour index, bounds and outlines. */
public class AdminItem {
	private String id;
	private AdminLevelType level;
	private String code;
	private String name;
	/**
	 * The colour index is 0 until it is set.
	 */
	private int colorIndex;
	private LatLngBounds boundary;
	/**
	 * Starts empty and is never null; getPaths returns this same list, so changes made by callers
	 * show here.
	 */
	private ArrayList<ArrayList<LatLng>> paths = new ArrayList<ArrayList<LatLng>>();

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public AdminLevelType getLevel() { return level; }
	public void setLevel(AdminLevelType level) { this.level = level; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public int getColorIndex() { return colorIndex; }
	public void setColorIndex(int colorIndex) { this.colorIndex = colorIndex; }
	public LatLngBounds getBoundary() { return boundary; }
	public void setBoundary(LatLngBounds boundary) { this.boundary = boundary; }
	public ArrayList<ArrayList<LatLng>> getPaths() { return paths; }

	public void addPath(ArrayList<LatLng> path) {
		// Null paths are dropped, so every entry in getPaths is non-null.
		if (path != null) {
			paths.add(path);
		}
	}
}
