package com.jalrolix.maps;

import android.graphics.Point;
import android.graphics.Rect;

import com.jalrolix.maps.base.LatLng;
import com.jalrolix.maps.base.LatLngBounds;
import com.jalrolix.maps.util.AppInfo;
import com.jalrolix.maps.util.MapConfig;
import com.jalrolix.maps.util.MapUtils;

/**
 * Snapshot of the map view state: center, view rectangle, zoom level and scale, used to convert
 * between view points and coordinates.
 */
public class Projection {
    private LatLng mCenter = null;
    private Rect mRectView = null;
    private int mZoomLevel = 0;
    private float mScaleMap = 1.0f;

    /**
     * Create projection.
     *
     * @param center    Tâm bản đồ.
     * @param rectView  Kích thước hình chữ nhật đại diện cho giới hạn hiển thị bản đồ.
     * @param zoomLevel Zoom level
     * @param scaleMap  Scale map
     */
    public Projection(LatLng center, Rect rectView, int zoomLevel, float scaleMap) {
        // Center and rectangle are copied, so later changes to the caller's objects do not move
        // this projection.
        this.mCenter = new LatLng(center);
        this.mRectView = new Rect(rectView);
        this.mZoomLevel = zoomLevel;
        this.mScaleMap = scaleMap;
    }

    /**
     * <p>
     * Lấy lại tọa độ (theo Lat/Lng) tương ứng với một điểm trên View bản đồ.
     * Hàm này sử dụng toạ độ View tính theo kích thước dp, tự động tính toán cho phù hợp với
     * độ phân giải màn hình.
     * </p>
     * <p>
     * Ví dụ nếu màn hình hỗ trợ mật độ hiển thị là 1.5 (hdpi) thì function này sẽ truyền vào
     * views ở scale mặc định 1.5, dữ liệu Lat/Lng vẫn giữ nguyên độ chính xác.
     * </p>
     *
     * @param x toạ độ View X (dp)
     * @param y toạ độ View Y (dp)
     * @return tọa độ Lat/Lng tương ứng với View (x,y)
     */
    public LatLng fromViewPixel(int x, int y) {
        double dataOffsetY, dataOffsetX;
        float screenScale = AppInfo.getMapScreenScale();

        // Offsets are measured from the view center and converted to map units through the
        // resolution for the zoom level. Example: y = 300 in a 400-high view with resolution 2 and
        // screen scale 1 gives (300 - 200) * 2 = 200 units.
        dataOffsetY = (y - mRectView.height() / 2.0) * MapConfig.RESOLUTIONS[mZoomLevel] / screenScale;
        dataOffsetX = (x - mRectView.width() / 2.0) * MapConfig.RESOLUTIONS[mZoomLevel] / screenScale;


        //toa do trung tam ban do
        LatLng pt = mCenter.clone().transform(
                MapConfig.SRSType.SRS_4326,
                MapConfig.MAP_SRS_ID);

        //toa do moi dua theo click
        pt.setLatitude(pt.getLatitude() - dataOffsetY);
        // View y grows downward while map latitude grows upward, so the y offset is subtracted and
        // the x offset added.
        pt.setLongitude(pt.getLongitude() + dataOffsetX);

        //chuyen ve he toa do Lat/Lng
        pt.transform(MapConfig.MAP_SRS_ID, MapConfig.SRSType.SRS_4326);

        return pt;
    }


    /**
     * <p>
     * Lấy lại tọa độ (theo hệ toạ độ bản đồ MAP_SRS_ID) tương ứng với một điểm trên View bản đồ
     * Hàm này sử dụng toạ độ View tính theo kích thước dp, tự động tính toán cho phù hợp với
     * độ phân giải màn hình.
     * </p>
     *
     * @param x toạ độ View X
     * @param y toạ độ View Y
     * @return tọa độ theo hệ toạ độ bản đồ tương ứng với View (x,y)
     */
    public LatLng fromOriginalViewPixel(int x, int y) {
        // Same arithmetic as fromViewPixel, except the result stays in MAP_SRS_ID and is not
        // transformed back to 4326.
        double dataOffsetY, dataOffsetX;
        float screenScale = AppInfo.getMapScreenScale();

        dataOffsetY = (y - mRectView.height() / 2.0) * MapConfig.RESOLUTIONS[mZoomLevel] / screenScale;
        dataOffsetX = (x - mRectView.width() / 2.0) * MapConfig.RESOLUTIONS[mZoomLevel] / screenScale;

        //toa do trung tam ban do
        LatLng pt = mCenter.clone().transform(
                MapConfig.SRSType.SRS_4326,
                MapConfig.MAP_SRS_ID);

        //toa do moi dua theo click
        pt.setLatitude(pt.getLatitude() - dataOffsetY);
        pt.setLongitude(pt.getLongitude() + dataOffsetX);

        return pt;
    }

    /**
     * <p>
     * Lấy lại tọa độ (theo Lat/Lng) tương ứng với một điểm trên View bản đồ.
     * Hàm này sử dụng toạ độ View tính theo kích thước dp, tự động tính toán cho phù hợp với
     * độ phân giải màn hình.
     * </p>
     * <p>
     * Ví dụ nếu màn hình hỗ trợ mật độ hiển thị là 1.5 (hdpi) thì function này sẽ truyền vào
     * views ở scale mặc định 1.5, dữ liệu Lat/Lng vẫn giữ nguyên độ chính xác.
     * </p>
     *
     * @param pt toạ độ View
     * @return tọa độ Lat/Lng tương ứng với View (x,y) hoặc NULL nếu pt=null
     */
    public LatLng fromViewPixel(Point pt) {
        if (pt == null) return null;
        return fromViewPixel(pt.x, pt.y);
    }

