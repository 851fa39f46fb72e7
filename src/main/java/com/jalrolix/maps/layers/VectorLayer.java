/*
 * Holds circles, polygons and polylines in MapLayer's z-index groups, builds them from option
 * objects, and reports drags of them through the drag listener. onScroll picks the topmost shape
 * under the gesture's start point and calls onDragStart once per gesture; onTouchEvent calls
 * onDragEnd on ACTION_UP and clears that state. The layer never moves the shape itself. Both
 * methods project through mMapView, so setMapView must have been called first.
 */
package com.jalrolix.maps.layers;

import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;

import com.jalrolix.maps.MapView;
import com.jalrolix.maps.base.LatLng;
import com.jalrolix.maps.objects.Circle;
import com.jalrolix.maps.objects.CircleOptions;
import com.jalrolix.maps.objects.MapObject;
import com.jalrolix.maps.objects.Polygon;
import com.jalrolix.maps.objects.PolygonOptions;
import com.jalrolix.maps.objects.Polyline;
import com.jalrolix.maps.objects.PolylineOptions;

import java.util.List;

public class VectorLayer extends MapLayer<MapObject> {
	
	protected final static String VECTER_LAYER_ID = "VL";
	/**
	 * These paints are static, so every VectorLayer shares them and a change made through one is
	 * seen by all.
	 */
	public static Paint mFillPaint = new Paint();
	public static Paint mBorderPaint = new Paint();
	public static Paint mRoundBorderPaint = new Paint();
	
	private boolean isScrolling = false;
	private MapObject scrollingObject = null;

	static {
		mFillPaint.setStyle(Paint.Style.FILL);
		mFillPaint.setAntiAlias(true);

		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setAntiAlias(true);
		
		mRoundBorderPaint.setStyle(Paint.Style.STROKE);
		mRoundBorderPaint.setAntiAlias(true);
		mRoundBorderPaint.setDither(true);  // enable dithering
		mRoundBorderPaint.setStyle(Paint.Style.STROKE);

		mRoundBorderPaint.setStrokeJoin(Paint.Join.ROUND);    // set the join to round you want


		mRoundBorderPaint.setStrokeCap(Paint.Cap.ROUND);      // set the paint cap to round too
		// CornerPathEffect(10) rounds the corners of stroked paths with a radius of 10.
		mRoundBorderPaint.setPathEffect(new CornerPathEffect(10) );   // set the path effect when they join.
		
				
	}

	/**
	 * The base constructor already took a number from zCounter; stepping back reuses it, so the id
	 * becomes "VL" plus that number.
	 */
	public VectorLayer() {
		super();
		
		mZIndex = LAYER_VECTOR_ZINDEX;
		--zCounter;
		mId = VECTER_LAYER_ID+zCounter;
		zCounter++;
	}
	
    /**
     * Null options return null and add nothing; the polygon and polyline methods follow the same
     * rule.
     */
    public  Circle addCircle(CircleOptions opts){
    	Circle circle = null;
    	if(opts == null){
    		return circle;
    	}
    	circle = new Circle(opts);
    	add(circle);
    	return circle;
    }
    
    public  Polygon addPolygon(PolygonOptions opts){
    	Polygon polygon = null;
    	if(opts == null){
    		return polygon;
    	}
    	polygon = new Polygon(opts);
    	add(polygon);
    	return polygon;
    }
    
    public  Polyline addPolyline(PolylineOptions opts){
    	Polyline polyline = null;
    	if(opts == null){
    		return polyline;
    	}
    	polyline = new Polyline(opts);
    	add(polyline);
    	return polyline;
    }


	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		boolean result = false;

		// Chi bao onDragStart o lan scroll dau tien
		if (mDragListener != null && !isScrolling) {
			Point pt = new Point((int) e1.getX(), (int) e1.getY());
			LatLng latLng = mMapView.getProjection().fromViewPixel(pt); 
			// Only a scroll that starts on a shape of this layer drags it, the topmost first.
			for (int zIndex : mReversedIndex) {
				List<MapObject> lstObj = mMapObj.get(zIndex);
				// A missing group starts at -1 and is skipped. The scrollingObject test also ends
				// the scan of lower groups after the first hit.
				for (int i = lstObj == null ? -1 : lstObj.size() - 1; i >= 0 && scrollingObject == null; i--) {
					if (lstObj.get(i).pointInObject(pt, latLng)) {
						scrollingObject = lstObj.get(i);
					}
				}
			}
			if (scrollingObject != null) {
				isScrolling = true;
				result = mDragListener.onDragStart(pt, latLng,
						scrollingObject);
			}
		}
		return result;
		
		
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		boolean result = false;

		if (mDragListener != null && isScrolling) {
			LatLng posMove = null;
			Point pt = null;
			int action = e.getAction();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				break;

			case MotionEvent.ACTION_MOVE:
				
				break;

			// Reports the release point, converted back to LatLng, then resets both fields so the
			// next scroll can start a new drag; ACTION_MOVE does nothing.
			case MotionEvent.ACTION_UP:
				updateBoundary();
				mMapView.invalidate();
				pt = new Point((int) e.getX(), (int) e.getY());
				posMove = mMapView.getProjection().fromViewPixel(pt);
				result = mDragListener.onDragEnd(pt, posMove, scrollingObject);
				scrollingObject = null;
				isScrolling = false;
				break;
			}
		}
		return result;
	}
}
