package com.jalrolix.maps.layers;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.jalrolix.maps.MapView;
import com.jalrolix.maps.base.LatLng;
import com.jalrolix.maps.objects.Marker;
import com.jalrolix.maps.objects.MarkerOptions;
import com.jalrolix.maps.util.AppInfo;

import java.util.List;

/**
 * MarkerLayer :
 * If you want to create list markers and it can drag, you just:
 *    1- Create and add each of markers to this layer.
 *    
 *    2-call setDraggingMarker (marker) to set the marker being dragged
 *    
 *    3-when end dragging, this layer will call OnDragListener method and you can catch it.
 *    
 */
public class MarkerLayer extends MapLayer<Marker> {

	protected final static String MARKER_LAYER_ID = "ML";

	protected Marker draggingMarker;

	protected int offsetX = 0;
	protected int offsetY = 0;

	public MarkerLayer() {
		super();
		mZIndex = LAYER_MARKER_ZINDEX;
		// The base constructor has already used up a counter value. Stepping back and then forward
		// again gives this layer the same number with an "ML" prefix.
		zCounter--;
		mId = MARKER_LAYER_ID + zCounter;
		zCounter++;
		
	}

	public Marker addMarker(MarkerOptions opts) {
		Marker marker = null;
		if (opts == null) {
			return marker;
		}
		marker = new Marker(opts);
		add(marker);
		return marker;
	}

	@Override
	public boolean onLongTap(Point pt, LatLng latLng, MapView mapView) {
		// Duyet qua cac Marker trong mMarkerObj, kiem tra xem Pt thuoc
		// Marker nao thi xu ly tuong ung.
		if (mMapObj == null || mMapObj.isEmpty()) {
			return false;
		}

		boolean isProcessed = false;

		Marker marker = null;
		Rect rect = null;
		for (int index : mReversedIndex) {
			List<Marker> lstObj = mMapObj.get(index);
			if (lstObj != null) {
				int lsize = lstObj.size();
				for (int i = lsize - 1; i >= 0; i--) {
					marker = lstObj.get(i);
					rect = marker.getRect();
					// Hit testing uses the marker's screen rect, not pointInObject. A marker with
					// no rect can never be hit.
					if (rect != null && rect.contains(pt.x, pt.y)) {

						if (mLongClickListener != null) {
							isProcessed = mLongClickListener.onLongClick(pt,
									latLng, marker);
						}

						// true: listener da xu ly, khong drag
						// false: cho phep drag.
						if (isProcessed == false) {
							// Kiem tra xem co duoc phep drag marker khong??
							if (marker.isDraggable()) {
								// Drag marker
								isProcessed = true;
								draggingMarker = marker;
								
								LatLng markerPos = marker.getPosition();
								Point markerPoint = mMapView.getProjection().toViewPixel(markerPos);
								AppInfo.logE("Marker Position: " + markerPos);
								AppInfo.logE("Marker Point: " + markerPoint);
								// The offset between the touch point and the marker's anchor pixel
								// is kept so the marker does not jump under the finger. For
								// example, a touch at (110,205) on a marker at (100,200) gives an
								// offset of (10,5).
								offsetX = pt.x - markerPoint.x;
								offsetY = pt.y - markerPoint.y;

								if (mDragListener != null) {
									mDragListener.onDragStart(pt, latLng, marker);
								}
							}
						}
						// Only the topmost marker hit is handled, even when no listener or drag
						// took it.
						return isProcessed;
					}
				}
			}
		}
		return isProcessed;
	}

	@Override
	public boolean onSingleTap(Point pt, LatLng latLng, MapView mapView) {
		

		if (mMapObj == null || mMapObj.isEmpty()) {
			return false;
		}

		boolean isProcessed = false;

		Marker marker = null;
		Rect rect = null;
		for (int index : mReversedIndex) {
			List<Marker> lstObj = mMapObj.get(index);
			if (lstObj != null) {
				int lsize = lstObj.size();
				for (int i = lsize - 1; i >= 0; i--) {
					marker = lstObj.get(i);
					rect = marker.getRect();
					if (rect != null && rect.contains(pt.x, pt.y)) {
						// Ta loop theo Z index tu tren xuong, neu gap cai dau
						// tien thoa man thi dung lai.
						isProcessed = false;
						if (mClickListener != null) {
							isProcessed = mClickListener.onClick(pt, latLng,
									marker);
						}
						if (!isProcessed) {
							// The info window opens only when no click listener handled the tap.
							isProcessed = marker.showInfoWindow(mapView);
						}
						return isProcessed;
					}
				}
			}

		}

		return isProcessed;
	}

	@Override
	public boolean onDoubleTap(Point pt, LatLng latLng, MapView mapView) {
		// Can process double click.
		boolean result = false;

		if (mDoubleClickListener == null || mMapObj == null
				|| mMapObj.isEmpty()) {
			return result;
		}
		Marker marker = null;
		Rect rect = null;
		for (int index : mReversedIndex) {
			List<Marker> lstObj = mMapObj.get(index);
			if (lstObj != null) {
				int lsize = lstObj.size();
				for (int i = lsize - 1; i >= 0; i--) {
					marker = lstObj.get(i);
					rect = marker.getRect();
					if (rect != null && rect.contains(pt.x, pt.y)) {

						result = mDoubleClickListener.onDoubleClick(pt,
								latLng, marker);
						return result;
					}
				}
			}
		}

		return result;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		boolean isProcessed = false;
		if (draggingMarker != null) {
			// Get toa do khien tai cua e1
			// Chuyen sang toa do dich
			// Move vi tri toi dich

			LatLng posMove = null;
			Point pt = null;
			int action = e.getAction();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				break;

			case MotionEvent.ACTION_MOVE:

				// From MotionEvent to touch point
				AppInfo.logE("MotionEvent: x=" + e.getX()  + " - y=" + e.getY());
										
				// touch point - offset
				AppInfo.logE("Original Postion: " + draggingMarker.getPosition());								
				// The stored offset is subtracted so the anchor keeps its place relative to the
				// finger.
				posMove = mMapView.getProjection().fromViewPixel(
						(int) e.getX() - offsetX, (int) e.getY() - offsetY);
				AppInfo.logE("New Postion: " + posMove);
				draggingMarker.setPosition(posMove);

				if (mDragListener != null) {
					pt = mMapView.getProjection().toViewPixel(posMove);
					mDragListener.onDrag(pt, posMove, draggingMarker);
				}

				mMapView.invalidate();
				isProcessed = true;
				break;

			case MotionEvent.ACTION_UP:
				// Update lai marker Boudary
				updateBoundary();
				mMapView.invalidate();
				if (mDragListener != null) {
					pt = mMapView.getProjection().toViewPixel(
							draggingMarker.getPosition());
					mDragListener.onDragEnd(pt, draggingMarker.getPosition(), draggingMarker);
				}
				draggingMarker = null;
				isProcessed = true;
				break;
			}
		}

		return isProcessed;
	}

	/**
	 * The marker is added once when no group of the layer holds it yet.
	 */
	public void setDraggingMarker(Marker marker) {
		draggingMarker = marker;

		// Neu marker nay khac tat cac Marker duoc add vao layer nay
		// thi phai add no vao.
		if (!contains(marker)) {
			add(marker);
		}
	}

}
