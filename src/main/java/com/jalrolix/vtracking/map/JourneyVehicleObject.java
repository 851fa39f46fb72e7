/*
 * Map object that draws a vehicle icon centred on the latitude and longitude held in its
 * VehicleDTO. The icon bitmap is decoded once, in the constructor, from a status resource chosen
 * by the DTO. Each draw also rebuilds the on-screen bounds into rect, which a layer reads through
 * getRect for tap hit-testing, because pointInObject always answers false. rect stays null until
 * the first draw.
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
import com.jalrolix.vtracking.dto.VehicleDTO;

public class JourneyVehicleObject extends MapObject {

	private VehicleDTO vehicleDto;

	/**
	 * Đối tượng xe đi lịch sử hoặc san diem đến. Xem lịch sử trên bản đồ
	 */
	public VehicleDTO getVehicleDto() {
		return vehicleDto;
	}

	public void setVehicleDto(VehicleDTO vehicleDto) {
		this.vehicleDto = vehicleDto;
	}

	private Bitmap icon;
	private Rect rect;

	public JourneyVehicleObject(VehicleDTO vehicleDto) {
		this.vehicleDto = vehicleDto;
		icon = BitmapFactory.decodeResource(GlobalInfo.getInstance().getAppContext().getResources(), this.vehicleDto.getVehicleStatusResource());
	}

	public JourneyVehicleObject(VehicleDTO vehicleDto, int position) {
		this.vehicleDto = vehicleDto;
		// This constructor decodes the journey status resource rather than the plain vehicle
		// status resource.
		icon = BitmapFactory.decodeResource(GlobalInfo.getInstance().getAppContext().getResources(), this.vehicleDto.getVehicleJourneyStatusResource());
	}

	@Override
	public boolean pointInObject(Point point, LatLng geoPoint) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, Projection pj, LatLngBounds latLngBounds) {
		// The position is re-projected on every draw, so the icon follows panning and zooming.
		LatLng ptGps = new LatLng(vehicleDto.getLatitude(), vehicleDto.getLongitude());
		Point pt = pj.toViewPixel(ptGps);
		// Subtracting half the icon size centres it on the point, for example a 32x32 icon at
		// pixel (100,200) is drawn from (84,184).
		canvas.drawBitmap(icon, pt.x - icon.getWidth() / 2, pt.y - icon.getHeight() / 2, new Paint());
		rect = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		// offsetTo moves the rect's top-left to the icon's corner, giving (84,184)-(116,216) in
		// the example above, so hit tests match what was drawn.
		rect.offsetTo(pt.x - icon.getWidth() / 2, pt.y - icon.getHeight() / 2);
	}

	public Rect getRect() {
		return rect;
	}

}
