/*
 * Holds a marker's settings as a chainable builder in which each setter stores its value and
 * returns this. Besides the visible settings it carries a rotation cache that Marker fills through
 * the underscore-prefixed methods: the rotated icon with its rotated draw anchor, and separately
 * the rotated info-window anchor. Setters whose value affects a rotated result clear the matching
 * cache entries, so Marker recomputes them on next use. clone copies the cache along with
 * everything else.
 */
package com.jalrolix.maps.objects;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.jalrolix.maps.base.LatLng;

public class MarkerOptions {

	protected LatLng position = null;
	protected String title = null;
	protected String description = null;
	protected Point anchor = null;
	protected Point infoWindowAnchor = null;
	protected Bitmap icon = null;
	protected boolean visible = true;
	protected boolean draggable = false;
	/**
	 * Rotation in degrees; Marker uses the unrotated icon and skips the cache when this is 0.
	 */
	protected float degrees = 0;

	/**
	 * True only while rotatedIcon and rotatedAnchor hold a result for the current icon, anchor and
	 * rotation.
	 */
	protected boolean isRotated = false;
	protected Bitmap rotatedIcon = null;
	protected Point rotatedAnchor = null;
	/**
	 * Filled separately from isRotated, because showInfoWindow computes it even when no draw has
	 * run.
	 */
	protected Point rotatedInfoAnchor = null;

	protected Object userData = null;
	/**
	 * Read once by Marker's constructor into the marker's own zIndex.
	 */
	protected int zIndex = 0;

	public MarkerOptions position(LatLng value) {
		this.position = value;
		return this;
	}

	public MarkerOptions title(String value) {
		this.title = value;
		return this;
	}

	public MarkerOptions description(String value) {
		this.description = value;
		return this;
	}

	/**
	 * Anchor, icon and rotation all feed the rotated bitmap and both rotated anchors, so each of
	 * these setters clears the whole cache.
	 */
	public MarkerOptions anchor(Point value) {
		this.anchor = value;
		resetRotatedVariable();
		return this;
	}

	public MarkerOptions icon(Bitmap value) {
		this.icon = value;
		resetRotatedVariable();
		return this;
	}

	public MarkerOptions visible(boolean value) {
		this.visible = value;
		return this;
	}

	public MarkerOptions draggable(boolean value) {
		this.draggable = value;
		return this;
	}

	public MarkerOptions zIndex(int value) {
		this.zIndex = value;
		return this;
	}

	public MarkerOptions rotation(float value) {
		this.degrees = value;
		resetRotatedVariable();
		return this;
	}

	/**
	 * The info anchor only affects the rotated info point, so only that entry is dropped and the
	 * rotated icon stays valid.
	 */
	public MarkerOptions infoWindowAnchor(Point value) {
		this.infoWindowAnchor = value;
		this.rotatedInfoAnchor = null;
		return this;
	}

	public MarkerOptions userData(Object value) {
		this.userData = value;
		return this;
	}

	public LatLng getPosition() {
		return this.position;
	}

	public String getTitle() {
		return this.title;
	}

	public String getDescription() {
		return this.description;
	}

	public Point getAnchor() {
		return this.anchor;
	}

	public Bitmap getIcon() {
		return this.icon;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public boolean isDraggable() {
		return this.draggable;
	}

	public int getZIndex() {
		return this.zIndex;
	}

	public float getRotation() {
		return this.degrees;
	}

	public Point getInfoWindowAnchor() {
		return this.infoWindowAnchor;
	}

	/**
	 * Cache accessors for Marker; nothing here checks that stored values match the current
	 * settings, which is left to the clearing setters.
	 */
	public boolean _isRotated() {
		return this.isRotated;
	}

	public Object getUserData() {
		return this.userData;
	}

	/**
	 * Marks the cache valid; the caller must pass an icon and anchor rotated from the current
	 * settings.
	 */
	public void _setRotatedIcon(Bitmap bmp, Point anchor) {

		this.rotatedIcon = bmp;
		this.rotatedAnchor = anchor;
		this.isRotated = true;
	}

	public void _setRotatedInfoAnchor(Point value) {
		this.rotatedInfoAnchor = value;
	}

	public Point _getRotatedAnchor() {
		return this.rotatedAnchor;
	}

	public Point _getRotatedInfoAnchor() {
		return this.rotatedInfoAnchor;
	}

	public Bitmap _getRotatedIcon() {
		return this.rotatedIcon;
	}

	/**
	 * Deep copy: the LatLng is cloned, Points are copied field by field, and bitmaps are copied as
	 * mutable, so the clone shares no mutable object with this one but the user data it carries.
	 */
	@Override
	public MarkerOptions clone() {

		MarkerOptions myMoClone = new MarkerOptions();

		if (this.position != null)
			myMoClone.position = this.position.clone();
		else
			myMoClone.position = null;

		myMoClone.title = this.title;
		myMoClone.description = this.description;

		if (this.anchor != null) {

			myMoClone.anchor = new Point();
			myMoClone.anchor.x = this.anchor.x;
			myMoClone.anchor.y = this.anchor.y;

		} else {

			myMoClone.anchor = null;
		}

		if (this.infoWindowAnchor != null) {

			myMoClone.infoWindowAnchor = new Point();
			myMoClone.infoWindowAnchor.x = this.infoWindowAnchor.x;
			myMoClone.infoWindowAnchor.y = this.infoWindowAnchor.y;

		} else {

			myMoClone.infoWindowAnchor = null;
		}

		if (this.icon != null)
			myMoClone.icon = this.icon.copy(this.icon.getConfig(), true);
		else
			myMoClone.icon = null;

		myMoClone.visible = this.visible;
		myMoClone.draggable = this.draggable;
		myMoClone.degrees = this.degrees;

		// Copying the cache flags and results lets the clone draw without rotating again.
		myMoClone.isRotated = this.isRotated;

		if (this.rotatedIcon != null)
			myMoClone.rotatedIcon = this.rotatedIcon.copy(
					this.rotatedIcon.getConfig(), true);
		else
			myMoClone.rotatedIcon = null;

		// No else branch is needed because fields of the new object already start null.
		if (this.rotatedAnchor != null) {

			myMoClone.rotatedAnchor = new Point();
			myMoClone.rotatedAnchor.x = this.rotatedAnchor.x;
			myMoClone.rotatedAnchor.y = this.rotatedAnchor.y;

		}

		if (this.rotatedInfoAnchor != null) {

			myMoClone.rotatedInfoAnchor = new Point();
			myMoClone.rotatedInfoAnchor.x = this.rotatedInfoAnchor.x;
			myMoClone.rotatedInfoAnchor.y = this.rotatedInfoAnchor.y;

		}

		myMoClone.zIndex = this.zIndex;
		myMoClone.userData = this.userData;

		return myMoClone;

	}

	/**
	 * Clears every cached rotation result, including the info anchor, which also depends on icon
	 * size and rotation.
	 */
	private void resetRotatedVariable() {

		this.isRotated = false;
		this.rotatedIcon = null;
		this.rotatedAnchor = null;
		this.rotatedInfoAnchor = null;

	}

}
