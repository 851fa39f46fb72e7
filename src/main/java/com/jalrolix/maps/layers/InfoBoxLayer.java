/*
 * Holds info windows on the map and answers taps by hit-testing each window's screen rectangle.
 * Each tap handler walks the z-levels in mReversedIndex order and, within a level, from the last
 * window in the list to the first, then stops at the first window whose rectangle contains the
 * point. A single tap first offers the point to the window's hyperlink areas and falls back to the
 * click listener. A tap that hits no window asks the map view to hide the info window for this
 * layer's id. Key, scroll, touch and trackball events go straight to the superclass.
 */
package com.jalrolix.maps.layers;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.jalrolix.maps.MapView;
import com.jalrolix.maps.base.LatLng;
import com.jalrolix.maps.objects.InfoWindow;
import com.jalrolix.maps.objects.InfoWindowOptions;

import java.util.List;
import java.util.Map;

public class InfoBoxLayer extends MapLayer<InfoWindow> {
	protected static final String INFOBOX_LAYER_ID = "IL";

	public interface OnHyperlinkListener {
		public boolean onClick(InfoWindow infoWindow, String hyperlink);
	}

	protected OnHyperlinkListener mHyperlinkListener = null;

	public InfoBoxLayer() {
		super();

		mZIndex = LAYER_INFOBOX_ZINDEX;
		// The id suffix is one less than zCounter at this point. For example, zCounter 5 gives
		// "IL4", and the decrement and increment together leave zCounter unchanged.
		zCounter--;
		mId = INFOBOX_LAYER_ID + zCounter;
		zCounter++;
	}

	public void setOnHyperlinkListener(OnHyperlinkListener listener) {
		mHyperlinkListener = listener;
	}

	public InfoWindow addInfoWindow(InfoWindowOptions opts) {
		InfoWindow obj = null;
		// Null options add nothing and return null.
		if (opts == null) {
			return null;
		}

		obj = new InfoWindow(opts);
		add(obj);
		return obj;
	}

	@Override
	public boolean onDoubleTap(Point pt, LatLng latLng, MapView mapView) {
		// With no objects at all, the handler returns false without hiding anything.
		if (mMapObj != null && !mMapObj.isEmpty()) {
			for (Integer z : mReversedIndex) {
				List<InfoWindow> lstObj = mMapObj.get(z);
				if (lstObj != null) {
					int count = lstObj.size();
					InfoWindow infoWindow = null;
					Rect rect = null;
					for (int i = count - 1; i >= 0; i--) {
						infoWindow = lstObj.get(i);
						rect = infoWindow.getRect();
						if (rect != null && rect.contains(pt.x, pt.y)) {
							// Process double click
							if (mDoubleClickListener != null) {
								mDoubleClickListener.onDoubleClick(pt, latLng,
										infoWindow);
							}
							// A hit consumes the event even when no double-click listener is set.
							return true;
						}
					}
				}
			}

			// Hide current info window if click outside
			mapView.hideInfoWindow(mId);
		}

		// This point is reached when no window contains the point. The tap is not consumed, so
		// other handlers can still act on it.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event, MapView mapView) {
		return super.onKeyDown(keyCode, event, mapView);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event, MapView mapView) {
		return super.onKeyUp(keyCode, event, mapView);
	}

	@Override
	public boolean onLongTap(Point pt, LatLng latLng, MapView mapView) {
		if (mMapObj != null && !mMapObj.isEmpty()) {
			for (Integer z : mReversedIndex) {
				List<InfoWindow> lstObj = mMapObj.get(z);
				if (lstObj != null) {
					int count = lstObj.size();
					InfoWindow infoWindow = null;
					Rect rect = null;
					for (int i = count - 1; i >= 0; i--) {
						infoWindow = lstObj.get(i);
						rect = infoWindow.getRect();
						if (rect != null && rect.contains(pt.x, pt.y)) {
							// Process event
							if (mLongClickListener != null) {
								mLongClickListener.onLongClick(pt, latLng,
										infoWindow);
							}
							// A hit consumes the long tap even when no long-click listener is set.
							return true;
						}
					}
				}
			}

			// Hide current info window if click outside
			mapView.hideInfoWindow(mId);
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onSingleTap(Point pt, LatLng latLng, MapView mapView) {
		if (mMapObj != null && !mMapObj.isEmpty()) {
			for (Integer z : mReversedIndex) {
				List<InfoWindow> lstObj = mMapObj.get(z);
				if (lstObj != null) {
					int count = lstObj.size();
					InfoWindow infoWindow = null;
					Rect rect = null;
					for (int i = count - 1; i >= 0; i--) {
						infoWindow = lstObj.get(i);
						rect = infoWindow.getRect();
						// Hyperlink rectangles are tested in the window's own coordinates. For
						// example, a tap at (120, 80) on a window whose rectangle starts at (100,
						// 50) is tested as (20, 30).
						if (rect != null && rect.contains(pt.x, pt.y)) {
							// Process hyperlink click
							Point ptTmp = new Point(pt.x - rect.left, pt.y
									- rect.top);
							boolean isClicked = false;
							if (mHyperlinkListener != null) {
								Map<Rect, String> mapHyperlink = infoWindow
										.getMapHyperlink();
								if (mapHyperlink != null
										&& !mapHyperlink.isEmpty()) {
									for (Rect r : mapHyperlink.keySet()) {
										if (r.contains(ptTmp.x, ptTmp.y)) {
											// The hyperlink listener's return value decides the
											// fallback: if it returns false, the general click
											// listener is still called.
											isClicked = mHyperlinkListener
													.onClick(infoWindow,
															mapHyperlink.get(r));
											// Only the first matching hyperlink rectangle met in
											// the key set is reported.
											break;
										}
									}
								}
							}

							// Process event
							if (!isClicked && (mClickListener != null)) {
								mClickListener.onClick(pt, latLng, infoWindow);
							}

							return true;
						}
					}
				}
			}

			// Hide current info window if click outside
			mapView.hideInfoWindow(mId);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		return super.onTouchEvent(e, mapView);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event, MapView mapView) {
		return super.onTrackballEvent(event, mapView);
	}
}
