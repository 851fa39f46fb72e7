/*
 * Draws a filled, outlined polygon from a list of LatLng points and answers hit tests, perimeter
 * and area queries against it. Settings live in a PolygonOptions object. A geographic boundary
 * built from the points lets draw skip polygons outside the view, and a simplified point list from
 * GeometryUtils.reducePath is cached for the current zoom level. updateBoundary resets both caches
 * whenever points change, draw rebuilds the reduced path lazily, and hit tests use that reduced
 * path when present so they match what was last drawn.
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

public class Polygon extends MapObject {

	protected static final String POLYGON_OBJECT_ID = "G";
	protected static int zCounterPolygonObject = 0;
	private PolygonOptions options = null;
	/**
	 * Points simplified for mCurrentZoomLevel; null until the first draw after any point change.
	 */
	private ArrayList<LatLng> mReducePath = null;
	/**
	 * -1 marks that no zoom has been cached; updateBoundary sets it back whenever points change.
	 */
	private int mCurrentZoomLevel = -1;

	/**
	 * Deep-copies the options, so later edits to the caller's object do not change this polygon.
	 */
	public Polygon(PolygonOptions options) {

		if (options != null)
			this.options = options.clone();
		else
			this.options = new PolygonOptions();

		updatePolygon();

	}
    
    /**
     * Unlike the options constructor, this keeps the list object itself, so later edits to it
     * change the polygon's points without refreshing the boundary or reduced path.
     */
    public Polygon(ArrayList<LatLng> points)
    {
        this.options = new PolygonOptions();
        if(points != null)
            this.options.addAll(points);
        updatePolygon();
    }
    
    /**
     * Shared constructor tail: ids run G0, G1, and so on per created polygon, and the boundary is
     * built from the initial points.
     */
    private void updatePolygon()
    {
        this.zIndex = this.options.getZIndex();
        
        zCounter--;
        mId = POLYGON_OBJECT_ID + zCounterPolygonObject;
        zCounterPolygonObject++;
        
        updateBoundary();
    }

	@Override
	public void destroy() {

		this.options = null;

		if (mReducePath != null) {

			mReducePath.clear();
			mReducePath = null;
		}

		super.destroy();
	}

	/**
	 * Appends one point, with nulls dropped by PolygonOptions.add, and rebuilds the boundary,
	 * which also discards the reduced path.
	 */
	public void setPoint(LatLng point) {

		this.options.add(point);
		updateBoundary();

	}

	/**
	 * Replaces the whole point list with the given list object rather than appending to it.
	 */
	public void setPoints(ArrayList<LatLng> points) {

		this.options.addAll(points);
		updateBoundary();
	}

	public ArrayList<LatLng> getPoints() {

		return options.getPoints();
	}

	/**
	 * Style setters leave the boundary and reduced path alone because they do not change geometry.
	 */
	public void setStrokeColor(int value) {

		this.options.strokeColor(value);
	}

	public int getStrokeColor() {

		return options.getStrokeColor();
	}

	public void strokeWidth(float value) {

		this.options.strokeWidth(value);
	}

	public float getStrokeWidth() {

		return options.getStrokeWidth();
	}

	public void setFillColor(int value) {

		this.options.fillColor(value);
	}

	public int getFillColor() {

		return options.getFillColor();

	}

	public void setVisible(boolean value) {

		this.options.visible(value);
	}

	public boolean isVisible() {

		return options.isVisible();
	}

	public void setRoundCorner(boolean isRoundCorner) {
		options.roundCorner(isRoundCorner);
	}

	public boolean getRoundCorner() {
		return options.getRoundCorner();
	}

	public double getPerimeter() {
		return GeometryUtils.getLength(options.getPoints(), true);
	}

	public double getArea() {
		return GeometryUtils.computeArea(options.getPoints());
	}

	/**
	 * Skipped when hidden, when a recomputed boundary is missing or empty, or when the boundary
	 * does not intersect the visible area mViewBoundary.
	 */
	@Override
	public void draw(Canvas canvas, MapView mapView, Projection proj,
			LatLngBounds mViewBoundary) {

		if (!options.isVisible())
			return;

		// Cap nhap bound cua Path
		if (this.mBoundary == null) {
			updateBoundary();
			if (this.mBoundary == null || this.mBoundary.isEmpty())
				return;
		}

		// Kiem tra xem Path hoac mot phan cua no co nam trong khung nhin hay ko
		if (!mViewBoundary.intersects(mBoundary))
			return;

		ArrayList<LatLng> mPath = null;

		// Reduction depends on zoom, so it is redone after each zoom change and after
		// updateBoundary cleared the cache; otherwise the cached list is reused.
		if (mCurrentZoomLevel != mapView.getZoom() || mReducePath == null) {
			mCurrentZoomLevel = mapView.getZoom();

			mReducePath = GeometryUtils.reducePath(options.getPoints(),
					mCurrentZoomLevel);
			mPath = mReducePath;
		} else {
			mPath = mReducePath;
		}

		// Duong ranh gioi It nhat lam 3 diem
		if (mPath == null || mPath.size() < 3)
			return;

		int nSize = mPath.size();
		Path polyPath = new Path();

		Point pt = mapView.getProjection().toViewPixel(mPath.get(0));
		polyPath.moveTo(pt.x, pt.y);

		for (int i = 1; i < nSize; ++i) {
			pt = mapView.getProjection().toViewPixel(mPath.get(i));
			polyPath.lineTo(pt.x, pt.y);
		}

		polyPath.close();

		// These Paint objects are static fields of VectorLayer shared across objects, so color and
		// width are set on every draw before use.
		VectorLayer.mFillPaint.setColor(options.getFillColor());

		canvas.save();
		canvas.drawPath(polyPath, VectorLayer.mFillPaint);

		// Round-corner mode selects a different shared border paint with the same color and width.
		if (options.getRoundCorner()) {
			VectorLayer.mRoundBorderPaint.setColor(options.getStrokeColor());
			VectorLayer.mRoundBorderPaint.setStrokeWidth(options
					.getStrokeWidth());

			canvas.drawPath(polyPath, VectorLayer.mRoundBorderPaint);
		} else {

			VectorLayer.mBorderPaint.setColor(options.getStrokeColor());
			VectorLayer.mBorderPaint.setStrokeWidth(options.getStrokeWidth());

			canvas.drawPath(polyPath, VectorLayer.mBorderPaint);
		}

		canvas.restore();

	}

	/**
	 * Clears the reduced path and cached zoom so the next draw reduces again; with no points an
	 * empty LatLngBounds is left in place.
	 */
	private void updateBoundary() {
		this.mBoundary = null;
		this.mCurrentZoomLevel = -1;
		this.mReducePath = null;

		this.mBoundary = new LatLngBounds();

		ArrayList<LatLng> points = options.getPoints();
		if (points == null || points.isEmpty()) {
			return;
		}

		for (LatLng pt : points) {
			if (points != null)
				this.mBoundary.extend(pt);
		}
	}

	/**
	 * Returns false when both inputs are null; only tapPoint is tested, against the reduced path
	 * if one is cached, else against the full point list.
	 */
	@Override
	public boolean pointInObject(Point pixelPoint, LatLng tapPoint) {

		if (pixelPoint == null && tapPoint == null) {
			return false;
		}

		if (mReducePath != null) {
			return GeometryUtils.pointInPolygon(tapPoint, mReducePath);
		} else {
			return GeometryUtils.pointInPolygon(tapPoint, options.getPoints());
		}
	}

	/**
	 * Requires exactly the Polygon class and the same zIndex. Points must then match in count and
	 * order, though pairs with a null on either side are skipped, followed by round corner, fill,
	 * stroke color, stroke width and visibility. Example: [A,B,C] and [A,C,B] are not equal.
	 */
	@Override
	public boolean equals(Object _other) {

		boolean ret = false;
		if (_other == null)
			return false;

		if (this == _other)
			ret = true;
		else if (false == Polygon.class.equals(_other.getClass()))
			// Kiem tra xem co cung la Polygon hay ko
			return false;
		else if (((Polygon) _other).zIndex != this.zIndex)
			// zIndex khac nhau chac chan ko bang
			return false;
		else {
			{
				// Kiem tra tung thanh phan
				// #1.Kiem tra PolygonOptions
				PolygonOptions input = ((Polygon) _other).options;

				// PolygonOptions la null thi cung la nhau
				if (input == null && options == null)
					ret = true;
				else if ((input == null ^ options == null))
					return false;
				else {
					// Kiem tra tung thanh phan trong nay
					ArrayList<LatLng> tmpPoints = input.getPoints();
					ArrayList<LatLng> operatorPoints = options.getPoints();

					if (tmpPoints != null && operatorPoints != null) {
						if (tmpPoints.size() != operatorPoints.size())
							return false;

						int nSize = tmpPoints.size();
						for (int i = 0; i < nSize; i++) {
							LatLng tmpPoint = tmpPoints.get(i);
							LatLng operatorPoint = operatorPoints.get(i);
							if (tmpPoint != null && operatorPoint != null
									&& !tmpPoint.equals(operatorPoint))
								return false;
						}
					} else if (!(input.getPoints() == null && options
							.getPoints() == null))
						return false;

					// #2Kiem tra cac variable lien quan den giao dien ko duoc
					// sai
					if (input.getRoundCorner() != options.getRoundCorner())
						return false;
					else if (!(input.getFillColor() == options.getFillColor()))
						return false;
					else if (!(input.getStrokeColor() == options
							.getStrokeColor()))
						return false;
					// Kiem tra strokeWidth
					else if (!(input.getStrokeWidth() == options
							.getStrokeWidth()))
						return false;
					// Kiem tra xem Visible co giong nhau ko ???
					else if (input.isVisible() != options.isVisible())
						return false;
					else
						ret = true;
				}
			}
		}

		return ret;

	}
	
	/**
	 * Joins each point's toUrlValue with ';' and drops the last separator, so three points give
	 * a;b;c; returns the string "null" when there are no options or no points.
	 */
	public String toURLValue()
    {
        if(options == null)
            return "null";
        
        ArrayList<LatLng> points = options.getPoints();
        if (points == null || points.size() == 0)
            return "null";

        StringBuilder sb = new StringBuilder("");

        for (LatLng pt : points) {
            sb.append(pt.toUrlValue()).append(";");
        }

        return sb.toString().substring(0, sb.toString().length() - 1);
    }
}
