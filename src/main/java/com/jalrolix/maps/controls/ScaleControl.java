/*
 * Shows a scale bar: a text label with a rounded distance above a ruler image whose width is set
 * to match that distance. updateControl measures the ground distance covered by maxWidth pixels,
 * rounds it down to a 1, 2 or 5 step, writes the label, and shrinks the ruler in proportion. The
 * ruler starts 0 pixels wide, so nothing appears until the first update with a valid map centre.
 */
package com.jalrolix.maps.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.maps.util.AppInfo;
import com.jalrolix.maps.util.GeometryUtils;
import com.jalrolix.maps.util.MapConfig;

public class ScaleControl extends BaseControl {

	private static int MAX_PIXEL_WIDTH = 100;

	private ImageView scaleRuler;
	private TextView textLabel;

	/**
	 * Widest ruler in pixels: 100 times the map screen scale, fixed when the control is created.
	 */
	private int maxWidth = (int) (MAX_PIXEL_WIDTH * AppInfo.getMapScreenScale());

	public ScaleControl(Context context) {
		super(context);
		createControl(context);
	}

	public ScaleControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		createControl(context);
	}

	public ScaleControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createControl(context);
	}

	@Override
	protected void createControl(Context context) {
		this.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setPadding(5, 5, 5, 5);
		this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// Add Text View
		textLabel = new TextView(context);
		LayoutParams textParams = new LayoutParams(maxWidth, LayoutParams.WRAP_CONTENT);
		textLabel.setText("");
		textLabel.setTextColor(Color.BLACK);
		textLabel.setLayoutParams(textParams);
		textLabel.setTextSize(10);
		// The ruler is placed below the label by its id.
		textLabel.setId(1);
		this.addView(textLabel, textParams);

		// Add Ruler
		scaleRuler = new ImageView(context);
		// Width 0 keeps the ruler hidden until updateControl sets a real width.
		LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_BOTTOM);
		params.addRule(BELOW, textLabel.getId());

		scaleRuler.setScaleType(ImageView.ScaleType.FIT_XY);
		scaleRuler.setLayoutParams(params);
		scaleRuler.setPadding(0, (int) (15 * AppInfo.getScreenScale()), 0, 0);
		scaleRuler.setImageResource(AppInfo.getDrawableResourceID("vtmap_ic_ruler"));

		this.addView(scaleRuler, params);
	}

	@Override
	public void destroyControl() {
		mMapView = null;
		this.removeAllViews();

		scaleRuler = null;
		textLabel = null;
	}

	@Override
	public int getControlType() {
		return TYPE_CONTROL_SCALE;
	}

	@Override
	public void updateControl() {
		// Nothing changes without a map or while the map centre is not a valid coordinate.
		if (mMapView != null && MapConfig.isValidLatLng(mMapView.getCenter())) {
			double maxDistance = getMaxDistance();
			double width = getRulerWidth(maxDistance);
			// Distances above 1000 are shown as whole kilometres, and 1000 or less as whole
			// metres. For example, 2000 shows "2 km" and 1000 shows "1000 m".
			if (width > 1000) {
				textLabel.setText((int) (width / 1000) + " km");
			} else {
				textLabel.setText(((int) width) + " m");
			}
			// The ruler takes the same share of maxWidth as the rounded distance takes of the full
			// distance; with 2000 out of 3700, that is about 54 percent.
			double rulerWidth = (double) maxWidth * (width / maxDistance);
			// The width changes and the placement rules under the label stay.
			LayoutParams params = (LayoutParams) scaleRuler.getLayoutParams();
			params.width = (int) rulerWidth;
			scaleRuler.setLayoutParams(params);
			scaleRuler.requestLayout();
		}
	}

	private double getMaxDistance() {
		double length;
		// For SRS 4326 the distance is measured on the ground, from the centre to a point maxWidth
		// pixels to its left. Any other SRS multiplies the resolution at the current zoom by
		// maxWidth.
		if (MapConfig.MAP_SRS_ID == MapConfig.SRSType.SRS_4326) {
			Point center = new Point(mMapView.getMapWidth() / 2, mMapView.getMapHeight() / 2);
			Point newPoint = new Point(center.x - maxWidth, center.y);
			length = GeometryUtils.getLength(mMapView.getCenter(), mMapView.getProjection().fromViewPixel(newPoint));
		} else {
			length = MapConfig.RESOLUTIONS[mMapView.getZoom()] * maxWidth;
		}
		return length;
	}

	private double getRulerWidth(double maxDistance) {
		double tempDouble = 10;
		double rulerWidth = tempDouble;
		// Tries powers of ten from 10 upward until maxDistance divided by the power is below 10,
		// then picks 1, 2 or 5 times that power. For 3700: 370, then 37, then 3.7 with power 1000;
		// 3.7 falls in [2, 5), giving 2000.
		for (int i = 0; i < 100; i++) {
			double temp = maxDistance / tempDouble;
			if (temp < 10) {
				if (temp >= 1 && temp < 2) {
					rulerWidth = tempDouble;
				} else if (temp >= 2 && temp < 5) {
					rulerWidth = 2 * tempDouble;
				} else {
					rulerWidth = 5 * tempDouble;
				}
				break;
			}
			tempDouble = tempDouble * 10;
		}
		return rulerWidth;
	}
}
