/*
 * Cycles the map through a list of map types with one button and shows an icon for the type in
 * use. The list either comes from updateListLayerTypes or is built lazily from the configured SRS.
 * Each press finds the current type in the list, moves to the next one with wrap-around, and
 * updates both the icon and the map. updateControl syncs the icon when the map type is changed
 * elsewhere.
 */
package com.jalrolix.maps.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.jalrolix.maps.util.AppInfo;
import com.jalrolix.maps.util.MapConfig;

public class MapTypeControl extends BaseControl {

	private ImageButton btnMapType;

	// MapType Control
	private int[] mListLayerTypes = null;

	public MapTypeControl(Context context) {
		super(context);
		createControl(context);
	}

	public MapTypeControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		createControl(context);
	}

	public MapTypeControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createControl(context);
	}

	public void updateListLayerTypes(int[] layerTypes) {
		// A null or empty list is ignored, so the previous list or the SRS default stays in use.
		if (layerTypes == null || layerTypes.length == 0) {
			return;
		}

		// The caller's array is copied, so later changes to it do not affect the cycle.
		mListLayerTypes = new int[layerTypes.length];
		for (int i = 0; i < layerTypes.length; ++i) {
			mListLayerTypes[i] = layerTypes[i];
		}

		if (mMapView != null) {
			// Applies the first entry of the new list to the map straight away.
			mMapView.setMapType(mListLayerTypes[0]);
		}
	}

	public void setEnabled(boolean enabled) {
		if (btnMapType != null) {
			btnMapType.setEnabled(enabled);
		}
	}

	@Override
	protected void createControl(Context context) {
		this.setGravity(Gravity.TOP | Gravity.RIGHT);
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setPadding(5, 5, 5, 0);
		this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		btnMapType = new ImageButton(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnMapType.setLayoutParams(params);
		btnMapType.setPadding(10, 5, 10, 12);
		btnMapType.setScaleType(ImageView.ScaleType.FIT_CENTER);

		// The icon starts at the configured default type, before any map is attached.
		updateImageIcon(MapConfig.MAP_TYPE_DEFAULT);

		btnMapType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMapView != null) {
					changeMapType();
				}
			}
		});

		this.addView(btnMapType, params);
	}

	@Override
	public void destroyControl() {
		mMapView = null;
		this.removeAllViews();
		btnMapType = null;
	}

	@Override
	public int getControlType() {
		return TYPE_CONTROL_MAPTYPE;
	}

	@Override
	public void updateControl() {
		if (mMapView != null) {
			updateImageIcon(mMapView.getMapType());
		}
	}

	public final int[] getListLayerTypes() {
		// The default list is built once and cached, so MAP_SRS_ID is read only on the first call.
		if (mListLayerTypes == null) {
			// Without an explicit list, SRS 900913 offers all five types and any other SRS offers
			// TRANSPORT and ADMIN.
			if (MapConfig.MAP_SRS_ID == MapConfig.SRSType.SRS_900913) {
				mListLayerTypes = new int[5];
				mListLayerTypes[0] = MapConfig.MapType.TRANSPORT;
				mListLayerTypes[1] = MapConfig.MapType.ADMIN;
				mListLayerTypes[2] = MapConfig.MapType.GTRANSPORT;
				mListLayerTypes[3] = MapConfig.MapType.GSATELLITE;
				mListLayerTypes[4] = MapConfig.MapType.GHYBRID;
			} else {
				mListLayerTypes = new int[2];
				mListLayerTypes[0] = MapConfig.MapType.TRANSPORT;
				mListLayerTypes[1] = MapConfig.MapType.ADMIN;
			}
		}
		return mListLayerTypes;
	}

	private void changeMapType() {
		int type = mMapView.getMapType();
		int idx = 0;
		// The local copy shadows the field, and the getter also fills the field when it is empty.
		int[] mListLayerTypes = getListLayerTypes();
		for (int i = 0; i < mListLayerTypes.length; ++i) {
			if (type == mListLayerTypes[i]) {
				// If the current type is not in the list, idx stays 0 and the press selects the
				// second entry.
				idx = i;
				break;
			}
		}

		// Wraps to the start: with five entries, index 4 moves to (4 + 1) % 5 = 0.
		idx = (idx + 1) % mListLayerTypes.length;
		type = mListLayerTypes[idx];

		updateImageIcon(type);
		mMapView.setMapType(type);
	}

	private void updateImageIcon(int mapType) {
		// The icon resource name ends in the numeric type, so each type needs a drawable with that
		// suffix.
		String strKey = "vtmap_ic_btn_layer_" + mapType;
		int drawableID = AppInfo.getDrawableResourceID(strKey);
		btnMapType.setImageResource(drawableID);
	}
}
