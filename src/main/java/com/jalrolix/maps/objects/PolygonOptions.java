/*
 * Chainable settings holder for a Polygon: the point list plus stroke, fill, round corner,
 * visibility and zIndex, with colors and stroke width starting from MapObject constants.
 */
package com.jalrolix.maps.objects;

import com.jalrolix.maps.base.LatLng;
import com.jalrolix.maps.base.LatLngBounds;

import java.util.ArrayList;

public class PolygonOptions {


	/**
	 * Null until a point is added or a list is set; it may be a list owned by the caller, since
	 * the list constructor and addAll store the reference.
	 */
	private ArrayList<LatLng> points = null;
	private boolean visible = true;
	private int strokeColor = MapObject.STROKE_COLOR_DEFAULT;
	private float strokeWidth = MapObject.STROKE_WIDTH_DEFAULT;
	private int fillColor = MapObject.FILL_COLOR_DEFAULT;
	private boolean isRoundCorner = false;
	private int zIndex = 0;
	
	
	public PolygonOptions() {
	}

	public PolygonOptions(ArrayList<LatLng> points) {

		this.points = points;

	}

	/**
	 * Creates the list on first use; a null value is ignored, but the list is still created.
	 */
	public PolygonOptions add(LatLng value) {

		if (points == null)
			this.points = new ArrayList<LatLng>();

		if (value != null)
			this.points.add(value);

		return this;

	}

	/**
	 * Replaces the current list instead of appending to it.
	 */
	public PolygonOptions addAll(ArrayList<LatLng> values) {

		this.points = values;

		return this;
	}
	
    /**
     * Empties the current list in place, which also empties a caller's list stored through addAll
     * or the constructor, then adds the corners SW, SE, NE, NW so the ring goes round the box
     * once.
     */
    public PolygonOptions add(LatLngBounds boundary)
    {
        if(points == null)
            points = new ArrayList<LatLng>();
        else
            points.clear();
        
        LatLng ptSW = boundary.getSouthWest();
        LatLng ptNE = boundary.getNorthEast();
        
        points.add(new LatLng(ptSW));
        points.add(new LatLng(ptSW.getLatitude(),ptNE.getLongitude()));
        points.add(new LatLng(ptNE));
        points.add(new LatLng(ptNE.getLatitude(), ptSW.getLongitude()));
        
        return this;
    }

	public PolygonOptions strokeColor(int value) {

		this.strokeColor = value;

		return this;

	}

	public PolygonOptions strokeWidth(float value) {

		this.strokeWidth = value;

		return this;

	}

	public PolygonOptions fillColor(int value) {

		this.fillColor = value;

		return this;

	}

	public PolygonOptions visible(boolean value) {

		this.visible = value;

		return this;

	}

	public PolygonOptions zIndex(int value) {

		this.zIndex = value;

		return this;

	}

	public ArrayList<LatLng> getPoints() {
		return points;
	}

	public boolean isVisible() {
		return visible;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public int getFillColor() {
		return fillColor;
	}

	public boolean getRoundCorner() {
		return isRoundCorner;
	}

	/**
	 * Unlike the other setters this returns nothing, so it cannot be chained.
	 */
	public void roundCorner(boolean isRoundCorner) {
		this.isRoundCorner = isRoundCorner;
	}

	public int getZIndex() {

		return this.zIndex;
	}

	/**
	 * Copies each point and keeps null entries in place; an empty list comes back as null, which
	 * add() recreates on demand.
	 */
	@Override
	public PolygonOptions clone() {

		PolygonOptions myMoClone = new PolygonOptions();

		if (this.points != null && !this.points.isEmpty()) {
			myMoClone.points = new ArrayList<LatLng>();
			for (LatLng pt : this.points) {
				if (pt != null)
					myMoClone.points.add(pt.clone());
				else
					myMoClone.points.add(null);
			}
		}

		myMoClone.visible = this.visible;
		myMoClone.strokeColor = this.strokeColor;
		myMoClone.strokeWidth = this.strokeWidth;
		myMoClone.fillColor = this.fillColor;
		myMoClone.isRoundCorner = this.isRoundCorner;
		myMoClone.zIndex = this.zIndex;

		return myMoClone;
	}
}
