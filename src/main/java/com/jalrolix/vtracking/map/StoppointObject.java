/*
 * Map object that draws a stop-point icon centred on the latitude and longitude held in its
 * StopPointDTO. The icon is decoded once in the constructor from the resource the DTO names. Each
 * draw records the drawn bounds in rect, which a layer reads through getRect for tap hit-testing,
 * because pointInObject always answers false. rect is null until the first draw.
 */
package com.jalrolix.vtracking.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.jalrolix.maps.MapView;
import com.jalrolix.maps.Projection;
import com.jalrolix.maps.base.LatLng;
import com.jalrolix.maps.base.LatLngBounds;
import com.jalrolix.maps.objects.MapObject;
import com.jalrolix.vtracking.common.GlobalInfo;
import com.jalrolix.vtracking.dto.StopPointDTO;

/**
 * Đối tượng StoppointObject
 * 
 */
public class StoppointObject extends MapObject {

	private StopPointDTO stoppointDto;
	private Bitmap icon;
	private Rect rect;

	public StopPointDTO getStoppointDto() {
		return stoppointDto;
	}

	public void setStoppointDto(StopPointDTO stoppointDto) {
		this.stoppointDto = stoppointDto;
	}

	public StoppointObject(StopPointDTO stoppointDto) {
		this.stoppointDto = stoppointDto;
		icon = BitmapFactory.decodeResource(GlobalInfo.getInstance().getResources(), this.stoppointDto.getStoppointResource());
	}

	@Override
	public boolean pointInObject(Point point, LatLng geoPoint) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, Projection pj, LatLngBounds latLngBounds) {
		LatLng ptGps = new LatLng(stoppointDto.getLatitude(), stoppointDto.getLongitude());
		// The position is projected to view pixels on each draw, so the icon tracks the current
		// map view.
		Point pt = pj.toViewPixel(ptGps);
		// Offsetting by half the icon size centres it, for example a 24x24 icon at (50,80) is
		// drawn from (38,68).
		canvas.drawBitmap(icon, pt.x - icon.getWidth() / 2, pt.y - icon.getHeight() / 2, new Paint());
		rect = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		// Offsetting a rect that starts at (0,0) gives the drawn area, (38,68)-(62,92) in the
		// example above.
		rect.offset(pt.x - icon.getWidth() / 2, pt.y - icon.getHeight() / 2);
	}

	public Rect getRect() {
		return rect;
	}

}
