/*
 * Base type for anything drawn on a map layer: it holds the parent layer, z-index, lat/lng
 * bounding box and a string id. Subclasses supply drawing and hit-testing. The default constructor
 * takes the id from a static counter shared by all map objects. setZIndex and remove go through
 * the parent layer.
 */
package com.jalrolix.maps.objects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;

import com.jalrolix.maps.MapView;
import com.jalrolix.maps.Projection;
import com.jalrolix.maps.base.LatLng;
import com.jalrolix.maps.base.LatLngBounds;
import com.jalrolix.maps.layers.MapLayer;

public abstract class MapObject {

	/**
	 * Shared by all MapObject instances; each default construction yields "O" plus its current
	 * value and then increments it.
	 */
	protected static long zCounter = 0;

	protected static String MAP_OBJECT_ID = "O";

	public static final int DEFAULT_ZINDEX = 0;
	public static int STROKE_COLOR_DEFAULT = Color.argb(255, 0, 0, 255);
	public static float STROKE_WIDTH_DEFAULT =  1;
	public static int FILL_COLOR_DEFAULT = Color.argb(80, 0, 0, 255);

	protected MapLayer<? extends MapObject> layer = null;

	protected int zIndex = DEFAULT_ZINDEX;

	protected LatLngBounds mBoundary = null;
	
	protected String mId = null;

	public MapObject() {
		zIndex = DEFAULT_ZINDEX;
		mId = MAP_OBJECT_ID + zCounter;
		zCounter++;
	}

	public String getId() {
		return mId;
	}

	public void destroy() {
		mBoundary = null;
		layer = null;
	}

	public final LatLngBounds getBoundary() {
		return mBoundary;
	}

	public MapLayer<? extends MapObject> getLayer() {
		return layer;
	}

	/**
	 * set parent layer of map layer
	 * 
	 * @param parentLayer
	 */
	public void setLayer(MapLayer<? extends MapObject> parentLayer) {
		// An object already in a layer is first taken out of it. The new layer is only recorded
		// here, not added to.
		if (layer != null){
			this.remove();
		}
		layer = parentLayer;
		
	}

	public int getZIndex() {
		return this.zIndex;
	}

	public void setZIndex(int zIndex) {
		// The layer is touched only when the value changes, and then the object is taken out, kept
		// whole, and put back into the same layer under its new z-index.
		if (this.zIndex != zIndex) {
			if (layer != null) {
				@SuppressWarnings("unchecked")
				MapLayer<MapObject> temp = (MapLayer<MapObject>) this.layer;
				temp.remove(this, false);
				this.zIndex = zIndex;
				temp.add(this);
			}
		}
		// With no layer, or an unchanged value, the assignment happens only here.
		this.zIndex = zIndex;
	}

	public boolean remove() {
		boolean bRemoved = false;

		if (layer != null){
			// Returns false when there is no parent layer; otherwise it returns whatever the
			// layer's remove reports.
			bRemoved = ((MapLayer) layer).remove(this, false);
		}

		return bRemoved;
	}

	public abstract void draw(Canvas canvas, MapView mapView, Projection proj, LatLngBounds mapViewBoundary);

	public abstract boolean pointInObject(Point p, LatLng latlng);
}
