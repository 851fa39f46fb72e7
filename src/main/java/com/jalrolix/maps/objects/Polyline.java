/*
 * Holds one map polyline's points and style in its own PolylineOptions and draws the line as a
 * stroked path on a canvas. Both construction and setPoints go through updateBoundary, which
 * rebuilds the bounding box and drops the cached simplified path. draw skips the line when the
 * visible area misses that box; otherwise it simplifies the points once per zoom level, projects
 * them to pixels and strokes them with a paint shared through VectorLayer. pointInObject counts a
 * tap as a hit when it lies within 8 equator pixels of the line, and equals compares z-index,
 * points and style.
 */
package com.jalrolix.maps.objects;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;

import com.jalrolix.maps.MapView;
import com.jalrolix.maps.Projection;
import com.jalrolix.maps.base.LatLng;
import com.jalrolix.maps.base.LatLngBounds;
import com.jalrolix.maps.layers.VectorLayer;
import com.jalrolix.maps.util.GeometryUtils;

import java.util.ArrayList;

public class Polyline extends MapObject {
	protected static final String POLYLINE_OBJECT_ID = "L";
	/**
	 * Shared by all Polyline instances and only ever incremented, so each new polyline takes the
	 * next id suffix.
	 */
	protected static int zCounterPolylineObject = 0;
	
	private PolylineOptions options = null;
	/**
	 * Simplified copy of the points for mCurrentZoomLevel; null means draw must rebuild it.
	 */
	private ArrayList<LatLng> mReducePath = null;
	/**
	 * -1 marks that no simplified path has been built yet.
	 */
	private int mCurrentZoomLevel = -1;
		
	public Polyline (PolylineOptions opts) {
		if (opts != null) {
			// Works on a clone, so later changes the caller makes to opts do not reach this
			// polyline; each point is cloned as well.
			options = opts.clone();
		} else {
			options = new PolylineOptions();
		}
		updatePolyline();
	}
	
	public Polyline (ArrayList<LatLng> path) {
		options = new PolylineOptions();
		if (path != null) {
			// The caller's list itself becomes the point list, so later edits to it show up here
			// without the bounds being recomputed.
			options.addAll(path);
		}
		
		updatePolyline();
	}
	
	private void updatePolyline() {
		zIndex = options.getZIndex();
		zCounter --;
		// The id is the prefix plus the shared counter, e.g. the first polyline gets "L0" and the
		// next one "L1".
		mId = POLYLINE_OBJECT_ID + zCounterPolylineObject;
		zCounterPolylineObject ++;
		updateBoundary();
	}
	
	/**
	 * Must be the last call on this object, since every other method reads options, which is null
	 * afterwards.
	 */
	@Override
	public void destroy() {
		options = null;
		if (mReducePath != null) {
			mReducePath.clear();
			mReducePath = null;
		}
		
		super.destroy();
	}

	public void setPoints(ArrayList<LatLng> points) {
		// Replaces the point list with the given one instead of appending, then rebuilds the
		// bounds and clears the cached path so the next draw simplifies again.
		options.addAll(points);
		updateBoundary();
	}
	
	public ArrayList<LatLng> getPoints() {
		return options.getPoints();
	}
	
	public void setStrokeColor(int color) {
		options.strokeColor(color);
	}
	
	public int getStrokeColor() {
		return options.getStrokeColor();
	}
	
	public void strokeWidth(float width) {
		options.strokeWidth(width);
	}
	
	public float getStrokeWidth() {
		return options.getStrokeWidth();
	}
	
	public void setVisible (boolean visible) {
		options.visible(visible);
	}
	
	public boolean isVisible () {
		return options.isVisible();
	}
	
	public void setRoundCorner(boolean isRoundCorner) {
		options.roundCorner(isRoundCorner);
	}
	
	public boolean getRoundCorner() {
		return options.getRoundCorner();
	}
	
	/**
	 * Measured over the full point list, not the simplified path.
	 */
	public double getLength() {
		return GeometryUtils.getLength(options.getPoints());
	}
			
