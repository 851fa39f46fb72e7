/*
 * Draws a callout bubble above a vehicle's map position that shows its wrapped address, its status
 * text, an extra status value and a small arrow bitmap. Each draw projects the vehicle's
 * coordinates to view pixels, measures the texts, sizes and places the box, draws the outlined
 * shape and then the texts on top. The box bounds are stored so getRect can return them after
 * drawing. Both text styles share one TextPaint, so each paint getter reapplies all of its
 * settings before returning it.
 */
package com.jalrolix.vtracking.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.jalrolix.maps.MapView;
import com.jalrolix.maps.Projection;
import com.jalrolix.maps.base.LatLng;
import com.jalrolix.maps.base.LatLngBounds;
import com.jalrolix.maps.objects.MapObject;
import com.jalrolix.vtracking.common.GlobalInfo;
import com.jalrolix.vtracking.dto.VehicleDTO;
import com.jalrolix.vtrackingoto.R;

public class VehicleInfoObject extends MapObject {

	private VehicleDTO vehicleDto;

	private TextPaint textPaint;
	private Paint bgPaint;
	private Rect rect;

	/**
	 * Always between 1 and 2 because setScalingLevel clamps it; it scales the anchor lift and the
	 * status text size, but not the address text.
	 */
	private float scalingLevel;

	Bitmap bmpMoreArrow;

	/**
	 * Needs the GlobalInfo app context to be ready here, because the arrow bitmap is decoded once
	 * and reused by every draw.
	 */
	public VehicleInfoObject(VehicleDTO vehicleDto) {
		bmpMoreArrow = BitmapFactory.decodeResource(
				GlobalInfo.getInstance().getAppContext().getResources(),
				R.drawable.more_arrow);
		scalingLevel = 1;
		this.vehicleDto = vehicleDto;
	}

	public VehicleDTO getVehicleDto() {
		return vehicleDto;
	}

