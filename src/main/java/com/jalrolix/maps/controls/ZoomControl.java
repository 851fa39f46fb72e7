package com.jalrolix.maps.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.jalrolix.maps.util.AppInfo;

/**
 * Zoom in/out button pair anchored to the bottom-right of its parent, with zoom out stacked under
 * zoom in.
 */
public class ZoomControl extends BaseControl {
	// Button zoom in
	private ImageButton btnZoomIn = null;

	// Button zoom out
	private ImageButton btnZoomOut = null;

	// ID button zoom in
	private static int BTN_ZOOMIN_ID = 1;

	// ID button zoom out
	private static int BTN_ZOOMOUT_ID = 2;

	/**
	 * Tạo 1 control zoom in zoom out với context truyền vào
	 * 
	 * @param context
	 *            : Context truyền vào
	 */
	public ZoomControl(Context context) {
		super(context);
		// Builds the buttons right away, so they exist as soon as the constructor returns.
		createControl(context);
	}

	/**
	 * Khởi tạo control zoom in zoomout
	 * 
	 * @param context
	 *            : Context truyền vào
	 */
	@Override
	protected void createControl(Context context) {
		this.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		this.setPadding(5, 5, 5, 5);

		btnZoomIn = new ImageButton(context);
		btnZoomIn.setImageResource(AppInfo
				.getDrawableResourceID("vtmap_ic_btn_zoomin"));
		btnZoomIn
				.setBackgroundResource(AppInfo
						.getDrawableResourceID("vtmap_zoom_control_button"));
		// This id must match the one the zoom-out rules point to, or RelativeLayout cannot place
		// zoom out relative to it.
		btnZoomIn.setId(BTN_ZOOMIN_ID);
		RelativeLayout.LayoutParams paramsZoomIn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		btnZoomIn.setLayoutParams(paramsZoomIn);
		btnZoomIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mMapView is null until a map is attached and again after destroyControl, so
				// clicks in those states do nothing.
				if (mMapView != null) {
					mMapView.zoomIn();
				}
			}
		});
		addView(btnZoomIn, paramsZoomIn);

		btnZoomOut = new ImageButton(context);
		btnZoomOut.setImageResource(AppInfo
				.getDrawableResourceID("vtmap_ic_btn_zoomout"));
		btnZoomOut
				.setBackgroundResource(AppInfo
						.getDrawableResourceID("vtmap_zoom_control_button"));
		btnZoomOut.setId(BTN_ZOOMOUT_ID);
		RelativeLayout.LayoutParams paramsZoomOut = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Zoom out sits directly below zoom in and shares its right edge, so the two form one
		// column.
		paramsZoomOut.addRule(RelativeLayout.ALIGN_RIGHT, BTN_ZOOMIN_ID);
		paramsZoomOut.addRule(RelativeLayout.BELOW, BTN_ZOOMIN_ID);
		btnZoomOut.setLayoutParams(paramsZoomOut);
		btnZoomOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMapView != null) {
					mMapView.zoomOut();
				}
			}
		});
		addView(btnZoomOut, paramsZoomOut);
	}

	@Override
	public void updateControl() {
	}

	@Override
	public int getControlType() {
		return TYPE_CONTROL_ZOOM;
	}

	/**
	 * Cho phép button zoomIn enabled hay ko
	 * 
	 * @param enabled
	 *            : có cho enable hay ko
	 */
	public void setZoomInEnabled(boolean enabled) {
		// The button is null after destroyControl, so this call is then a no-op.
		if (btnZoomIn != null) {
			btnZoomIn.setEnabled(enabled);
		}
	}

	/**
	 * Cho phép button zoomOut enabled hay ko
	 * 
	 * @param enabled
	 *            : có cho enable hay ko
	 */
	public void setZoomOutEnabled(boolean enabled) {
		if (btnZoomOut != null) {
			btnZoomOut.setEnabled(enabled);
		}
	}

	@Override
	public void destroyControl() {
		// Dropping the map reference first makes any click still queued hit the null check and
		// stop.
		mMapView = null;
		if (btnZoomIn != null) {
			removeView(btnZoomIn);
		}
		btnZoomIn = null;

		if (btnZoomOut != null) {
			removeView(btnZoomOut);
		}
		btnZoomOut = null;
	}
}
