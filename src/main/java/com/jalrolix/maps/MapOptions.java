package com.jalrolix.maps;

import android.content.Context;
import android.util.AttributeSet;

import com.jalrolix.maps.util.MapConfig;

public class MapOptions {

    private int mMapType = MapConfig.MAP_TYPE_DEFAULT;
    private boolean mZoomControlEnabled = false;
    private boolean mZoomGesturesEnabled = true;
    private boolean mPanGesturesEnabled = true;
    private boolean mMapTypeControlEnabled = true;
    private boolean mGPSControlEnabled = false;
    private boolean mScaleControlEnabled = false;
    private boolean mAutoUpdateEnable = false;
    private boolean mShowUpdateControl = false;

    /**
     * Copies the map type and every control, gesture and update flag.
     */
    public MapOptions copy(MapOptions opts) {
        this.mMapType = opts.mMapType;
        this.mZoomControlEnabled = opts.mZoomControlEnabled;
        this.mZoomGesturesEnabled = opts.mZoomGesturesEnabled;
        this.mPanGesturesEnabled = opts.mPanGesturesEnabled;
        this.mMapTypeControlEnabled = opts.mMapTypeControlEnabled;
        this.mGPSControlEnabled = opts.mGPSControlEnabled;
        this.mScaleControlEnabled = opts.mScaleControlEnabled;
        this.mAutoUpdateEnable = opts.mAutoUpdateEnable;
        this.mShowUpdateControl = opts.mShowUpdateControl;
        return this;
    }

    /**
     * Set loại map muốn sử dụng. Mặc định loại map là bản đồ.
     * <p>
     * Loại bản đồ là một trong các loại:
     * <ul>
     * <li>MAP_TYPE_ROAD</li>
     * <li>MAP_TYPE_SATELLITE</li>
     * <li>MAP_TYPE_HYBRID</li>
     * <li>MAP_TYPE_TERRAIN</li>
     * </ul>
     *
     * @param mapType Loại bản đồ (hằng số {@see MapConfig})
     * @return MapOptions object.
     */
    public MapOptions mapType(int mapType) {
        this.mMapType = mapType;
        return this;
    }

    /**
     * Lấy lại loại bản đồ đã cấu hình.
     *
     * @return Loại bản đồ đã cấu hình.
     */
    public int getMapType() {
        return mMapType;
    }

    /**
     * Có cho sử dụng các nút +- để dùng zoom level hay không.
     * Giá trị mặc định là FALSE.
     *
     * @param enabled Bạn muốn hiển thị các nút zoom hay không.
     * @return MapOptions object.
     */
    public MapOptions zoomControlEnabled(boolean enabled) {
        this.mZoomControlEnabled = enabled;
        return this;
    }

    /**
     * Lấy lại giá trị cấu hình cho nút ZoomControl.
     */
    public boolean getZoomControlEnabled() {
        return this.mZoomControlEnabled;
    }

    /**
     * Có cho phép zoom map bằng cử chỉ hay không.
     * Giá trị mặc định là TRUE.
     *
     * @param enabled Bạn có muốn sử dụng cử chỉ để zoom hay không
     * @return MapOptions object.
     */
    public MapOptions zoomGesturesEnabled(boolean enabled) {
        this.mZoomGesturesEnabled = enabled;
        return this;
    }

    /**
     * Lấy lại giá trị cấu hình cử chỉ zoom cho map.
     */
    public boolean getZoomGesturesEnabled() {
        return this.mZoomGesturesEnabled;
    }

    /**
     * Có cho phép kéo map bằng cử chỉ hay không.
     * Giá trị mặc định là TRUE.
     *
     * @param enabled Bạn có muốn sử dụng cử chỉ chạm để kéo map hay không
     * @return MapOptions object.
     */
    public MapOptions panGesturesEnabled(boolean enabled) {
        this.mPanGesturesEnabled = enabled;
        return this;
    }

    /**
     * Lấy lại cấu hình cử chỉ kéo cho map.
     */
    public boolean getPanGesturesEnabled() {
        return this.mPanGesturesEnabled;
    }

