/*
 * Models a filled, outlined circle on the map whose style, center, radius and z-index live in a
 * CircleOptions instance owned by the circle. Construction and setCenter/setRadius recompute a
 * latitude/longitude bounding box from the radius. draw uses that box to skip off-screen circles
 * and as the pixel rectangle for the oval. pointInObject does the hit test against the true center
 * distance. equals compares z-index and every option value.
 */
package com.jalrolix.maps.objects;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;

import com.jalrolix.maps.MapView;
import com.jalrolix.maps.Projection;
import com.jalrolix.maps.base.LatLng;
import com.jalrolix.maps.base.LatLngBounds;
import com.jalrolix.maps.layers.VectorLayer;
import com.jalrolix.maps.util.GeometryUtils;

public class Circle extends MapObject {

	/**
	 * Shared by every Circle and used only as the numeric suffix of circle ids, so the first
	 * circle created gets "C0", the next "C1", and so on.
	 */
	private static int zCounterCircleObject = 0;

	private static final String CIRCLE_OBJECT_ID = "C";

	private CircleOptions options = null;

	public Circle(LatLng center, double radius) {
		options = new CircleOptions();
		options.center(center);
		options.radius(radius);
		updateCirle();
	}

	/**
	 * The circle keeps its own CircleOptions instance, so later setter calls on opts do not reach
	 * it. A null opts gives defaults: no center and radius 0, which draw skips until both are set.
	 */
	public Circle(CircleOptions opts) {
		if (opts != null) {
			options = opts.clone();
		} else {
			options = new CircleOptions();
		}

		updateCirle();
	}

	private void updateCirle() {
		zIndex = options.getZIndex();
		// The implicit MapObject constructor has already assigned an "O" id and incremented
		// zCounter; this decrement undoes that increment, and the next line replaces the id.
		zCounter--;
		mId = CIRCLE_OBJECT_ID + zCounterCircleObject;
		zCounterCircleObject++;
		updateBoundary();
	}

	public void destroy() {
		options = null;
		super.destroy();
	}

	/**
	 * A null center clears the boundary in updateBoundary, and draw and pointInObject then skip
	 * the circle.
	 */
	public void setCenter(LatLng pt) {
		options.center(pt);
		updateBoundary();
	}

	public LatLng getCenter() {
		return options.getCenter();
	}

	public void setRadius(double radius) {
		options.radius(radius);
		updateBoundary();
	}

	public double getRadius() {
		return options.getRadius();
	}

	/**
	 * Style setters leave the boundary alone because only center and radius feed it; the new
	 * values are read at the next draw.
	 */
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

	public void setFillColor(int color) {
		options.fillColor(color);
	}

	public int getFillColor() {
		return options.getFillColor();
	}

	public void setVisible(boolean visible) {
		options.visible(visible);
	}

	public boolean isVisible() {
		return options.isVisible();
	}

	public double getPerimeter() {
		// TODO Caculate perimeter of Circle
		return 0.0;
	}

	public double getArea() {
		/**
		 * TODO: Caculate area of Circle
		 */
		return 0.0;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, Projection proj,
			LatLngBounds mapViewBoundary) {
		if (options.getCenter() != null && options.isVisible()) {
			if (options.getRadius() <= 0) {
				// no radius, do nothing
				return;
			}

			// mBoundary is non-null here because updateBoundary builds it whenever the center is
			// set.
			if (!mapViewBoundary.intersects(mBoundary)) {
				return;
			}

			Point ptSW = proj.toViewPixel(mBoundary.getSouthWest());
			Point ptNE = proj.toViewPixel(mBoundary.getNorthEast());

			// View y grows downward, so the north-east corner gives the top edge and the
			// south-west corner the bottom edge.
			RectF oval = new RectF(ptSW.x, ptNE.y, ptNE.x, ptSW.y);

			// The paints are static and shared through VectorLayer, so color and width are set on
			// every draw before use. The fill goes first so the border is drawn over it.
			VectorLayer.mFillPaint.setColor(options.getFillColor());
			canvas.drawOval(oval, VectorLayer.mFillPaint);

			VectorLayer.mBorderPaint.setColor(options.getStrokeColor());
			VectorLayer.mBorderPaint.setStrokeWidth(options.getStrokeWidth());
			canvas.drawOval(oval, VectorLayer.mBorderPaint);
		}
	}

