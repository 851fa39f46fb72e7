/*
 * Represents one point marker: it keeps all its settings in a private MarkerOptions copy, draws
 * its icon at the projected position shifted by an anchor, and can open an info window pointing at
 * the icon. Rotation is done once and the rotated icon and anchors are cached in the options
 * object, which clears that cache when icon, anchor or rotation change. draw and showInfoWindow
 * both read this cache, and draw fills it. draw also records the screen rectangle the icon
 * covered, and setPosition keeps a single-point boundary in step with the position.
 */
package com.jalrolix.maps.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.jalrolix.maps.MapView;
import com.jalrolix.maps.Projection;
import com.jalrolix.maps.base.LatLng;
import com.jalrolix.maps.base.LatLngBounds;
import com.jalrolix.maps.layers.InfoBoxLayer;
import com.jalrolix.maps.layers.MapLayer;
import com.jalrolix.maps.util.BitmapUtils;
import com.jalrolix.maps.util.RotationUtils;

public class Marker extends MapObject {

	protected Object userData;
	protected static final String MARKER_OBJECT_ID = "M";
	/**
	 * Used whenever the options hold no icon, both for drawing and for sizing the info-window
	 * offset.
	 */
	protected static Bitmap defaultIcon = BitmapUtils.defaultMarker();
	/**
	 * One Paint object, static, so every marker draws its icon through it.
	 */
	protected static Paint defaultPaint = new Paint();
	/**
	 * Window from the latest successful showInfoWindow; hideInfoWindow drops it only after removal
	 * succeeds.
	 */
	protected InfoWindow window = null;
	private MarkerOptions options = null;
	/**
	 * Screen rectangle of the icon from the most recent draw; null before the first draw and after
	 * destroy.
	 */
	protected Rect rect = null;
	protected static int zCounterMarkerObject = 0;

	public Marker(MarkerOptions options) {

		zCounter--;
		// Ids are the "M" prefix plus a static count of markers created so far, giving M0, M1, M2
		// in creation order.
		mId = MARKER_OBJECT_ID + zCounterMarkerObject;
		zCounterMarkerObject++;

		// Copying means later edits to the caller's MarkerOptions object do not reach this marker;
		// only the userData reference stays shared, since clone copies it as is.
		if (options != null)
			this.options = options.clone();
		else
			this.options = new MarkerOptions();

		zIndex = this.options.getZIndex();

		// The boundary is derived from the position, so it can only be built once options are in
		// place.
		updateBoundary();
	}

	/**
	 * Shows a window only when the title is non-null and non-empty, otherwise returns false. The
	 * window anchor is the offset from the marker's geographic point to the icon's info point, by
	 * default the top middle of the icon.
	 */
	public boolean showInfoWindow(MapView mapView) {
		boolean ret = false;
		String title = options.getTitle();
		if (null != title && 0 != title.length()) {

			InfoWindowOptions infoOpt = new InfoWindowOptions(title,
					this.getPosition());

			infoOpt.snippet(options.getDescription());

			// Lay ra icon. (if() de nho lai phan code)
			Bitmap anchorBmp = this.getIcon();
			if (anchorBmp == null)
				anchorBmp = defaultIcon;

			// Vi tri cua anchor la (0,0), ma vi tri cua con tro Anchor info cua
			// marker lai o giua duoi, nen can phai tinh lai
			Point realAnchor = new Point();
			// Example: a 40x60 icon with anchor (20,60) gives (40/2-20, -60) = (0,-60), the top
			// middle; with no anchor the bottom-middle default yields the same (0,-height).
			if (this.options.getRotation() == 0.0f) {
				if (this.getAnchor() != null) {
					realAnchor.x = anchorBmp.getWidth() / 2
							- this.getAnchor().x;
					realAnchor.y = -this.getAnchor().y;
				} else {
					realAnchor.x = 0;
					realAnchor.y = -anchorBmp.getHeight();

				}
			} else {

				// The rotated info anchor is cached in options until the icon, anchor, rotation or
				// info anchor changes. _getRotatedAnchor() is filled in by draw().
				Point infoAnchorPoint = options._getRotatedInfoAnchor();
				if (infoAnchorPoint == null) {

					RotationUtils mRotMatrix = new RotationUtils(
							this.getRotation(), null);
					// Without an explicit info anchor the top middle of the unrotated icon,
					// (width/2, 0), is rotated.
					infoAnchorPoint = this.options.getInfoWindowAnchor();
					if (infoAnchorPoint == null) {
						infoAnchorPoint = new Point();
						infoAnchorPoint.x = (int) (anchorBmp.getWidth() / 2);
						infoAnchorPoint.y = 0;
					}
					infoAnchorPoint = mRotMatrix.rotate(infoAnchorPoint,
							anchorBmp.getWidth(), anchorBmp.getHeight());
					options._setRotatedInfoAnchor(infoAnchorPoint);
				}

				// Without a draw since the last change, the rotated anchor is worked out here as
				// draw() does, from the anchor or the bottom middle.
				Point rotatedAnchor = options._getRotatedAnchor();
				if (rotatedAnchor == null) {
					// Computed here but not stored, so the next draw still does its own rotation
					// and fills the cache.
					rotatedAnchor = new RotationUtils(this.getRotation(), null).rotate(
							this.getAnchor() != null ? this.getAnchor()
									: new Point(anchorBmp.getWidth() / 2, anchorBmp.getHeight()),
							anchorBmp.getWidth(), anchorBmp.getHeight());
				}
				// Both points are in the rotated icon's pixel space, so their difference places
				// the info point relative to the draw anchor, which sits on the geographic
				// position.
				realAnchor.x = (int) (infoAnchorPoint.x - rotatedAnchor.x);
				realAnchor.y = (int) (infoAnchorPoint.y - rotatedAnchor.y);

			}

			infoOpt.anchor(realAnchor);
			window = new InfoWindow(infoOpt);
			mapView.showInfoWindow(window);
			ret = true;
		}
		return ret;
	}