    /**
     * Có cho phép tất cả cử chỉ cho map'cử chỉ zoom, kéo hay không.
     *
     * @param enabled Bạn muốn có muốn sử dụng tất cả cử chỉ cho map hay không?
     * @return MapOptions object.
     */
    public MapOptions allGesturesEnabled(boolean enabled) {
        this.mZoomGesturesEnabled = enabled;
        this.mPanGesturesEnabled = enabled;
        return this;
    }

    /**
     * Lấy lại giá trị cấu hình cho tất cả cử chỉ của map.
     */
    public boolean getAllGesturesEnabled() {
        // Reports true only when both zoom and pan gestures are enabled; with one enabled and the
        // other disabled it returns false.
        return this.mZoomGesturesEnabled & this.mPanGesturesEnabled;
    }

    /**
     * Có cho sử dụng các nút hiển thị loại bản đồ hay không.
     * Giá trị mặc định là TRUE.
     *
     * @param enabled Bạn muốn cho hiển thị các nút loại bản đồ.
     * @return MapOptions object.
     */
    public MapOptions mapTypeControlEnabled(boolean enabled) {
        this.mMapTypeControlEnabled = enabled;
        return this;
    }

    /**
     * Lấy lại cấu hình cho MapTypeControl.
     */
    public boolean getMapTypeControlEnabled() {
        return this.mMapTypeControlEnabled;
    }

    /**
     * Có cho sử dụng nút hiển thị định vị GPS/tự động update vị trí hiện tại.
     * Giá trị mặc định là FALSE.
     *
     * @param enabled Bạn muốn có hiển thị nút định vị GPS hay không?
     * @return MapOptions object.
     */
    public MapOptions gpsControlEnabled(boolean enabled) {
        this.mGPSControlEnabled = enabled;
        return this;
    }

    /**
     * Lấy lại cấu hình cho GPSControl.
     */
    public boolean getGPSControlEnabled() {
        return this.mGPSControlEnabled;
    }

    /**
     * Có cho phép hiển thị thanh tỉ lệ bản đồ hay không.
     * Giá trị mặc định là FALSE.
     *
     * @param enabled Bạn muốn có hiển thị thanh tỉ lệ.
     * @return MapOptions object.
     */
    public MapOptions scaleControlEnabled(boolean enabled) {
        this.mScaleControlEnabled = enabled;
        return this;
    }

    /**
     * Lấy lại cấu hình cho thanh tỉ lệ.
     */
    public boolean getScaleControlEnabled() {
        return this.mScaleControlEnabled;
    }

    /**
     * Có cho phép tự động update dữ liệu trong vùng map hiện tại.
     * Giá trị mặc định là FALSE.
     *
     * @param enabled Bạn muốn có tự động update dữ liệu của map hay không.
     * @return MapOptions object.
     */
    public MapOptions autoUpdateEnable(boolean enabled) {
        this.mAutoUpdateEnable = enabled;
        return this;
    }

    /**
     * Lấy lại cài đặt có tự động cập nhật liệu bản đồ hay không.
     */
    public boolean getAutoUpdateEnabled() {
        return this.mAutoUpdateEnable;
    }

    /**
     * Có hiển thị nút cập nhật dữ liệu bản đồ trong vùng map hiện tại hay không?
     * Mặc định sẽ ẩn đi.
     */
    public MapOptions showUpdateControl(boolean enabled) {
        this.mShowUpdateControl = enabled;
        return this;
    }

    /**
     * Lấy lại cấu hình có hiển thị nút update dữ liệu bản đồ hay không.
     */
    public boolean getShowUpdateControl() {
        return this.mShowUpdateControl;
    }