	/**
	 * Builds a box of center ± latRadius by center ± lngRadius degrees. For example, 1000 m at
	 * latitude 60 spans about ±0.00898 latitude and ±0.01797 longitude.
	 */
	private void updateBoundary() {
		mBoundary = null;
		if (options.getCenter() == null) {
			return;
		}

		double latRadius = this.getLatRadius();
		double lngRadius = this.getLngRadius();

		LatLng pt = options.getCenter();

		LatLng sw = new LatLng(pt.getLatitude() - latRadius, pt.getLongitude()
				- lngRadius);
		LatLng ne = new LatLng(pt.getLatitude() + latRadius, pt.getLongitude()
				+ lngRadius);

		mBoundary = new LatLngBounds(sw, ne);
	}

	/**
	 * Converts meters to degrees of arc, e.g. 1000 m → 360 × 1000 / 40075016.69 ≈ 0.00898°.
	 */
	private double getLatRadius() {
		double angle;

		// divisor is the Earth's equatorial circumference in meters
		angle = 360 * (options.getRadius() / 4.007501668557849E07);
		return angle;
	}

	private double getLngRadius() {
		// A degree of longitude shrinks with cos(latitude), so the angle is widened by 1/cos; at
		// 60° cos is 0.5 and the longitude radius doubles.
		return this.getLatRadius()
				/ Math.cos(Math.toRadians(options.getCenter().getLatitude()));
	}

	/**
	 * Either argument may be null; when latlng is missing, the pixel point is converted through
	 * the map view of the parent layer.
	 */
	public boolean pointInObject(Point point, LatLng latlng) {
		boolean in = false;

		if (point == null && latlng == null) {
			return false;
		}

		if (options.getCenter() == null) {
			return false;
		}

		if (latlng == null) {
			MapView mapView = this.layer.getMapView();
			latlng = mapView.getProjection().fromViewPixel(point);
		}

		double distance = GeometryUtils.getLength(latlng, this.options
				.getCenter());

		// Strict comparison: a point exactly at the radius distance counts as outside.
		if (distance < options.getRadius()) {
			in = true;
		}

		return in;
	}

	/**
	 * Equality ignores the id, so two distinct circles with the same z-index and option values are
	 * equal.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result;

		if (obj == null) {
			result = false;
		} else if (this == obj) {
			result = true;
		} else if (!Circle.class.equals(obj.getClass())) {
			result = false;
		} else if (((Circle) obj).zIndex != this.zIndex) {
			result = false;
		} else {
			CircleOptions temp = ((Circle) obj).options;

			// Both options are null after destroy, so two destroyed circles with the same z-index
			// compare equal.
			if (temp == null && this.options == null) {
				result = true;
			} else if (temp != null && this.options != null) {

				if (temp.getCenter() != null && this.options.getCenter() != null) {
					if (!temp.getCenter().equals(this.options.getCenter())) {
						return false;
					}
				} else if (temp.getCenter() != null || this.options.getCenter() != null) {
					return false;
				}

				if (temp.getRadius() != this.options.getRadius()) {
					return false;
				}

				if (temp.getFillColor() != this.options.getFillColor()) {
					return false;
				}

				if (temp.getStrokeColor() != this.options.getStrokeColor()) {
					return false;
				}

				if (temp.getStrokeWidth() != this.options.getStrokeWidth()) {
					return false;
				}

				if (temp.isVisible() != this.options.isVisible()) {
					return false;
				}

				result = true;
			} else {
				result = false;
			}
		}

		return result;
	}
}
