package com.jalrolix.maps.util;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Rotates an icon about its centre, and maps a point of the icon (such as its anchor) to where it
 * lies in the rotated icon, whose bounding box starts at (0,0).
 */
public class RotationUtils {
	private final float degrees;
	private final PointF pivot;

	/**
	 * @param degrees clockwise rotation
	 * @param pivot   point to rotate about; null for the centre of the icon
	 */
	public RotationUtils(float degrees, PointF pivot) {
		this.degrees = degrees;
		this.pivot = pivot;
	}

	private Matrix matrix(int width, int height) {
		Matrix m = new Matrix();
		if (pivot == null) {
			// With no pivot the icon turns about its centre: a 40x20 icon turns about (20,10).
			m.setRotate(degrees, width / 2f, height / 2f);
		} else {
			m.setRotate(degrees, pivot.x, pivot.y);
		}
		return m;
	}

	public Bitmap rotate(Bitmap icon) {
		// Multiples of 360, including 0 and -360, return the same bitmap rather than a copy. 450
		// counts as 90.
		if (degrees % 360 == 0) {
			return icon;
		}
		// The result is sized to the rotated bounds, so a 40x20 icon at 90 degrees becomes 20x40.
		return Bitmap.createBitmap(icon, 0, 0, icon.getWidth(), icon.getHeight(),
				matrix(icon.getWidth(), icon.getHeight()), true);
	}

	/** Where the point (x, y) of an icon of the given size lies in the rotated icon. */
	public Point rotate(Point pt, int width, int height) {
		Matrix m = matrix(width, height);
		RectF bounds = new RectF(0, 0, width, height);
		// The rotated box can start at negative coordinates. Subtracting its left and top moves
		// the point into a bitmap starting at (0,0).
		m.mapRect(bounds);
		float[] p = { pt.x, pt.y };
		m.mapPoints(p);
		// With 40x20 at 90 degrees, (0,0) maps to (30,-10), the bounds start at (10,-10), and the
		// result is (20,0).
		return new Point(Math.round(p[0] - bounds.left), Math.round(p[1] - bounds.top));
	}
}
