/*
 * Shows a button that centres the map on the device position and draws that position as a marker.
 * Location fixes arrive through onMyLocationChanged and are stored in mCurrentLocation.
 * updateGPSLocationObject then copies the fix into the one GPSLocation object, kept in a layer
 * that is created lazily and added to the map on first use. The first fix, or a button press,
 * moves the map to the fix. Each later fix only redraws the map, and only when the fix is inside
 * the visible area.
 */
package com.jalrolix.maps.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalrolix.maps.MapView;
import com.jalrolix.maps.Projection;
import com.jalrolix.maps.base.LatLng;
import com.jalrolix.maps.base.LatLngBounds;
import com.jalrolix.maps.layers.MapLayer;
import com.jalrolix.maps.objects.MapObject;
import com.jalrolix.maps.util.AppInfo;
import com.jalrolix.maps.util.BitmapUtils;

public class GPSControl extends BaseControl {

	// GPS layer + GPS LOCATION
	public class GPSLocationLayer extends MapLayer<GPSLocation> {
	}

	/**
	 * Map object that draws one fix. It draws an accuracy circle, then a rotated arrow when the
	 * fix has a bearing, or a plain point icon when it does not.
	 */
	public class GPSLocation extends MapObject {

		private Location mLocation = null;

		private Bitmap mLocationIcon = null;
		private Bitmap mDirectionArrowIcon = null;
		private final Paint mCirclePaint = new Paint();
		private final Paint mIconPaint = new Paint();

		private final Matrix mMatrixCanvas = new Matrix();
		private final Matrix matrixRotation = new Matrix();
		/**
		 * Reused buffer for the nine entries of the canvas matrix, so draw allocates no array per
		 * frame.
		 */
		private final float[] mMatrixValues = new float[9];

		public GPSLocation() {
			initResource();
		}

		public GPSLocation(Location location) {
			this.mLocation = location;
			initResource();
		}

		@Override
		public void destroy() {
			mLocation = null;
			if (mLocationIcon != null) {
				mLocationIcon.recycle();
				mLocationIcon = null;
			}

			if (mDirectionArrowIcon != null) {
				mDirectionArrowIcon.recycle();
				mDirectionArrowIcon = null;
			}
			mLocationIcon = null;
			super.destroy();
		}

		public Location getLocation() {
			return this.mLocation;
		}

		public void setLocation(Location location) {
			this.mLocation = location;
		}

		public LatLng getPosition() {
			return mLocation == null ? null : new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, Projection proj, LatLngBounds mapViewBoundary) {
			// Nothing is drawn before a fix is set or when the fix lies outside the visible
			// boundary.
			if (mLocation != null) {
				LatLng ptGPS = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
				if (mapViewBoundary.contains(ptGPS)) {
					Point pt = proj.toViewPixel(ptGPS);
					float accuracy = 0;
					if (mLocation.hasAccuracy()) {
						accuracy = mLocation.getAccuracy();
					}
					// The accuracy in metres becomes a pixel radius at the equator, scaled by the
					// map's own scale factor. An absent accuracy stays 0, so no circle is drawn.
					float radius = (float) proj.metersToEquatorPixels(accuracy) * mapView.getScaleMap();
					if (radius > 0) {
						// The alpha given here is replaced just below: the fill is drawn at alpha
						// 50, then the same circle is outlined at alpha 150.
						mCirclePaint.setARGB(0, 100, 100, 255);
						mCirclePaint.setAntiAlias(true);
						mCirclePaint.setAlpha(50);
						mCirclePaint.setStyle(Paint.Style.FILL);
						canvas.drawCircle(pt.x, pt.y, radius, mCirclePaint);
						mCirclePaint.setAlpha(150);
						mCirclePaint.setStyle(Paint.Style.STROKE);
						canvas.drawCircle(pt.x, pt.y, radius, mCirclePaint);
					}

					if (mLocation.hasBearing()) {
						if (mDirectionArrowIcon != null) {
							// Integer halving comes first; for a 41-pixel-wide arrow this gives 20
							// - 0.5 = 19.5.
							final float directionIconCenterX = (mDirectionArrowIcon.getWidth() / 2) - 0.5f;
							final float directionIconCenterY = (mDirectionArrowIcon.getHeight() / 2) - 0.5f;

							// ===================== rotation + zoom
							canvas.getMatrix(mMatrixCanvas);
							mMatrixCanvas.getValues(this.mMatrixValues);

							// The steps run in order: rotate by the bearing about the icon centre,
							// move that centre to the origin, divide out the canvas scale, then
							// move it to the fix pixel. Dividing out the canvas scale keeps the
							// arrow the same size at any zoom; with a canvas scale of 2 the arrow
							// is scaled by 0.5.
							matrixRotation.setRotate(mLocation.getBearing(), directionIconCenterX, directionIconCenterY);
							matrixRotation.postTranslate(-directionIconCenterX, -directionIconCenterY);
							matrixRotation.postScale(1 / mMatrixValues[Matrix.MSCALE_X], 1 / mMatrixValues[Matrix.MSCALE_Y]);
							matrixRotation.postTranslate(pt.x, pt.y);
							canvas.drawBitmap(mDirectionArrowIcon, matrixRotation, null);

						}
					} else {
						if (mLocationIcon != null) {
							// The icon is centred on the fix pixel by subtracting half its width
							// and half its height.
							canvas.drawBitmap(mLocationIcon, pt.x - mLocationIcon.getWidth() / 2, pt.y - mLocationIcon.getHeight() / 2, mIconPaint);
						}
					}
				}
			}
		}