    @Override
    public String toString() {
        // The GPS control flag is not included in this text, so two options differing only in that
        // flag print the same.
        String strConfig = "MapOptions[";
        strConfig += "MapType = " + MapConfig.getMapTypeName(this.mMapType);
        strConfig += " - mZoomControlEnabled = " + (this.mZoomControlEnabled ? "true" : "false");
        strConfig += " - mZoomGesturesEnabled = " + (this.mZoomGesturesEnabled ? "true" : "false");
        strConfig += " - mPanGesturesEnabled = " + (this.mPanGesturesEnabled ? "true" : "false");
        strConfig += " - mMapTypeControlEnabled = " + (this.mMapTypeControlEnabled ? "true" : "false");
        strConfig += " - mScaleControlEnabled = " + (this.mScaleControlEnabled ? "true" : "false");
        strConfig += " - mAutoUpdateEnable = " + (this.mAutoUpdateEnable ? "true" : "false");
        strConfig += " - mShowUpdateControl = " + (this.mShowUpdateControl ? "true" : "false");
        strConfig += "]";
        return strConfig;
    }

    /**
     * Tạo ra MapOptions từ các thuộc tính trong xml
     *
     * @param context
     * @param attrs
     * @return created MapOptions instance
     */
    public static MapOptions createFromAttributes(Context context, AttributeSet attrs) {
        String attrStringNamespace = MapConfig.NAME_SPACE;

        MapOptions mapOptions = new MapOptions();
        // Lấy dữ liệu cấu hình cho loại bản đồ (loại enum)
        String strMapType = attrs.getAttributeValue(attrStringNamespace, "mapType");
        // The map type is always taken from the name lookup, even when the attribute is absent and
        // strMapType is null, so the field default is not used as a fallback here.
        mapOptions.mMapType = MapConfig.getMapTypeFromName(strMapType);
        // Lấy cấu hình cho hiển thị ZoomControl
        mapOptions.mZoomControlEnabled = attrs.getAttributeBooleanValue(
                attrStringNamespace, "zoomControlEnabled",
                mapOptions.mZoomControlEnabled);
        // Lấy cấu hình cho hiển thị MapTypeControl
        mapOptions.mMapTypeControlEnabled = attrs.getAttributeBooleanValue(
                attrStringNamespace, "mapTypeControlEnabled",
                mapOptions.mMapTypeControlEnabled);
        // Lấy cấu hình cho hiển thị GPSControl
        mapOptions.mGPSControlEnabled = attrs.getAttributeBooleanValue(
                attrStringNamespace, "gpsControlEnabled",
                mapOptions.mGPSControlEnabled);
        // Lấy cấu hình cho phép zoom bằng cử chỉ
        mapOptions.mZoomGesturesEnabled = attrs.getAttributeBooleanValue(
                attrStringNamespace, "zoomGesturesEnabled",
                mapOptions.mZoomGesturesEnabled);
        // Lấy cấu hình cho phép kéo map bằng cử chỉ
        mapOptions.mPanGesturesEnabled = attrs.getAttributeBooleanValue(
                attrStringNamespace, "panGesturesEnabled",
                mapOptions.mPanGesturesEnabled);
        // Lấy cấu hình cho hiển thị thanh tỉ lệ
        mapOptions.mScaleControlEnabled = attrs.getAttributeBooleanValue(
                attrStringNamespace, "scaleControlEnabled",
                mapOptions.mScaleControlEnabled);
        // Lấy cấu hình tự động cập nhật dữ liệu bản đồ
        mapOptions.mAutoUpdateEnable = attrs.getAttributeBooleanValue(
                attrStringNamespace, "autoUpdate",
                mapOptions.mAutoUpdateEnable);
        // Lấy cấu hình cho hiển thị nút update bản đồ
        mapOptions.mShowUpdateControl = attrs.getAttributeBooleanValue(
                attrStringNamespace, "showUpdateControl",
                mapOptions.mShowUpdateControl);

        // Có cho phép sử dụng toàn bộ cử chỉ
        String strEnableAllGesture = attrs.getAttributeValue(attrStringNamespace, "allGesturesEnabled");
        // Read last so that, when present, allGesturesEnabled overrides the separate zoom and pan
        // gesture attributes read above.
        if (strEnableAllGesture != null) {
            try {
                // Boolean.parseBoolean returns false for any text other than "true" (case
                // ignored), so an unexpected value turns both gestures off rather than keeping the
                // defaults.
                mapOptions.allGesturesEnabled(Boolean.parseBoolean(strEnableAllGesture));
            } catch (Exception ex) {
            }
        }

        return mapOptions;
    }
}