    /**
     * Lấy lại tọa độ (theo hệ toạ độ bản đồ MAP_SRS_ID) tương ứng với một điểm trên View bản đồ
     * Hàm này sử dụng toạ độ View tính theo kích thước dp, tự động tính toán cho phù hợp với
     * độ phân giải màn hình.
     *
     * @param pt toa do view
     * @return tọa độ theo hệ toạ độ bản đồ tương ứng với View (x,y) hoặc NULL nếu pt=null
     */
    public LatLng fromOriginalViewPixel(Point pt) {
        if (pt == null) return null;
        return fromOriginalViewPixel(pt.x, pt.y);
    }

    /**
     * Lấy lại vị trí onscreen của maker tại toạ độ Lat/Lng.
     * Positon của maker đang tính theo hệ toạ độ của view (canvas)
     * Do đó cần chuyển đổi maker theo dp để phù hợp với hiển thị trên màn hình.
     * Việc chuyển đổi dựa vào tính toán từ {@see #AppInfo}
     *
     * @param position tọa độ cần lấy là onscreen position khi hiển thị lên view
     * @param point    toạ độ View (nếu null sẽ tạo )
     * @return toạ độ onscreen position
     */
    public Point toViewPixel(LatLng position, Point point) {

        // Inverse of fromViewPixel, except that this direction also multiplies by mScaleMap, which
        // the reverse conversions never apply.
        double posX, posY;

        //toa do trung tam ban do
        LatLng ptCenter = mCenter.clone().transform(
                MapConfig.SRSType.SRS_4326,
                MapConfig.MAP_SRS_ID);

        //chuyen sang he toa do ban do
        LatLng pt = position.clone().transform(
                MapConfig.SRSType.SRS_4326,
                MapConfig.MAP_SRS_ID);

        posX = (pt.getLongitude() - ptCenter.getLongitude())
                / MapConfig.RESOLUTIONS[mZoomLevel];
        // Offsets are rounded to whole map pixels before scaling, so positions move in whole-pixel
        // steps at the current zoom level.
        posX = Math.round(posX);

        posY = (pt.getLatitude() - ptCenter.getLatitude())
                / MapConfig.RESOLUTIONS[mZoomLevel];
        posY = Math.round(posY);

        // Reuses the caller's Point when one is given, so repeated calls need not create a new
        // object each time.
        if (point == null) {
            point = new Point();
        }

        //toa do cua man hinh theo Pixel
        float screenScale = AppInfo.getMapScreenScale();
        point.x = (int) (mRectView.width() / 2.0 + mScaleMap * screenScale * posX);
        // The sign is flipped because latitude grows upward while view y grows downward.
        point.y = (int) (mRectView.height() / 2.0 - mScaleMap * screenScale * posY);

        return point;
    }

    /**
     * Lấy lại vị trí onscreen của maker tại toạ độ Lat/Lng.
     * Positon của maker đang tính theo hệ toạ độ của view (canvas)
     * Do đó cần chuyển đổi maker theo dp để phù hợp với hiển thị trên màn hình.
     * Việc chuyển đổi dựa vào tính toán từ {@see #AppInfo}.
     *
     * @param pt tọa độ cần lấy là onscreen position khi hiển thị lên view
     * @return toạ độ onscreen position
     */
    public Point toViewPixel(LatLng pt) {
        return toViewPixel(pt, null);
    }

    /**
     * Lấy lại số pixel tương ứng với một khoảng cách tính bằng met trong Projection.
     *
     * @param meters khoảng cách tính bằng met
     * @return pixels tương ứng đúng trên bản đồ tại vùng đang xem.
     */
    public double metersToEquatorPixels(double meters) {
        // Converts meters to pixels using the ground resolution at the center's latitude. That
        // resolution is for a 256-pixel world at zoom 0; SRS 4326 draws the world 512 pixels
        // wide there, so its result is doubled.
        return (MapConfig.MAP_SRS_ID == MapConfig.SRSType.SRS_4326 ? 2 : 1) * meters
                / MapUtils.calculateGroundResolution(mCenter.getLatitude(),
                mZoomLevel);
    }

    /**
     * Lấy lại giới hạn tọa độ của map hiển thị trong Projection.
     *
     * @return BoudingBox
     */
    public LatLngBounds getViewBoundary() {
        // The southwest corner is the bottom-left view pixel and the northeast corner is the
        // top-right one.
        LatLng sw = fromViewPixel(new Point(0, mRectView.height()));
        LatLng ne = fromViewPixel(new Point(mRectView.width(), 0));
        return new LatLngBounds(sw, ne);
    }

    /**
     * Lấy lại giới hạn tọa độ (theo hệ toạ độ bản đồ) của map hiển thị trong Projection.
     *
     * @return BoundingBox
     */
    public LatLngBounds getOriginalViewBoundary() {
        LatLng sw = fromOriginalViewPixel(new Point(0, mRectView.height()));
        LatLng ne = fromOriginalViewPixel(new Point(mRectView.width(), 0));
        return new LatLngBounds(sw, ne);
    }
}