	/**
	 * Returns true only when a window exists and its remove() succeeded; after a failed removal
	 * the reference is kept so a later call can try again.
	 */
	public boolean hideInfoWindow() {
		boolean ret = false;

		if (null != window) {

			ret = window.remove();
			if (ret)
				window = null;
		}

		return ret;
	}

	/**
	 * Shown means the window's layer is of exactly the InfoBoxLayer class (a subclass does not
	 * match) and that layer still contains the window.
	 */
	public boolean isInfoWindowShown() {
		if (this.window == null)
			return false;
		if (null != window.getLayer()) {
			MapLayer<? extends MapObject> mapLayer = window.getLayer();
			if (mapLayer.getClass().equals(InfoBoxLayer.class)) {
				InfoBoxLayer infoLayer = (InfoBoxLayer) window.getLayer();
				if (infoLayer.contains(window))
					return true;
			}

		}
		return false;
	}

	public void setPosition(LatLng value) {
		this.options.position(value);
		// Only the position feeds the boundary, so this is the one setter that refreshes it.
		updateBoundary();
	}

	public LatLng getPosition() {
		return this.options.getPosition();
	}

	public void setTitle(String value) {
		this.options.title(value);
	}

	public String getTitle() {
		return this.options.getTitle();
	}

	public void setDescription(String value) {
		this.options.description(value);
	}

	public String getDescription() {
		return this.options.getDescription();
	}

	public void setAnchor(Point value) {
		// MarkerOptions.anchor clears the cached rotated icon and anchors, so the next draw
		// rotates again; setIcon and setRotation do the same.
		this.options.anchor(value);
	}

	public Point getAnchor() {
		return this.options.getAnchor();
	}

	public void setIcon(Bitmap value) {
		this.options.icon(value);
	}

	/**
	 * Never hands back null while a default icon exists; final, so subclasses cannot change the
	 * fallback that draw and showInfoWindow rely on.
	 */
	public final Bitmap getIcon() {
		Bitmap ret = this.options.getIcon();
		if (ret == null)
			ret = defaultIcon;
		return ret;
	}

	public void setVisible(boolean value) {
		this.options.visible(value);
	}

	public boolean isVisible() {
		return this.options.isVisible();
	}

	public void setDraggable(boolean value) {
		this.options.draggable(value);
	}

	public boolean isDraggable() {
		return this.options.isDraggable();
	}

	public void setUserData(Object value) {
		this.options.userData(value);
	}

	public Object getUserData() {
		return this.options.getUserData();
	}