	@Override
	public void draw(Canvas canvas, MapView mapView, Projection proj, LatLngBounds mapViewBoundary) {
		if (!options.isVisible()) {
			return;
		}
		
		// A null box is rebuilt here; an empty one means there are no points, so nothing is drawn.
		if (mBoundary == null) {
			updateBoundary();
			if (mBoundary == null || mBoundary.isEmpty()) {
				return;
			}
		}
		
		// Culls the line when its bounding box does not meet the visible area.
		if (mapViewBoundary.intersects(mBoundary)) {
			ArrayList<LatLng> points = null;
			// reuse the simplified path while the zoom level is unchanged
			if (mCurrentZoomLevel == mapView.getZoom() && mReducePath != null) {
				points = mReducePath;
			} else {
				mCurrentZoomLevel = mapView.getZoom();
				mReducePath = GeometryUtils.reducePath(options.getPoints(), mCurrentZoomLevel);
				points = mReducePath;
			}
			
			// Nothing is drawn when simplification yields no list.
			if (points == null) {
				return;
			}
			
			// A path needs at least two points, so a single point draws nothing.
			if (points.size() >= 2) {
				Point pt = null;
			    int size = points.size();
			    Path polyPath = new Path();

			    // Each point is projected with the map view's current projection and joined to the
			    // previous one by a straight segment.
			    pt = mapView.getProjection().toViewPixel(points.get(0));
			    polyPath.moveTo(pt.x, pt.y);
			    for (int i=1; i<size; i++) {
			      pt = mapView.getProjection().toViewPixel(points.get(i));
			      polyPath.lineTo(pt.x, pt.y);
			    }

			    canvas.save();
	            // The paints are static and shared through VectorLayer, so color and width are set
	            // again before every use.
	            if (options.getRoundCorner()) {
	            	VectorLayer.mRoundBorderPaint.setColor(options.getStrokeColor());
	                VectorLayer.mRoundBorderPaint.setStrokeWidth(options.getStrokeWidth());
	                canvas.drawPath(polyPath, VectorLayer.mRoundBorderPaint);
	            }
	            else {
	            	VectorLayer.mBorderPaint.setColor(options.getStrokeColor());
	                VectorLayer.mBorderPaint.setStrokeWidth(options.getStrokeWidth());
	                canvas.drawPath(polyPath, VectorLayer.mBorderPaint);
	            }
	            canvas.restore();
			}
		}
	}
	
	private void updateBoundary( ) {
		// Clearing the cache here forces the next draw to simplify the new points, whatever the
		// zoom.
		mBoundary = null;
		mReducePath = null;
		mCurrentZoomLevel = -1;
		
		// With no points the box stays empty, which draw reads as nothing to draw.
		mBoundary = new LatLngBounds();
		
		// update boundary
		ArrayList<LatLng> points = options.getPoints();
		if (points == null || points.isEmpty()) {
			return;
		}
		
		// Grows the box point by point over the whole list.
		for (LatLng point : points) {
			if (points != null) {
				mBoundary.extend(point);
			}
		}
	}

	@Override
	public boolean pointInObject(Point point, LatLng latlng) {
		// Returns false only when both arguments are null; the hit test itself uses latlng alone.
		if (point == null && latlng == null) {
			return false;
		}
		boolean result = false;
		// Distance from the touched coordinate to the nearest part of the line, as computed by
		// GeometryUtils.
		GeometryUtils.ProjPointInfo pointPrjInfo = GeometryUtils.distancePointToPoly(latlng, this.getPoints());
		if (pointPrjInfo != null) {
			double distance = pointPrjInfo.distance;
			// The distance in meters is converted to equator pixels, and anything under 8 counts
			// as a hit.
			if (layer.getMapView().getProjection().metersToEquatorPixels(distance) < 8.0) {
				result = true;
			}
		}
		
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		boolean retVal = false;
		
        if (obj == null) {
        	retVal = false;
        } else if (this ==  obj) {
        	retVal = true;
        } else if (!Polyline.class.equals(obj.getClass())) {
        	retVal = false;
        } else if (((Polyline)obj).zIndex != this.zIndex) {
        	retVal = false;
        } else {
			PolylineOptions temp = ((Polyline)obj).options;
			if (temp == null && this.options == null) {
				retVal = true;
			} else if (temp == null || this.options == null) {
				retVal = false;
			} else {								
				// check points
				if (temp.getPoints() == null || this.options.getPoints() == null) {
					// Both point lists null counts as matching points; only one of them null does
					// not.
					if (temp.getPoints() == null && this.options.getPoints() == null) {
						//nothing to do
					} else {
						retVal = false;
						return retVal;
					}
				} else {
					ArrayList<LatLng> tmpPoints = temp.getPoints();
					ArrayList<LatLng> optPoints = this.options.getPoints();
					
					if (tmpPoints.size() != optPoints.size()) {
						retVal = false;
						return retVal;
					} else {
						int size = tmpPoints.size();
						for (int index = 0; index < size; index ++) {
							LatLng tmpPoint = tmpPoints.get(index);
							LatLng optPoint = optPoints.get(index);
							// A null entry on either side at the same index is skipped, so e.g.
							// [A, null] matches [A, B].
							if (tmpPoint == null || optPoint == null) {
								continue;
							}
							
							if (!tmpPoint.equals(optPoint)) {
								retVal = false;
								return retVal;
							}
						}
					}
				}
							
				// The points match; round corner, color, width and visibility must all match as
				// well for true.
				retVal = true;
			
				// check round corner
				if (temp.getRoundCorner() != this.options.getRoundCorner()) {
					retVal = false;
					return retVal;
				}
				
				// check stroke color
				if (temp.getStrokeColor() != this.options.getStrokeColor()) {
					retVal = false;
					return retVal;
				}
				
				// check stroke width
				if (temp.getStrokeWidth() != this.options.getStrokeWidth()) {
					retVal = false;
					return retVal;
				}
				
				// check visible
				if (temp.isVisible() != this.options.isVisible()) {
					retVal = false;
					return retVal;
				}
			}
		}
		
		return retVal;
	}	
}