		@Override
		public boolean pointInObject(Point point, LatLng latlng) {
			// Returning false means the marker never reports a hit for a tap.
			return false;
		}

		private void initResource() {
			mLocationIcon = BitmapUtils.fromAsset("vtmap_ic_location_point");
			mDirectionArrowIcon = BitmapUtils.fromAsset("vtmap_ic_location_direction");
		}
	}

	private ImageButton btnGPS;
	private Location mCurrentLocation = null;

	// GPS Control
	private GPSLocationLayer gpsLocationLayer = null;

	/**
	 * Zoom level applied after the map finishes moving to the device position.
	 */
	private int ZOOM_LEVEL_DEFAULT = 15;

	public GPSControl(Context context) {
		super(context);
		createControl(context);
	}

	public GPSControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		createControl(context);
	}

	public GPSControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createControl(context);
	}

	public void setEnabled(boolean enabled) {
		if (btnGPS != null) {
			btnGPS.setEnabled(enabled);
		}
	}

	@Override
	protected void createControl(Context context) {
		this.setGravity(Gravity.TOP | Gravity.LEFT);
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setPadding(5, 5, 5, 0);
		this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		btnGPS = new ImageButton(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnGPS.setLayoutParams(params);
		btnGPS.setPadding(10, 5, 10, 12);
		btnGPS.setScaleType(ImageView.ScaleType.FIT_CENTER);

		btnGPS.setImageResource(AppInfo.getDrawableResourceID("vtmap_ic_btn_gps"));
		btnGPS.setBackgroundResource(AppInfo.getDrawableResourceID("vtmap_gps_button"));

		// An app listener gets the press first; returning true from it skips the built-in move to
		// the device position.
		btnGPS.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMapView != null) {
					boolean ret = false;

					MapView.OnMyLocationButtonClickListener listener = mMapView.getMyLocationButtonClickListener();
					if (listener != null) {
						ret = listener.onMyLocationButtonClick();
					}

					if (!ret) {
						gotoMyLocation();
					}
				}
			}
		});

		this.addView(btnGPS, params);
	}

	@Override
	public void destroyControl() {
		this.removeAllViews();
		mMapView = null;
		mCurrentLocation = null;
		btnGPS = null;
	}

	@Override
	public int getControlType() {
		return TYPE_CONTROL_GPS;
	}

	@Override
	public void updateControl() {
	}

	/**
	 * Returns null until the first non-null fix has been received.
	 */
	public LatLng getMyLocation() {
		return mCurrentLocation == null ? null : new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
	}

	public void gotoMyLocation() {
		// Without a fix the user gets a long toast and the map is left unchanged.
		if (mCurrentLocation == null) {
			String message = AppInfo.getStringFromResource("vtmap_gpssetting_no_location_message", "No GPS Location");
			Toast.makeText(AppInfo.getAppContext(), message, Toast.LENGTH_LONG).show();
			return;
		}

		updateGPSLocationObject();

		if (mMapView != null) {

			// A one-shot listener is installed before moveTo so that the end of this move fires
			// it. On that event it sets the centre, zooms to ZOOM_LEVEL_DEFAULT and removes
			// itself, so later user moves are not affected.
			mMapView.setMapEventListenerEx(new MapView.MapEventListenerEx() {
				@Override
				public void onZoomStart() {
				}

				@Override
				public void onZoomEnd() {
				}

				@Override
				public void onMoveStart() {
				}

				@Override
				public void onMoveEnd() {
					mMapView.setCenter(getMyLocation());
					mMapView.zoomTo(ZOOM_LEVEL_DEFAULT);
					mMapView.setMapEventListenerEx(null);
				}
			});

			mMapView.moveTo(getMyLocation());
		}
	}

	public void updateMyLocation() {
		if (mMapView != null) {
			LatLng pt = getMyLocation();
			if (pt != null) {
				// update GPS Location object
				updateGPSLocationObject();

				// Redrawing is skipped when the fix is off screen, because draw would not show it
				// there.
				LatLngBounds b = mMapView.getProjection().getViewBoundary();
				if (b.contains(pt)) {
					mMapView.refresh();
				}

			}
		}
	}

	/**
	 * A null fix never replaces the stored one. The first non-null fix moves the map to the device
	 * position; later non-null fixes only update the marker. For example, null then A then B
	 * gives: nothing, a move to A, then a marker update to B.
	 */
	public void onMyLocationChanged(Location location) {
		boolean isFirst = (mCurrentLocation == null);
		if (location != null) {
			mCurrentLocation = location;
		}

		if (isFirst && (mCurrentLocation != null)) {
			gotoMyLocation();
		} else {
			if (location != null) {
				updateMyLocation();
			}
		}
	}

	// Internal Use for Draw to Screen

	private GPSLocation updateGPSLocationObject() {
		// Returns null and creates no layer when no map is attached. Otherwise the layer is added
		// to the map only once, and its first object is reused, so at most one marker exists.
		GPSLocation objLocation;
		if (mMapView == null) {
			objLocation = null;
		} else {
			if (gpsLocationLayer == null) {
				gpsLocationLayer = new GPSLocationLayer();
				mMapView.addLayer(gpsLocationLayer);
			}
			if (gpsLocationLayer.getMapObjectTotal() > 0) {
				objLocation = gpsLocationLayer.getMapObject(0, 0);
				objLocation.setLocation(mCurrentLocation);
			} else {
				objLocation = new GPSLocation(mCurrentLocation);
				gpsLocationLayer.add(objLocation);
			}
		}
		return objLocation;
	}

	public void showGPSSettingsAlert() {
		// Built on this view's context, the screen that shows the map.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());

		// Setting Dialog Title
		String title = AppInfo.getStringFromResource("vtmap_gpssetting_alert_title", "GPS Setting");
		alertDialog.setTitle(title);

		// Setting Dialog Message
		String message = AppInfo.getStringFromResource("vtmap_gpssetting_alert_message", "GPS is not enabled. Do you want to go to settings menu?");
		alertDialog.setMessage(message);

		// On pressing Settings button
		String btnSettingTitle = AppInfo.getStringFromResource("vtmap_gpssetting_alert_button_setting", "Setting");
		alertDialog.setPositiveButton(btnSettingTitle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens the system location-source settings screen.
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				getContext().startActivity(intent);
			}
		});

		// on pressing cancel button
		String btnCancelTitle = AppInfo.getStringFromResource("vtmap_gpssetting_alert_button_cancel", "Cancel");
		alertDialog.setNegativeButton(btnCancelTitle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		// Showing Alert Message
		alertDialog.show();
	}

}
