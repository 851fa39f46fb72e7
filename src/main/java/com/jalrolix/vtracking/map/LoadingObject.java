package com.jalrolix.vtracking.map;

import android.graphics.Canvas;
import android.graphics.Color;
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
import com.jalrolix.vtracking.dto.StopPointDTO;
import com.jalrolix.vtracking.dto.VehicleDTO;
import com.jalrolix.vtracking.utils.StringUtil;
import com.jalrolix.vtrackingoto.R;

/**
 * Đối tượng Loading
 * 
 */
public class LoadingObject extends MapObject {
	private TextPaint textPaint;
	private Paint bgPaint;
	/**
	 * Selects which DTO draw reads, 1 for vehicleDto and 2 for stoppointDto. Each constructor sets
	 * it together with the matching DTO.
	 */
	private int type;
	/**
	 * width and height are recomputed on every draw from the measured text, so they hold the last
	 * drawn bubble size.
	 */
	private int width;
	private int height;

	/**
	 * 1: xe. 2: stoppoint
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	private StopPointDTO stoppointDto;

	public StopPointDTO getStoppointDto() {
		return stoppointDto;
	}

	public void setStoppointDto(StopPointDTO vehicleDto) {
		this.stoppointDto = vehicleDto;
	}

	private VehicleDTO vehicleDto;

	public VehicleDTO getVehicleDto() {
		return vehicleDto;
	}

	public void setVehicleDto(VehicleDTO vehicleDto) {
		this.vehicleDto = vehicleDto;
	}

	/**
	 * khoi tao
	 */
	public LoadingObject(VehicleDTO vehicleDto) {
		type = 1;
		this.vehicleDto = vehicleDto;
	}

	/**
	 * khoi tao
	 */
	public LoadingObject(StopPointDTO stopPointDTO) {
		type = 2;
		stoppointDto = stopPointDTO;
	}

	@Override
	public boolean pointInObject(Point point, LatLng geoPoint) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, Projection pj, LatLngBounds latLngBounds) {
		// Only the DTO that matches type is read, so type must agree with the DTO that was
		// actually set.
		Point selDestinationOffset = pj.toViewPixel(type == 1 ? new LatLng(vehicleDto.getLatitude(), vehicleDto.getLongitude())
				: new LatLng(stoppointDto.getLatitude(), stoppointDto.getLongitude()));
		// Lifts the callout tip 10 pixels above the projected point.
		selDestinationOffset.set(selDestinationOffset.x, selDestinationOffset.y - 10);
		int TEXT_OFFSET_X = 10;
		int TEXT_OFFSET_Y = 10;
		// background
		Rect rectLoading = new Rect();
		// Measures the pixel bounds of the localized loading string with the same paint used to
		// draw it, so the bubble fits the text.
		getLoadingTextPaint().getTextBounds(StringUtil.getString(R.string.LOADING), 0, StringUtil.getString(R.string.LOADING).length() // text length
				, rectLoading);// rectLoading is the bounding rect

		int textWidthLoading = rectLoading.width();
		int textHeightLoading = rectLoading.height();
		int calloutHeight = 15;

		// For text measuring 50x11, width is 10+50+10=70 and height is 10+11+10+15=46, where 15 is
		// the height of the pointer below the text box.
		width = TEXT_OFFSET_X + textWidthLoading + TEXT_OFFSET_X;
		height = TEXT_OFFSET_Y + textHeightLoading + TEXT_OFFSET_Y + calloutHeight;

		RectF bubble = new RectF(0, 0, width, height);
		// Centres the bubble horizontally over the tip, with its bottom on the tip: a tip at
		// (200,300) gives a bubble of (165,254)-(235,300).
		bubble.offset(selDestinationOffset.x - width / 2, selDestinationOffset.y - height);
		canvas.save();
		Path p = new Path();

		// Dau nhon cua callout (phan r
		// a dich chuyen con tro)
		p.moveTo(selDestinationOffset.x, selDestinationOffset.y);
		// The path runs from the tip to the pointer's left base at x-10, out to the box's left
		// edge, up and across the top, down the right side, then back to the pointer's right base
		// at x+10. Closing it returns to the tip.
		p.lineTo(selDestinationOffset.x - 10, selDestinationOffset.y - calloutHeight);
		p.lineTo(bubble.left, bubble.bottom - calloutHeight);

		// Phan tren callout (co 4 canh)
		p.lineTo(bubble.left, bubble.top);
		p.lineTo(bubble.right, bubble.top);

		// Phan duoi day callout (cung phan r
		// a dich chuyen con tro)
		// bat dau lai ve phia ben trai
		p.lineTo(bubble.right, bubble.bottom - calloutHeight);// phia
																// ben
																// phai
		p.lineTo(selDestinationOffset.x + 10, selDestinationOffset.y - calloutHeight);
		p.close();

		canvas.drawPath(p, getBgPaint());
		canvas.restore();

		// vehicle loading
		float xxLoading = bubble.left + TEXT_OFFSET_X;
		// The text baseline sits below the top padding by the text height: 254+10+11=275 in the
		// example.
		float yyLoading = bubble.top + TEXT_OFFSET_Y + textHeightLoading;
		canvas.drawText(StringUtil.getString(R.string.LOADING), xxLoading, yyLoading, getLoadingTextPaint());
	}

	/**
	 * The paint is created lazily and its colour, antialiasing, bold face and size are reapplied
	 * on every call.
	 */
	private TextPaint getLoadingTextPaint() {
		if (textPaint == null) {
			textPaint = new TextPaint();
		}
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setTextSize(14);
		return textPaint;
	}

	private Paint getBgPaint() {
		if (bgPaint == null) {
			bgPaint = new Paint();
		}
		// Opaque dark grey fill for the callout background.
		bgPaint.setColor(0xFF3C3C3B);
		bgPaint.setAntiAlias(true);
		return bgPaint;
	}

}
