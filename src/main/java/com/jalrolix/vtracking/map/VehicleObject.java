/*
 * Draws a vehicle icon rotated to its GPS heading and scaled by a level clamped between 1 and 2,
 * with a small label bubble above it showing the register number. Draw stores the unrotated icon
 * bounds in view pixels, and VehicleLayer uses getRect to hit-test taps against them. The label
 * text size follows the scaling level.
 */
package com.jalrolix.vtracking.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.jalrolix.maps.MapView;
import com.jalrolix.maps.Projection;
import com.jalrolix.maps.base.LatLng;
import com.jalrolix.maps.base.LatLngBounds;
import com.jalrolix.maps.objects.MapObject;
import com.jalrolix.vtracking.common.GlobalInfo;
import com.jalrolix.vtracking.dto.VehicleDTO;

public class VehicleObject extends MapObject {

	private VehicleDTO vehicleDto;

	private Bitmap icon;
	private TextPaint textPaint;
	private Paint bgPaint;
	private Rect rect;

	private float scalingLevel;

	public VehicleObject(VehicleDTO vehicleDto) {
		scalingLevel = 1;
		this.vehicleDto = vehicleDto;
		// The icon is chosen from the status resource once, at construction.
		icon = BitmapFactory.decodeResource(GlobalInfo.getInstance()
				.getAppContext().getResources(),
				vehicleDto.getVehicleStatusResource());
	}

	public VehicleDTO getVehicleDto() {
		return vehicleDto;
	}

	public void setVehicleDto(VehicleDTO vehicleDto) {
		this.vehicleDto = vehicleDto;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, Projection projection,
			LatLngBounds curScreenCoords) {
		LatLng ptGps = new LatLng(vehicleDto.getLatitude(),
				vehicleDto.getLongitude());
		Point pt = projection.toViewPixel(ptGps);

		canvas.save();
		// The rotation is undone by restore before the label is drawn, so only the icon turns with
		// the heading.
		canvas.rotate(-(float) vehicleDto.getGpsDirection(), pt.x, pt.y); // rotate
																			// marker
		// scale icon by scalingLevel
		Matrix matrix = new Matrix();
		matrix.setScale(scalingLevel, scalingLevel);
		// A new scaled copy is made on every draw. At scaling 1.5, a 32x32 icon becomes 48x48.
		Bitmap scalingIcon = Bitmap.createBitmap(icon, 0, 0, icon.getWidth(),
				icon.getHeight(), matrix, false);

		canvas.drawBitmap(scalingIcon, pt.x - scalingIcon.getWidth() / 2, pt.y
				- scalingIcon.getHeight() / 2, new Paint());

		canvas.restore();
		// For example, a 48x48 icon at point (200, 300) gives a rect of (176, 276) to (224, 324).
		// This ignores the rotation.
		rect = new Rect(0, 0, scalingIcon.getWidth(), scalingIcon.getHeight());
		rect.offset(pt.x - scalingIcon.getWidth() / 2, pt.y
				- scalingIcon.getHeight() / 2);

		// anchor the label at the top edge of the icon
		pt.y = pt.y - scalingIcon.getHeight() / 2;
		// Draw selection box
		int TEXT_OFFSET_X = 4;
		int TEXT_OFFSET_Y = 4;

		// get register no view
		Rect RegBounds = new Rect();
		getTextPaint().getTextBounds(vehicleDto.getRegisterNo(), 0,
				vehicleDto.getRegisterNo().length(), RegBounds);
		int addressWidth = RegBounds.width();
		int addressHeight = RegBounds.height();
		// ------------------------------------------------------------------
		// setup view
		int calloutHeight = 15;
		int windowsWidth = addressWidth + 8;
		// For example, register text 60x14 gives a box 68 wide and 14 + 8 + 15 = 37 high,
		// including the tail.
		int windowsHeight = addressHeight + 8 + calloutHeight;

		// This local rect hides the field, so the field keeps the icon bounds and not the label
		// box.
		RectF rect = new RectF(0, 0, windowsWidth, windowsHeight);
		// Setup position of details
		int left = pt.x - windowsWidth / 2;
		int top = pt.y - windowsHeight;
		rect.offset(left, top);

		// =======================================================
		// draw window
		canvas.save();
		Path p1 = new Path();
		p1.moveTo(pt.x, pt.y);
		p1.lineTo(pt.x - 10, pt.y - calloutHeight);
		p1.lineTo(rect.left, rect.bottom - calloutHeight);
		p1.lineTo(rect.left, rect.top);
		p1.lineTo(rect.right, rect.top);
		p1.lineTo(rect.right, rect.bottom - calloutHeight);
		p1.lineTo(pt.x + 10, pt.y - calloutHeight);

		p1.close();
		canvas.drawPath(p1, getBgPaint());
		canvas.restore();

		// =======================================================
		// draw info
		float cursorX = rect.left + TEXT_OFFSET_X;
		// The baseline is one text height below the box's top padding. With a top of 239 and text
		// 14 high, it falls at 257.
		float cursorY = rect.top + TEXT_OFFSET_Y + addressHeight;
		canvas.drawText(vehicleDto.getRegisterNo(), cursorX, cursorY,
				getTextPaint());
	}

	@Override
	public boolean pointInObject(Point pt, LatLng latLng) {
		// This reports every point as inside; tap selection in VehicleLayer relies on getRect
		// instead.
		return true;
	}

	public Rect getRect() {
		return rect;
	}

	private TextPaint getTextPaint() {
		if (textPaint == null)
			textPaint = new TextPaint();
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setTextSize(14 * scalingLevel);
		return textPaint;
	}

	private Paint getBgPaint() {
		if (bgPaint == null) {
			bgPaint = new Paint();
		}
		bgPaint.setColor(0xff3c3c3b);
		bgPaint.setAntiAlias(true);
		return bgPaint;
	}

	public float getScalingLevel() {
		return scalingLevel;
	}

	/**
	 * Clamps the value to the range 1 to 2. For example, 0.5 becomes 1 and 3 becomes 2.
	 */
	public void setScalingLevel(float scalingLevel) {
		if ((scalingLevel >= 1) && (scalingLevel <= 2)) {
			this.scalingLevel = scalingLevel;
		} else if (scalingLevel < 1) {
			this.scalingLevel = 1;
		} else {
			this.scalingLevel = 2;
		}

	}
}
