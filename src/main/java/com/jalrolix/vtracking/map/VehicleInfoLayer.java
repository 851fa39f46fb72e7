package com.jalrolix.vtracking.map;

import android.graphics.Point;
import android.graphics.Rect;

import com.jalrolix.maps.MapView;
import com.jalrolix.maps.base.LatLng;
import com.jalrolix.maps.layers.MapLayer;

import java.util.List;
import java.util.Set;

/**
 * Lop ve cac doi tuong xe tren ban do
 * 
 */
public class VehicleInfoLayer extends MapLayer<VehicleInfoObject> {

	@Override
	public boolean onSingleTap(Point point, LatLng geoPoint, MapView mapView) {
		boolean touchFlag = false;
		if (mClickListener != null && mMapObj != null) {
			// thuc hien check
			// su kien click.
			Set<Integer> keySet = mMapObj.keySet();
			if (keySet != null && !keySet.isEmpty()) {
				for (Integer id : keySet) {
					List<VehicleInfoObject> mListObjects = mMapObj.get(id);
					int size = mListObjects.size();
					// Walks each list backwards, so when rects overlap a later entry takes the tap
					// before an earlier one.
					for (int i = size - 1; i >= 0; i--) {
						VehicleInfoObject target = mListObjects.get(i);
						Rect rect = target.getRect();
						// A null rect is skipped, so that object cannot take a tap.
						if ((rect != null) && (rect.contains(point.x, point.y))) {
							// neu nguoi dung thuc hien touch
							// object thi tra ve ket qua neu no co
							// su kien click
							return mClickListener.onClick(point, geoPoint, target);
						}
					}
				}
			}
		}
		// Reached only when there is no listener or no rect contains the point.
		return touchFlag;
	}

}
