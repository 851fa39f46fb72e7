/*
 * Routes a single tap to the click listener for the first vehicle whose last drawn icon bounds
 * contain the tap point. It returns the listener's result, or false when there is no listener, no
 * objects or no hit.
 */
package com.jalrolix.vtracking.map;

import android.graphics.Point;
import android.graphics.Rect;

import com.jalrolix.maps.MapView;
import com.jalrolix.maps.base.LatLng;
import com.jalrolix.maps.layers.MapLayer;

import java.util.List;
import java.util.Set;

public class VehicleLayer extends MapLayer<VehicleObject> {
	
	@Override
	public boolean onSingleTap(Point selPoint, LatLng ptLatLng, MapView mapView) {
		boolean retValue = false;
		if (mClickListener != null && mMapObj != null) {

			Set<Integer> set = mMapObj.keySet();
			if (set != null && !set.isEmpty()) {
				for (Integer key : set) {
					List<VehicleObject> arrayList = mMapObj.get(key);
					int size = arrayList.size();
					// Loop on the array backward to get first the object drawn
					// at top
					for (int i = size - 1; i >= 0; i--) {
						VehicleObject o = arrayList.get(i);
						Rect detailRect = o.getRect();
						// A null rect means the object has not been drawn yet, so it cannot be
						// hit.
						if (detailRect != null
								&& detailRect.contains((int) selPoint.x,
										(int) selPoint.y)) {
							return mClickListener.onClick(selPoint, ptLatLng, o);
						}
					}
				}
			}
		}
		return retValue;
	}

}
