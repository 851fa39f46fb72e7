package com.jalrolix.maps.objects;

import com.jalrolix.maps.base.LatLng;

/**
 * @brief Define options for Circle object.
 */
public class CircleOptions {

	private LatLng center = null;

	/**
	 * Radius is in meters; 0 means Circle.draw draws nothing.
	 */
	private double radius = 0;

	private boolean visible = true;

	private int strokeColor = MapObject.STROKE_COLOR_DEFAULT;

	private float strokeWidth = MapObject.STROKE_WIDTH_DEFAULT;

	private int fillColor = MapObject.FILL_COLOR_DEFAULT;

	private int zIndex = MapObject.DEFAULT_ZINDEX;

	/**
	 * Set center for circle
	 * 
	 * @param pt
	 *            {@link LatLng}
	 * @return
	 */
	public CircleOptions center(LatLng pt) {
		this.center = pt;
		return this;
	}

	/**
	 * Set radius for circle
	 * 
	 * @param radius
	 *            in meter
	 * @return
	 */
	public CircleOptions radius(double radius) {
		this.radius = radius;

		// Negative radii clamp to 0, so radius(-5) stores 0.
		if (this.radius < 0) {
			this.radius = 0;
		}

		return this;
	}

	/**
	 * Set stroke color for circle outline
	 * 
	 * @param color
	 *            New color
	 * @return
	 */
	public CircleOptions strokeColor(int color) {
		this.strokeColor = color;
		return this;
	}

	/**
	 * Set stroke width for circle outline
	 * 
	 * @param width
	 *            New stroke width
	 * @return
	 */
	public CircleOptions strokeWidth(float width) {
		this.strokeWidth = width;
		return this;
	}

	/**
	 * Set fill color for circle
	 * 
	 * @param color
	 *            New fill color
	 * @return
	 */
	public CircleOptions fillColor(int color) {
		this.fillColor = color;
		return this;
	}

	/**
	 * Set visible status for circle
	 * 
	 * @param visible
	 *            true to show, otherwise hide it
	 * @return
	 */
	public CircleOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}

	/**
	 * Circle reads this only when it is constructed; Circle.setZIndex later does not write back
	 * here.
	 */
	public CircleOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public LatLng getCenter() {
		return center;
	}

	public double getRadius() {
		return radius;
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

	public int getZIndex() {
		return zIndex;
	}

	/**
	 * Return new {@link CircleOptions} from current {@link CircleOptions}
	 */
	public CircleOptions clone() {

		CircleOptions opt = new CircleOptions();

		if (this.center != null) {
			// The center is cloned so the source and the copy never share one LatLng instance.
			opt.center = this.center.clone();
		} else {
			opt.center = null;
		}
		opt.radius = this.radius;
		opt.visible = this.visible;
		opt.strokeColor = this.strokeColor;
		opt.strokeWidth = this.strokeWidth;
		opt.fillColor = this.fillColor;
		opt.zIndex = this.zIndex;

		return opt;
	}
}