	/**
	 * Here mBoundary is the visible area passed in, not the field of the same name; the marker is
	 * skipped when it has no position, is hidden, or lies outside that area.
	 */
	@Override
	public void draw(Canvas canvas, MapView mapView, Projection proj,
			LatLngBounds mBoundary) {

		if (this.options.getPosition() == null)
			return;
		if (!this.options.isVisible())
			return;

		// tinh vi tri cua no trong man hinh
		LatLng position = this.options.getPosition();
		if (!mBoundary.contains(position))
			return;

		Bitmap icon = getIcon();
		if (icon != null) {

			Point anchor = this.options.getAnchor();
			// Khi xoay goc, phai lay lai anchor, va icon
			if (getRotation() != 0.0f) {

				// Reuses the cached rotated icon and anchor when present; otherwise rotates once,
				// with the anchor defaulting to the bottom middle, and stores both so later frames
				// skip the bitmap rotation.
				if (this.options._isRotated()) {
					anchor = this.options._getRotatedAnchor();
					icon = this.options._getRotatedIcon();
				} else {
					if (anchor == null) {
						anchor = new Point();
						anchor.x = (int) (icon.getWidth() / 2);
						anchor.y = (int) icon.getHeight();
					}
					RotationUtils mRotMatrix = new RotationUtils(
							getRotation(), null);
					Bitmap rotatedIcon = mRotMatrix.rotate(icon);
					anchor = mRotMatrix.rotate(anchor, icon.getWidth(),
							icon.getHeight());
					icon = rotatedIcon;
					this.options._setRotatedIcon(icon, anchor);
				}

			}

			// Example: position at pixel (100,200), a 40x60 icon and anchor (20,60) give top-left
			// (80,140) and rect (80,140,120,200).
			Point pt = proj.toViewPixel(position);

			if (anchor != null) {
				
				pt.x -= anchor.x;
				pt.y -= anchor.y;
				
			} else {
				
				// vi tri neo default
				pt.x -= icon.getWidth() / 2;
				pt.y -= icon.getHeight();
				
			}

			// Stored for getRect; it reflects the last drawn frame, not later position changes.
			rect = new Rect(pt.x, pt.y, pt.x + icon.getWidth(), pt.y
					+ icon.getHeight());
			canvas.drawBitmap(icon, pt.x, pt.y, defaultPaint);
		}

	}

	@Override
	public void destroy() {

		// Nearly every method dereferences options, so the marker must not be used after destroy.
		rect = null;
		this.options = null;

		super.destroy();
	}

	/**
	 * The boundary is a zero-size box at the position, or null while there is no position.
	 */
	private void updateBoundary() {

		mBoundary = null;

		if (this.options.getPosition() != null)
			mBoundary = new LatLngBounds(this.options.getPosition(),
					this.options.getPosition());
	}

	public Rect getRect() {
		return rect;
	}

	/**
	 * Markers never report a hit through this geometric test.
	 */
	@Override
	public boolean pointInObject(Point pixelPoint, LatLng tapPoint) {
		return false;
	}

	public void setRotation(float value) {
		this.options.rotation(value);
	}

	public float getRotation() {
		return this.options.getRotation();
	}

	/**
	 * The same instance is equal; otherwise only an object of exactly the Marker class with the
	 * same zIndex goes on to the option-by-option comparison.
	 */
	@Override
	public boolean equals(Object obj) {

		boolean ret = false;
		if (obj == null)
			return false;

		if (this == obj)
			ret = true;
		else if (false == Marker.class.equals(obj.getClass()))
			// Kiem tra xem co cung la Marker hay ko
			return false;
		else if (((Marker) obj).zIndex != zIndex)
			// zIndex khac nhau chac chan ko bang
			return false;
		else {
			// Kiem tra tung thanh phan
			// #1.Kiem tra MarkerOptions
			MarkerOptions input = ((Marker) obj).options;
			if (input == null ^ options == null)
				return false;

			if (input != null && options != null) {
				// Kiem tra tung thanh phan trong nay

				if (input.getPosition() == null
						|| options.getPosition() == null) {
					if (!input.getPosition().equals(options.getPosition())) {
						return false;
					}
				}
				if (input.getPosition() != null
						|| options.getPosition() != null) {
					return false;
				}
				if (input.isDraggable() != options.isDraggable()) {
					return false;
				}
				if (input.isVisible() != options.isVisible()) {
					return false;
				}
				if (input.getTitle() == null || options.getTitle() == null) {
					if (!input.getTitle().equals(options.getTitle())) {
						return false;
					}
				}
				if (input.getTitle() != null || options.getTitle() != null) {
					return false;
				}
				if (input.getDescription() == null
						|| options.getDescription() == null) {
					if (!input.getDescription().equals(
							options.getDescription())) {
						return false;
					}
				}
				if (input.getDescription() != null
						|| options.getDescription() != null) {
					return false;
				}
				if (input.getAnchor() == null || options.getAnchor() == null) {
					if (!input.getAnchor().equals(options.getAnchor())) {
						return false;
					}
				}
				if (input.getAnchor() != null || options.getAnchor() != null) {
					return false;
				}
				if (input.getIcon() == null || options.getIcon() == null) {
					if (!input.getIcon().equals(options.getIcon())) {
						return false;
					}
				}
				if (input.getIcon() != null || options.getIcon() != null) {
					return false;
				}
				if (input.getRotation() != options.getRotation()) {
					return false;
				}

				ret = true;

			} else
				ret = false;
		}
		return ret;
	}
}
