/*
 * Mutable set of polyline settings with chainable setters: points, visibility, stroke color and
 * width, round corners and z-index. Polyline keeps its own clone of one, and clone copies every
 * field, cloning each point.
 */
package com.jalrolix.maps.objects;

import com.jalrolix.maps.base.LatLng;

import java.util.ArrayList;

public class PolylineOptions {
	private ArrayList<LatLng> points = null;
	private boolean visible = true;
	private int strokeColor = MapObject.STROKE_COLOR_DEFAULT;
	private float strokeWidth = MapObject.STROKE_WIDTH_DEFAULT;
	private boolean isRoundCorner = false;
	private int zIndex = 0;
	
	public PolylineOptions () {
		
	}
	
	/**
	 * The list is kept by reference, not copied.
	 */
	public PolylineOptions (ArrayList<LatLng> points) {
		this.points = points;
	}
	
	/**
	 * Creates the list on first use even when point is null; null points are dropped.
	 */
	public PolylineOptions add(LatLng point) {
		if (points == null) {
			points = new ArrayList<LatLng>();
		}
		if (point != null) {
			points.add(point);
		}
		return this;
	}
	
	public PolylineOptions addAll(ArrayList<LatLng> points) {
		// Replaces the whole list with the given reference, which may be null; it does not append.
		this.points = points;
		return this;
	}
	
	public PolylineOptions strokeColor (int color) {
		strokeColor = color;
		return this;
	}
	
	public PolylineOptions strokeWidth (float width) {
		strokeWidth = width;
		return this;
	}
	
	public PolylineOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}
	
	public PolylineOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}
	
	public ArrayList<LatLng> getPoints() { return points; }
	public boolean isVisible() {return visible;}
	public int getStrokeColor() { return strokeColor; }
	public float getStrokeWidth() {return strokeWidth; }
	public boolean getRoundCorner() {return isRoundCorner; }
	/**
	 * Unlike the other setters this returns nothing, so it cannot be chained.
	 */
	public void roundCorner (boolean isRoundCorner) { this.isRoundCorner = isRoundCorner;  }
	public int getZIndex() { return this.zIndex; }
	
	@Override
	public PolylineOptions clone() {
		PolylineOptions opt = new PolylineOptions();
		// An empty point list is not copied, so the clone's points are null rather than an empty
		// list.
		if (points != null && !points.isEmpty()) {
			opt.points = new ArrayList<LatLng>();
			for (LatLng point: points) {
				if (point != null) {
					opt.points.add(point.clone());
				} else {
					// Null entries are kept so that indices still line up.
					opt.points.add(null);
				}
			}
		}
		opt.visible = this.visible;
		opt.strokeColor = this.strokeColor;
		opt.strokeWidth = this.strokeWidth;
		opt.isRoundCorner = this.isRoundCorner;
		opt.zIndex = this.zIndex;
		
		return opt;
	}	
}
