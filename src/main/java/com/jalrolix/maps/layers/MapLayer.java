/*
 * Keeps a layer's map objects grouped by z-index and draws and hit-tests them for a MapView.
 * Objects live in a TreeMap from z-index to a list kept in insertion order. draw walks the keys in
 * ascending order so higher groups paint last, while the tap handlers walk mReversedIndex, a
 * descending copy of those keys, and each list from its end, so the object painted on top is asked
 * first. The bounding box is cached in mBoundary: getBoundary builds it lazily, add widens it, and
 * each successful remove resets it to null. Subclasses override the event methods; the defaults
 * here report an event as not handled.
 */
package com.jalrolix.maps.layers;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.jalrolix.maps.MapView;
import com.jalrolix.maps.Projection;
import com.jalrolix.maps.base.LatLng;
import com.jalrolix.maps.base.LatLngBounds;
import com.jalrolix.maps.objects.MapObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public abstract class MapLayer<T extends MapObject> {

	// Auto increase ID
	protected static int zCounter = 0;
	// 0) Properties
	protected String mId = null;
	/**
	 * Position of the whole layer, passed to the map view by setZIndex; unrelated to the object
	 * z-indexes used as keys of mMapObj.
	 */
	protected int mZIndex = LAYER_CUSTOM_ZINDEX;
	/**
	 * Null means not computed yet or invalidated by a remove; getBoundary rebuilds it on demand.
	 */
	private LatLngBounds mBoundary = null;
	// new index to sort list layer
	protected List<Integer> mReversedIndex = null;

	// Zoom cua ban do.
	// Layer chi xuat hien trong zoom tu min -> max.
	protected int minZoomLevel = -1;
	/**
	 * A value of -1 leaves that end of the zoom range open; draw applies the range.
	 */
	protected int maxZoomLevel = -1;

	protected MapView mMapView = null;
	protected boolean isDefaultLayer = false;

	protected OnClickListener mClickListener = null;
	protected OnLongClickListener mLongClickListener = null;
	protected OnDoubleClickListener mDoubleClickListener = null;
	protected OnDragListener mDragListener = null;

	/**
	 * Each key is an object z-index and each list holds that group's objects in the order added.
	 * The keys are mirrored in mReversedIndex, which add and remove(int, boolean) rebuild when a
	 * key appears or disappears.
	 */
	protected SortedMap<Integer, List<T>> mMapObj = new TreeMap<Integer, List<T>>();

	private static final String CUSTOME_LAYER_ID = "CL";
	
	public final static int ACTION_SINGLE_TAP = 0;
	public final static int ACTION_LONG_TAP  = 1;

	/**
	 * Ids come from the static zCounter shared by all layers: the first layer built gets "CL0" and
	 * the counter moves to 1. MarkerLayer and VectorLayer swap the prefix but keep the number, so
	 * numbers stay distinct across all layers.
	 */
	public MapLayer() {
		super();
		mReversedIndex = new ArrayList<Integer>();
		mBoundary = null;
		mMapView = null;
		mZIndex = LAYER_CUSTOM_ZINDEX;
		mId = CUSTOME_LAYER_ID + zCounter++;
		isDefaultLayer = false;
	}

	public String getId() {
		return mId;
	}

	/**
	 * The map view is told before mZIndex changes, so during updateLayerIndex getZIndex still
	 * returns the old value.
	 */
	public void setZIndex(int zIndex) {
		if (mMapView != null) {
			mMapView.updateLayerIndex(this, zIndex);
		}

		this.mZIndex = zIndex;
	}

	public int getZIndex() {
		return mZIndex;
	}

	/**
	 * Rebuilds the list from scratch; for keys {5, 40, 100} it becomes [100, 40, 5]. An empty map
	 * leaves it empty.
	 */
	private void updateReversedLayers() {

		if (mReversedIndex == null) {
			mReversedIndex = new ArrayList<Integer>();
		} else {
			mReversedIndex.clear();
		}
		if (!mMapObj.isEmpty()) {
			mReversedIndex.addAll(mMapObj.keySet());
			// sap xep theo reverse
			Collections.sort(mReversedIndex, Collections.reverseOrder());
		}
	}

	public final LatLngBounds getBoundary() {
		if (mBoundary == null) {
			updateBoundary();
		}
		return mBoundary;
	}

	/**
	 * Groups obj under its current getZIndex(), creating the group and re-sorting mReversedIndex
	 * only when that key is new. The same object added twice appears twice in its list. If the
	 * boundary is still unset it stays unset, and the next getBoundary includes obj anyway.
	 */
	public boolean add(T obj) {
		if (obj == null) {
			return false;
		}
		List<T> lstObj = mMapObj.get(obj.getZIndex());
		if (lstObj == null) {
			lstObj = new ArrayList<T>();
			mMapObj.put(obj.getZIndex(), lstObj);
			updateReversedLayers();
		}
		lstObj.add(obj);
		obj.setLayer(this);

		// Update boundary
		if (mBoundary != null) {

			mBoundary.union(obj.getBoundary());
		}

		return true;
	}

	public boolean remove(String objectId) {
		return remove(objectId, true);
	}

	/**
	 * Finds the first object with a matching id, scanning groups in ascending z order. Returning
	 * right after the removal stops the loop before it iterates the changed list again. The group
	 * keeps its key even when it becomes empty, and isDestroy false only detaches the object.
	 */
	public boolean remove(String objectId, boolean isDestroy) {
		if (objectId == null) {
			return false;
		}
		for (List<T> lstObj : mMapObj.values()) {
			for (T obj : lstObj) {
				if (objectId.equals(obj.getId())) {
					lstObj.remove(obj);
					if (isDestroy) {
						obj.destroy();
					}
					obj.setLayer(null);
					mBoundary = null;
					return true;
				}
			}
		}
		return false;
	}

	public boolean remove(T obj) {
		return remove(obj, true);
	}

	/**
	 * Looks only in the group under obj.getZIndex(); contains, by contrast, scans every group.
	 */
	public boolean remove(T obj, boolean isDestroy) {
		boolean result = false;
		if (obj != null) {
			List<T> lstObj = mMapObj.get(obj.getZIndex());
			if (lstObj != null && lstObj.contains(obj)) {
				lstObj.remove(obj);
				if (isDestroy) {
					obj.destroy();
				}
				obj.setLayer(null);
				mBoundary = null;
				result = true;
			}
		}
		return result;
	}

	public boolean remove(int zIndex) {
		return remove(zIndex, true);
	}

	/**
	 * Drops the whole group and its key first, then destroys each member if asked and detaches it;
	 * returns false when no group has that key.
	 */
	public boolean remove(int zIndex, boolean isDestroy) {
		List<T> lstObj = mMapObj.get(zIndex);
 
		if (lstObj != null) {
			T obj = null;
			mMapObj.remove(zIndex); // updateZIndex luon luon dung key
			updateReversedLayers();
			for (int i = 0; i < lstObj.size(); i++) {
				obj = lstObj.get(i);
				if (obj != null) {
					if (isDestroy) {
						obj.destroy();
					}
					obj.setLayer(null);
				}
			}
			mBoundary = null;
			return true;
		}

		return false;
	}

	public boolean remove(int zIndex, int index) {
		return remove(zIndex, index, true);
	}

	/**
	 * index is a position inside the zIndex group; a missing group or an out-of-range index
	 * returns false and changes nothing.
	 */
	public boolean remove(int zIndex, int index, boolean isDestroy) {
		boolean result = false;
		List<T> lstObj = mMapObj.get(zIndex); // lay ra list theo index.
		if (lstObj != null && index >= 0 & index < lstObj.size()) {
			T obj = lstObj.remove(index);
			if (obj != null) {
				if (isDestroy) {
					obj.destroy();
				}
				obj.setLayer(null);
			}
			mBoundary = null;
			result = true;
		}
		return result;
	}

	/**
	 * Returns null for a missing group or an index outside 0..size-1.
	 */
	public T getMapObject(int zIndex, int index) {
		T result = null;
		List<T> lstObj = mMapObj.get(zIndex);
		if (lstObj == null) {
			return result;
		}
		if (index >= 0 & index < lstObj.size()) {
			result = lstObj.get(index);
		}
		return result;
	}

	public T getMapObject(String objectId) {
		if (objectId == null) {
			return null;
		}
		for (List<T> lstObj : mMapObj.values()) {
			for (T obj : lstObj) {
				if (objectId.equals(obj.getId())) {
					return obj;
				}
			}
		}
		return null;
	}

	/**
	 * Sums the sizes of all groups; empty groups add 0.
	 */
	public int getMapObjectTotal() {
		int result = 0;
		for (List<T> lstObj : mMapObj.values()) {
			if (lstObj != null) {
				result += lstObj.size();
			}
		}
		return result;

	}

	/**
	 * Returns the group's own list, or null for an unknown key; changes made through it skip the
	 * boundary and mReversedIndex bookkeeping.
	 */
	public final List<T> getLstMapObject(int zIndex) {
		List<T> lstObj = mMapObj.get(zIndex);
		return lstObj;
	}

	/**
	 * Returns the position of the specified <type extends MapObject> object
	 * 
	 * @param mapObject
	 * @return
	 */
	public int indexOf(T mapObject) {
		// The position is within the object's own z-index group, not across the layer; -1 for
		// null, for a missing group or when the object is absent.
		int result = -1;
		if (mapObject == null) {
			return result;
		}
		List<T> lstObj = mMapObj.get(mapObject.getZIndex());
		if (lstObj != null) {
			result = lstObj.indexOf(mapObject);
		}
		return result;
	}

	/**
	 * Checks every group, unlike indexOf and remove(T), which look only under the object's
	 * z-index.
	 */
	public boolean contains(T mapObject) {
		boolean result = false;
		if (mapObject == null || mMapObj == null || mMapObj.isEmpty()) {
			return result;
		}
		for (List<T> lstObj : mMapObj.values()) {
			if (lstObj != null && lstObj.contains(mapObject)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Unlike remove, this neither detaches objects from the layer nor resets mReversedIndex; the
	 * boundary is computed afresh.
	 */
	public void clear() {
		// Destroys each list from its end toward the start, then empties the lists and the map.
		for (List<T> lstObj : mMapObj.values()) {
			T obj = null;
			if (lstObj != null) {
				for (int j = lstObj.size() - 1; j >= 0; j--) {
					obj = lstObj.get(j);
					if (obj != null) {
						obj.destroy();
					}
				}
				lstObj.clear();
			}
		}
		mMapObj.clear();
		mBoundary = null;
	}

	public void setZoomRange(int min, int max) {
		this.minZoomLevel = min;
		maxZoomLevel = max;
	}

	public void setMapView(MapView mapView) {
		this.mMapView = mapView;
	}

	public MapView getMapView() {
		return this.mMapView;
	}

	public void setDefaultLayer(boolean isDefaultLayer) {
		this.isDefaultLayer = isDefaultLayer;
	}

	public boolean isDefaultLayer() {
		return isDefaultLayer;
	}

	/**
	 * The zoom test reads as (min set and zoom below min) or (max set and zoom above max); with
	 * min 10 and max -1, zoom 8 skips drawing and zoom 15 draws. Groups are drawn in ascending key
	 * order and each list front to back, so later objects paint over earlier ones.
	 */
	public void draw(Canvas canvas, MapView mapView, Projection proj,
			LatLngBounds mapViewBoundary) {
		if (minZoomLevel != -1 || maxZoomLevel != -1) {
			// Can kiem tra dieu kien Zoom
			int zoom = mapView.getZoom();
			if (minZoomLevel != -1 && zoom < minZoomLevel || maxZoomLevel != -1
					&& zoom > maxZoomLevel) {
				// X: Return dong luon lam gi het
				return;
			}
		}
		T obj = null;
		List<T> lstObj = null;
		if (mMapObj != null) {
			for (int zIndex : mMapObj.keySet()) {
				lstObj = mMapObj.get(zIndex);
				if (lstObj != null) {
					for (int i = 0; i < lstObj.size(); i++) {
						obj = lstObj.get(i);
						if (obj != null) {
							obj.draw(canvas, mapView, proj, mapViewBoundary);
						}
					}
				}
			}
		}
	}

	/**
	 * Afterwards mMapObj is null, which draw, updateBoundary, contains and the tap handlers check;
	 * getBoundary then returns null.
	 */
	public void destroy() {
		if (mMapObj != null) {
			T obj = null;

			for (List<T> lstObj : mMapObj.values()) {
				if (lstObj != null) {
					for (int j = 0; j < lstObj.size(); j++) {
						obj = lstObj.get(j);
						if (obj != null) {
							obj.destroy();
						}
					}
					lstObj.clear();
				}
			}
			mMapObj = null;
		}
		mBoundary = null;
		mMapView = null;
	}

	/**
	 * The drawable's bounds are moved by (x, y) for the draw and restored afterwards.
	 */
	protected synchronized static void drawAt(Canvas canvas, Drawable drawable,
			int x, int y) {
		// Being static synchronized, calls from any layer run one at a time, so no overlapping
		// drawAt sees a drawable's temporary bounds.
		Rect srcRect = drawable.copyBounds();
		drawable.copyBounds(srcRect);
		drawable.setBounds(srcRect.left + x, srcRect.top + y, srcRect.right + x, srcRect.bottom + y);
		drawable.draw(canvas);
		drawable.setBounds(srcRect);
	
	}

	// Event handler
	public boolean onKeyDown(int keyCode, KeyEvent event, MapView mapView) {
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event, MapView mapView) {
		return false;
	}

	/**
	 * Runs only with a click listener set. Each object whose pointInObject accepts the point is
	 * offered to the listener until one returns true. If the top object's listener returns false,
	 * the object beneath is tried next. With no listener or no hit, the result is false.
	 */
	public boolean onSingleTap(Point pt, LatLng latLng, MapView mapView) {
		
		boolean result = false;

		if (mClickListener != null && mMapObj != null 
				&& !mMapObj.isEmpty()) {
			// Duyet tu zIndex cao xuong thap
			for (int zIndex : mReversedIndex) {
				List<T> lstObj = mMapObj.get(zIndex);
				if (lstObj != null) {
					MapObject object = null;
					for (int i = lstObj.size() - 1; i >= 0; i--) {
						object = lstObj.get(i);
						if (object.pointInObject(pt, latLng)) {
							result = mClickListener.onClick(pt, latLng, object);
							if (result) {
								return result;
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Same order and stop rule as onSingleTap, using the double-click listener.
	 */
	public boolean onDoubleTap(Point pt, LatLng latLng, MapView mapView) {
		boolean result = false;

		if (mDoubleClickListener != null && mMapObj != null
				&& !mMapObj.isEmpty()) {
			// Duyet tu zIndex cao xuong thap
			for (int zIndex : mReversedIndex) {
				List<T> lstObj = mMapObj.get(zIndex);
				if (lstObj != null) {
					MapObject object = null;
					for (int i = lstObj.size() - 1; i >= 0; i--) {
						object = lstObj.get(i);
						if (object.pointInObject(pt, latLng)) {
							result = mDoubleClickListener.onDoubleClick(pt,
									latLng, object);
							if (result) {
								return result;
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Same order and stop rule as onSingleTap, using the long-click listener.
	 */
	public boolean onLongTap(Point pt, LatLng latLng, MapView mapView) {
		boolean result = false;

		if (mLongClickListener != null && mMapObj != null && !mMapObj.isEmpty()) {
			// Duyet tu zIndex cao xuong thap
			for (int zIndex : mReversedIndex) {
				List<T> lstObj = mMapObj.get(zIndex);
				if (lstObj != null) {
					MapObject object = null;
					for (int i = lstObj.size() - 1; i >= 0; i--) {
						object = lstObj.get(i);
						if (object.pointInObject(pt, latLng)) {
							result = mLongClickListener.onLongClick(pt, latLng,
									object);
							if (result) {
								return result;
							}
						}
					}
				}
			}
		}
		return result;
	}

	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public boolean onTrackballEvent(MotionEvent event, MapView mapView) {
		return false;
	}

	/**
	 * Starts from a fresh new LatLngBounds() and unions each object's bounds in ascending z order;
	 * a null mMapObj leaves mBoundary null.
	 */
	protected void updateBoundary() {
		mBoundary = null;
		if (mMapObj != null) {
			mBoundary = new LatLngBounds();
			List<T> lstObj = null;
			T obj = null;
			for (int zIndex : mMapObj.keySet()) {
				lstObj = mMapObj.get(zIndex);
				if (lstObj != null) {
					for (int i = 0; i < lstObj.size(); i++) {
						obj = lstObj.get(i);
						if (obj != null) {
							mBoundary.union(obj.getBoundary());
						}
					}
				}
			}
		}
	}

	/**
	 * Returning true from onClick stops the search through the objects still under the point.
	 */
	public interface OnClickListener {
		public boolean onClick(Point position, LatLng LatLng, MapObject object);
	}

	public interface OnLongClickListener {
		public boolean onLongClick(Point position, LatLng LatLng,
				MapObject object);
	}

	public interface OnDoubleClickListener {
		public boolean onDoubleClick(Point position, LatLng LatLng,
				MapObject object);
	}

	/**
	 * MapLayer only stores this listener; MarkerLayer and VectorLayer call its methods during
	 * drags.
	 */
	public interface OnDragListener {
		public boolean onDrag(Point position, LatLng LatLng, MapObject object);

		public boolean onDragEnd(Point position, LatLng LatLng,
				MapObject object);

		public boolean onDragStart(Point position, LatLng LatLng,
				MapObject object);
	}

	public void setOnClickListener(OnClickListener listenser) {
		mClickListener = listenser;
	}

	public void setOnLongClickListener(OnLongClickListener listenser) {
		mLongClickListener = listenser;
	}

	public void setOnDoubleClickListener(OnDoubleClickListener listenser) {
		mDoubleClickListener = listenser;
	}

	public void setOnDragListener(OnDragListener listenser) {
		mDragListener = listenser;
	}

	// Z index
	public static final int LAYER_CUSTOM_ZINDEX = 800;
	public static final int LAYER_INFOBOX_ZINDEX = 600;
	public static final int LAYER_MARKER_ZINDEX = 300;
	public static final int LAYER_VECTOR_ZINDEX = 100;

	/**
	 * The constants split z-indexes into bands: vector 100 to 299, marker 300 to 599, info box 600
	 * to 799 and custom 800 to Integer.MAX_VALUE. Each band's max is one below the next band's
	 * start.
	 */
	public static int getVectorZIndexMax() {
		return LAYER_MARKER_ZINDEX - 1;
	}

	public static int getVectorZIndexMin() {
		return LAYER_VECTOR_ZINDEX;
	}

	public static int getMarkerZIndexMax() {
		return LAYER_INFOBOX_ZINDEX - 1;
	}

	public static int getMarkerZIndexMin() {
		return LAYER_MARKER_ZINDEX;
	}

	public static int getInfoBoxZIndexMax() {
		return LAYER_CUSTOM_ZINDEX - 1;
	}

	public static int getInfoBoxZIndexMin() {
		return LAYER_INFOBOX_ZINDEX;
	}

	public static int getCustomZIndexMax() {
		return Integer.MAX_VALUE;
	}

	public static int getCustomZIndexMin() {
		return LAYER_CUSTOM_ZINDEX;
	}

}
