/*
 * Abstract base for the widgets laid over a map: each subclass builds its child views in
 * createControl from its constructors, reports one of the TYPE_CONTROL_* codes from
 * getControlType, and reaches the map through the shared mMapView reference, which stays null
 * until setMapView is called.
 */
package com.jalrolix.maps.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jalrolix.maps.MapView;

public abstract class BaseControl extends RelativeLayout {

	public static final int TYPE_CONTROL_ZOOM = 1;
	public static final int TYPE_CONTROL_MAPTYPE = 2;
	public static final int TYPE_CONTROL_GPS = 3;
	public static final int TYPE_CONTROL_SCALE = 4;
	public static final int TYPE_CONTROL_UPDATE = 5;

	/**
	 * Null until setMapView; subclasses check it before touching the map, and destroyControl
	 * clears it.
	 */
	protected MapView mMapView = null;

	public BaseControl(Context context) {
		super(context);
	}

	public BaseControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected abstract void createControl(Context context);

	public abstract void destroyControl();

	public abstract int getControlType();

	public abstract void updateControl();

	public void setMapView(MapView mapView) {
		this.mMapView = mapView;
	}

	public final MapView getMapView() {
		return this.mMapView;
	}
}