	public void setVehicleDto(VehicleDTO vehicleDto) {
		this.vehicleDto = vehicleDto;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, Projection projection,
			LatLngBounds bounds) {
		Point selDestinationOffset = new Point();
		// Setup position
		projection.toViewPixel(new LatLng(vehicleDto.getLatitude(), vehicleDto
				.getLongitude()), selDestinationOffset);
		// Lifts the anchor above the vehicle icon by the status drawable's minimum height times
		// the scaling level. For example, a height of 32 at scaling 1.5 moves the anchor 48 pixels
		// up.
		selDestinationOffset.set(
				selDestinationOffset.x,
				(int) (selDestinationOffset.y - vehicleDto
						.getVehicleStatusDrawable().getMinimumHeight()
						* scalingLevel));
		// Draw selection box
		int TEXT_OFFSET_X = 10;
		int TEXT_OFFSET_Y = 10;
		// get address view
		StaticLayout layoutAddress = new StaticLayout(vehicleDto.getAddress(),
				getAddressTextPaint(), mapView.getWidth() - 100,
				Layout.Alignment.ALIGN_NORMAL, 0.5f, 10.0f, false);
		// The address wraps at the map width minus 100 pixels, and the box is sized to the widest
		// wrapped line rather than to the layout width.
		int addressWidth = (int) getMaxLineWidth(layoutAddress);
		int addressHeight = layoutAddress.getHeight();
		// get veihicle status view
		Rect statusBounds = new Rect();
		getStatusTextPaint().getTextBounds(vehicleDto.getVehicleStatus(), 0,
				vehicleDto.getVehicleStatus().length(), statusBounds);
		int statusWidth = statusBounds.width();
		int statusHeight = statusBounds.height();

		// get info view
		Rect infoBounds = new Rect();
		getStatusTextPaint().getTextBounds(
				String.valueOf(vehicleDto.getMoreStatusInfo()), 0,
				String.valueOf(vehicleDto.getMoreStatusInfo()).length(),
				infoBounds);
		int infoWidth = infoBounds.width();
		infoBounds.height();
		// ------------------------------------------------------------------
		// setup view
		int calloutHeight = 15;
		int verSpacing = 5;
		// For example, an address 200 wide, status 60 and info 30 gives max(200, 110) + 38 = 238.
		// On a map 480 wide this is min(460, 238) = 238.
		int windowsWidth = Math.min(
				mapView.getWidth() - 20,
				Math.max(addressWidth, statusWidth + 20 + infoWidth) + 20 + 18);
		// For example, an address 40 high and status 12 high give 40 + 5 + 12 + 20 + 15 = 92,
		// which includes the 15-pixel tail.
		int windowsHeight = (int) (addressHeight + verSpacing + statusHeight
				+ 20 + calloutHeight);

		Rect rect = new Rect(0, 0, windowsWidth, windowsHeight);
		// Setup position of details
		int left = selDestinationOffset.x - windowsWidth / 2;
		int top = selDestinationOffset.y - windowsHeight;
		// The box is centred on the anchor x and its bottom sits on the anchor y. So rect.bottom
		// minus calloutHeight is the base line of the tail.
		rect.offset(left, top);
		// getRect returns null until the first draw has run.
		this.rect = rect;

		// =======================================================
		// draw window
		canvas.save();
		// Traces the tail tip at the anchor, its 20-pixel-wide base, then the box's left, top and
		// right edges, and closes back to the tip as one filled shape.
		Path p = new Path();
		p.moveTo(selDestinationOffset.x, selDestinationOffset.y);
		p.lineTo(selDestinationOffset.x - 10, selDestinationOffset.y
				- calloutHeight);
		p.lineTo(rect.left, rect.bottom - calloutHeight);
		p.lineTo(rect.left, rect.top);
		p.lineTo(rect.right, rect.top);
		p.lineTo(rect.right, rect.bottom - calloutHeight);
		p.lineTo(selDestinationOffset.x + 10, selDestinationOffset.y
				- calloutHeight);

		p.close();
		canvas.drawPath(p, getBgPaint());
		canvas.restore();

		// =======================================================
		// draw info
		// draw address
		canvas.save();
		// the shared text paint was changed for the status text; restore the address style
		getAddressTextPaint();
		canvas.translate(left + TEXT_OFFSET_X, top + TEXT_OFFSET_Y);
		layoutAddress.draw(canvas);
		canvas.restore();
		// draw status
		float cursorX = rect.left + TEXT_OFFSET_X ;
		// drawText positions by baseline, so the status baseline sits below the address plus the
		// spacing plus the status height.
		float cursorY = rect.top + TEXT_OFFSET_Y + addressHeight;
		cursorY += verSpacing + statusHeight;
		canvas.drawText(vehicleDto.getVehicleStatus(), cursorX, cursorY,
				getStatusTextPaint());
		// draw status info
		cursorX = rect.right - TEXT_OFFSET_X - infoWidth - 18;
		// Right-aligns the value 10 + 18 pixels from the box's right edge, and those 18 pixels
		// leave room for the arrow drawn at right minus 12.
		canvas.drawText(String.valueOf(vehicleDto.getMoreStatusInfo()), cursorX,
				cursorY, getStatusTextPaint());
		// draw more arrow
		cursorX = rect.right - 12;
		// Centres the arrow vertically in the body of the box, excluding the tail, then raises it
		// 5 pixels.
		cursorY = rect.top + (windowsHeight - calloutHeight)/2 - 5;
		canvas.drawBitmap(bmpMoreArrow, cursorX, cursorY, null);
	}

	@Override
	public boolean pointInObject(Point pt, LatLng latLng) {
		return false;
	}

	private TextPaint getAddressTextPaint() {
		if (textPaint == null)
			textPaint = new TextPaint();
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setTextSize(14);
		return textPaint;
	}

	/**
	 * This returns the same object as getAddressTextPaint, restyled with the vehicle's status
	 * color and scaled size. Anything still holding that paint, such as the address layout, sees
	 * the change.
	 */
	private TextPaint getStatusTextPaint() {
		if (textPaint == null)
			textPaint = new TextPaint();
		textPaint.setColor(vehicleDto.getVehicleStatusColor());
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(Typeface.DEFAULT);
		textPaint.setTextSize(12 * scalingLevel);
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

	/**
	 * Returns the widest line of the layout, or 0 when it has no lines.
	 */
	private float getMaxLineWidth(StaticLayout layout) {
		float maxLine = 0;
		int lineCount = layout.getLineCount();
		for (int i = 0; i < lineCount; i++) {
			float lineWidth = layout.getLineWidth(i);
			if (lineWidth > maxLine) {
				maxLine = layout.getLineWidth(i);
			}
		}
		return maxLine;
	}

	public Rect getRect() {
		return rect;
	}

	public float getScalingLevel() {
		return scalingLevel;
	}

	/**
	 * Clamps the value to the range 1 to 2. For example, 0.5 becomes 1 and 3 becomes 2, and NaN
	 * fails both comparisons so it becomes 2.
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
