package com.jalrolix.maps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.jalrolix.maps.autoupdate.AutoUpdate;
import com.jalrolix.maps.base.LatLng;
import com.jalrolix.maps.base.LatLngBounds;
import com.jalrolix.maps.controls.BaseControl;
import com.jalrolix.maps.controls.GPSControl;
import com.jalrolix.maps.controls.MapTypeControl;
import com.jalrolix.maps.controls.ScaleControl;
import com.jalrolix.maps.controls.UpdateControl;
import com.jalrolix.maps.controls.ZoomControl;
import com.jalrolix.maps.eventdetector.TwoFingerTapDetector;
import com.jalrolix.maps.layers.InfoBoxLayer;
import com.jalrolix.maps.layers.MapLayer;
import com.jalrolix.maps.layers.MarkerLayer;
import com.jalrolix.maps.layers.VectorLayer;
import com.jalrolix.maps.objects.Circle;
import com.jalrolix.maps.objects.CircleOptions;
import com.jalrolix.maps.objects.InfoWindow;
import com.jalrolix.maps.objects.InfoWindowOptions;
import com.jalrolix.maps.objects.MapObject;
import com.jalrolix.maps.objects.Marker;
import com.jalrolix.maps.objects.MarkerOptions;
import com.jalrolix.maps.objects.Polygon;
import com.jalrolix.maps.objects.PolygonOptions;
import com.jalrolix.maps.objects.Polyline;
import com.jalrolix.maps.objects.PolylineOptions;
import com.jalrolix.maps.services.GPSLocationSource;
import com.jalrolix.maps.services.LocationSource;
import com.jalrolix.maps.util.AppInfo;
import com.jalrolix.maps.util.MapConfig;
import com.jalrolix.maps.util.MapConfig.MapMessage;
import com.jalrolix.maps.util.MapTile;
import com.jalrolix.maps.util.MapTileManager;
import com.jalrolix.maps.util.MapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class MapView extends ViewGroup implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, ScaleGestureDetector.OnScaleGestureListener, TwoFingerTapDetector.OnTwoFingerListener {

    //region Action Mode

    public interface ActionMode {
        public static final int NONE = 0;
        public static final int DRAG = 1;
        public static final int ZOOM = 2;
    }

    //endregion


    //region Layout Params

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public final static int MODE_MAP = 0;
        public final static int MODE_VIEW = 1;

        public final static int TOP = Gravity.TOP;
        public final static int BOTTOM = Gravity.BOTTOM;
        public final static int LEFT = Gravity.LEFT;
        public final static int RIGHT = Gravity.RIGHT;
        public final static int CENTER_VERTICAL = Gravity.CENTER_VERTICAL;
        public final static int CENTER_HORIZONTAL = Gravity.CENTER_HORIZONTAL;
        public final static int CENTER = Gravity.CENTER;
        public final static int TOP_LEFT = Gravity.TOP | Gravity.LEFT;
        public final static int BOTTOM_CENTER = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

        public int alignment;
        public LatLng geoPoint;
        public int offsetX;
        public int offsetY;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            this.geoPoint = new LatLng(0, 0);
            this.alignment = BOTTOM_CENTER;
        }

        public LayoutParams(int width, int height, LatLng geoPoint, int alignment) {
            super(width, height);
            if (geoPoint != null) {
                this.geoPoint = geoPoint;
            } else {
                this.geoPoint = new LatLng(0, 0);
            }
            this.alignment = alignment;
        }

        public LayoutParams(int width, int height, LatLng geoPoint, int offsetX,
                            int offsetY, int alignment) {
            super(width, height);
            if (geoPoint != null) {
                this.geoPoint = geoPoint;
            } else {
                this.geoPoint = new LatLng(0, 0);
            }
            this.alignment = alignment;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }

        /**
         * x and y are stored in the geo point's latitude and longitude slots.
         */
        public LayoutParams(int width, int height, int x, int y, int alignment) {
            super(width, height);
            this.geoPoint = new LatLng(x, y);
            this.alignment = alignment;

        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    //endregion


    //region Methods


    @Override
    protected MapView.LayoutParams generateDefaultLayoutParams() {
        // The null geo point becomes (0, 0) in the constructor.
        return new MapView.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                null, MapView.LayoutParams.BOTTOM_CENTER, 0, 0);
    }


    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MapView.LayoutParams(getContext(), attrs);
    }


    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MapView.LayoutParams(p);
    }

    //endregion


    //region Fields

    MapOptions mapOptions = new MapOptions();

    private int viewWidth = 0;
    private int viewHeight = 0;
    private Rect rectView = new Rect();

    //endregion


    //region Map Listeners


    Handler handlerMapEvent = new MapEventHandler();
    MapEventListener mapEventListener = null;
    MapEventListenerEx mapEventListnerEx = null;


    //endregion


    //region Map Properties

    private MapTileManager mapTileManager; // loads and caches the map tiles

    // point which is located in center map
    private LatLng ptCenter; // Coordination has just move map
    private LatLng ptOldCenter; //Old coordination before moving
    private int mZoomLevel; // Map's zoom level

    private boolean hasJustDoubleTap = false;

    //endregion


    //region Advance Zoom / Move
    private List<MapTile> cacheScreenGridTiles = new LinkedList<MapTile>(); // tiles of the previous screen, drawn while the new tiles are loading

    private AutoZoom autoZoom = null;

    private LatLng centerAutoZoom = null; // map center when the zoom started
    private Point centerTouchWhenZoom = null; // focus point (x, y) in the view while zooming
    private float centerPointAfterZoomX;
    private float centerPointAfterZoomY;

    private float scaleMap = 1.0f; // scale applied to the tiles while zooming
    private List<MapTile> gridTiles; // tiles covering the current view
    private GestureDetector gdGestureScan;  // detects taps, scrolls and flings
    private ScaleGestureDetector mScaleDetector;

    private int modeTouch = -1; // one of TouchMode

    private int fingerTouchNumber = 0;

    private TwoFingerTapDetector mTwoFingerTapDetector;


    private FlingRunnable mapFling;

    private AnimateMoveMapHandler handlerAnimateMoveMap = new AnimateMoveMapHandler();

    //endregion


    //region Action mode, history zooming
    private int actionMode = ActionMode.NONE;
    private ArrayList<Float> historyMovementZoom = new ArrayList<Float>(); // scale values recorded during a pinch zoom
    //endregion


    //region Layer, Controls, Location, MapUtils and other event listener properties

    private SortedMap<Integer, ArrayList<MapLayer<? extends MapObject>>> mLayers = null;
    private List<Integer> mReversedIndex = null;

    private MarkerLayer defaultMarkerLayer = null;
    private VectorLayer defaultVectorLayer = null;
    private InfoBoxLayer defaultInfoWindowLayer = null;

    private List<BaseControl> mControls = null;

    private Timer idleTimer = null;

    LocationSource mLocationSource = null;
    OnMyLocationButtonClickListener locationButtonClickListener = null;


    InfoWindowAdapter infoWindowAdapter = null;
    private Location currentLocation = new Location("gps");


    //endregion



    //region Constructor

    public MapView(Context context) {
        super(context);
        disableHardwareAcceleration();
        initAppInfo(null);
        updateMapOptions(null);

        initMapView(context);

        // A one-shot update check is delayed 5 s after construction. This is the same in all three
        // constructors.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                updateApp();
            }
        }, 5000);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableHardwareAcceleration();
        initAppInfo(attrs);
        updateMapOptions(attrs);
        initMapView(context);

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                updateApp();
            }
        }, 5000);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        disableHardwareAcceleration();
        initAppInfo(attrs);
        updateMapOptions(attrs);
        initMapView(context);

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                updateApp();
            }
        }, 5000);
    }

    //endregion


    //region Override Methods
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View v = this.getChildAt(i);
            v.measure(widthMeasureSpec, heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            rectView.set(left, top, right, bottom);
            viewWidth = rectView.width();
            viewHeight = rectView.height();
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            // Every child gets the full map rect, in the map's own coordinates. Controls position
            // themselves inside it.
            v.layout(0, 0, right - left, bottom - top);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int nAction = ev.getAction();

        // Reset on every new press, so only a long press directly after a double tap is
        // suppressed.
        if (nAction == MotionEvent.ACTION_DOWN) {
            hasJustDoubleTap = false;
        }

        if (!isEnabled()) {
            return true;
        }
        // While an auto zoom is running, every touch is swallowed so gestures cannot change
        // scaleMap or the center mid-animation.
        if (autoZoom != null && !autoZoom.isCompleted()) {
            return true;
        }

        // Layers get the event from highest z-index down, and the first one that consumes it stops
        // the map gestures.
        for (Integer index : mReversedIndex) {
            ArrayList<MapLayer<? extends MapObject>> layers = mLayers.get(index);
            if (layers != null) {
                for (MapLayer<? extends MapObject> layer : layers) {
                    if (layer != null && layer.onTouchEvent(ev, this)) {
                        return true;
                    }
                }
            }
        }

        // The pointer count is stored before the detectors run, because their callbacks read it to
        // tell one-finger from multi-finger gestures.
        fingerTouchNumber = ev.getPointerCount();
        gdGestureScan.onTouchEvent(ev);

        mTwoFingerTapDetector.onTouchEvent(ev);

        mScaleDetector.onTouchEvent(ev);


        // try move callback
        if (nAction == MotionEvent.ACTION_UP) {
            if (ptCenter != null) {
                if (!ptCenter.equals(ptOldCenter)) {
                    // After a fling, the center/boundary events come from endFling instead, so
                    // they are not sent twice.
                    if (modeTouch != TouchMode.TOUCH_MODE_FLING) {
                        handlerMapEvent.sendEmptyMessage(MapMessage.MAP_CENTER_CHANGED);
                        handlerMapEvent.sendEmptyMessage(MapMessage.MAP_BOUND_CHANGED);
                    }
                    if (ptCenter != null) {
                        // Taking the old center as a snapshot here means the next comparison only
                        // reports new movement.
                        ptOldCenter = ptCenter.clone();
                    }
                }
            }
            // Only a scroll arms the idle check here. Flings arm it in endFling and zooms at the
            // end of AutoZoom.
            if (modeTouch == TouchMode.TOUCH_MODE_SCROLL) {
                modeTouch = TouchMode.TOUCH_MODE_REST;
                handlerMapEvent.sendEmptyMessage(MapMessage.MAP_STOP_ANIMATE); // start idle check
                return true;
            }
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Order matters: tiles first, then layers, then child views such as controls, so each
        // draws above the previous.
        canvas.save();
        processingAndDrawMap(canvas);
        drawLayers(canvas);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAnimationEnd() {
        modeTouch = TouchMode.TOUCH_MODE_REST;
        super.onAnimationEnd();
    }

    @Override
    public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        return super.onTrackballEvent(event);
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        modeTouch = TouchMode.TOUCH_MODE_DOWN;
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float fVelocityX, float fVelocityY) {
        if (mapOptions.getPanGesturesEnabled()) {
            modeTouch = TouchMode.TOUCH_MODE_FLING;

            // The thresholds scale with screen density. At scale 2, flings slower than 400 px/s
            // are ignored and faster ones are capped at 10000 px/s.
            float fMinVelocity = 200f * AppInfo.getScreenScale();
            float fMaxVelocity = 5000f * AppInfo.getScreenScale();
            if (Math.abs(fVelocityX) > fMinVelocity || Math.abs(fVelocityY) > fMinVelocity) {
                if (mapFling == null) {
                    mapFling = new FlingRunnable();
                }
                if (fVelocityX > fMaxVelocity)
                    fVelocityX = fMaxVelocity;
                else if (fVelocityX < -fMaxVelocity)
                    fVelocityX = -fMaxVelocity;

                if (fVelocityY > fMaxVelocity)
                    fVelocityY = fMaxVelocity;
                else if (fVelocityY < -fMaxVelocity)
                    fVelocityY = -fMaxVelocity;

                // The velocity is negated and halved. A swipe at 3000 px/s with screen scale 1
                // flings at -1500 px/s in scroller units.
                mapFling.start(-(int) fVelocityX / 2, -(int) fVelocityY / 2);
            } else {
                // A slow release ends the gesture without a fling, so the idle logic sees the map
                // at rest.
                modeTouch = TouchMode.TOUCH_MODE_REST;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {

        // A long press that follows a double tap belongs to that double tap and is dropped.
        if (hasJustDoubleTap) {
            hasJustDoubleTap = false;
            return;
        }

        if (fingerTouchNumber == 1) {
            onLongTap(e);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float fDistanceX, float fDistanceY) {
        // Panning is ignored during a pinch zoom and with more than one finger.
        if (actionMode != ActionMode.ZOOM && fingerTouchNumber == 1) {
            for (Integer index : mReversedIndex) {
                ArrayList<MapLayer<? extends MapObject>> layers = mLayers.get(index);
                if (layers != null) {
                    for (MapLayer<? extends MapObject> layer : layers) {
                        if (layer != null && layer.onScroll(e1, e2, fDistanceX, fDistanceY)) {
                            return true;
                        }
                    }
                }
            }
            if (mapOptions.getPanGesturesEnabled()) {
                modeTouch = TouchMode.TOUCH_MODE_SCROLL;
                moveBy(-fDistanceX, -fDistanceY, false);
                refresh();
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        hasJustDoubleTap = true;
        if (fingerTouchNumber == 1) {
            Projection pj = getProjection();
            Point pt = new Point((int) e.getX(), (int) e.getY());
            LatLng latLng = pj.fromViewPixel(pt);

            for (Integer index : mReversedIndex) {
                ArrayList<MapLayer<? extends MapObject>> layers = mLayers.get(index);
                if (layers != null) {
                    for (MapLayer<? extends MapObject> layer : layers) {
                        if (layer != null && layer.onDoubleTap(pt, latLng, this)) {
                            return true;
                        }
                    }
                }
            }

            // A listener that consumes the double tap, or disabled zoom gestures, stops the
            // default zoom-in.
            if ((mapEventListener != null && mapEventListener.onDoubleTap(latLng, pt)) ||
                    !mapOptions.getZoomGesturesEnabled()) {
                return true;
            }
            // try zoom in one level

            if (zoomIn(pt)) {
                return true;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        Projection pj = getProjection();
        Point pt = new Point((int) e.getX(), (int) e.getY());
        LatLng latLng = pj.fromViewPixel(pt);

        for (Integer index : mReversedIndex) {
            ArrayList<MapLayer<? extends MapObject>> layers = mLayers.get(index);
            if (layers != null) {
                for (MapLayer<? extends MapObject> layer : layers) {
                    if (layer != null && layer.onSingleTap(pt, latLng, this)) {
                        return true;
                    }
                }
            }
        }
        if ((mapEventListener != null && mapEventListener.onSingleTap(latLng, pt))) {
            return true;
        }
        return false;
    }

    /**
     * Dispatches a long tap to the layers first, then to the map event listener.
     *
     * @param e the touch event.
     * @return true if the long tap was consumed.
     */
    protected boolean onLongTap(MotionEvent e) {
        Projection pj = getProjection();
        Point pt = new Point((int) e.getX(), (int) e.getY());
        LatLng latLng = pj.fromViewPixel(pt);

        for (Integer index : mReversedIndex) {
            ArrayList<MapLayer<? extends MapObject>> layers = mLayers.get(index);
            if (layers != null) {
                for (MapLayer<? extends MapObject> layer : layers) {
                    if (layer != null && layer.onLongTap(pt, latLng, this)) {
                        return true;
                    }
                }
            }
        }
        if ((mapEventListener != null && mapEventListener.onLongTap(latLng, pt))) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        mTwoFingerTapDetector.onScale(detector);
        float fDS = Math.abs(1 - detector.getScaleFactor());
        // Zoom mode begins only after the scale factor departs from 1 by more than 5%, so small
        // jitter during a two-finger touch does not start a zoom.
        if (actionMode != ActionMode.ZOOM && fDS > 0.05f) {

            // The focus point and starting center are captured once per pinch and stay fixed as
            // the anchor while scaling.
            centerTouchWhenZoom = new Point((int) detector.getFocusX(), (int) detector.getFocusY());

            historyMovementZoom.clear();
            centerAutoZoom = ptCenter.clone();

            actionMode = ActionMode.ZOOM;

        }
        boolean zoom = true;
        if (mapOptions.getZoomGesturesEnabled() && actionMode == ActionMode.ZOOM) {
            // Each scale value is recorded before it is updated. checkScaleZoom uses this history
            // when the pinch ends.
            historyMovementZoom.add(scaleMap);
            scaleMap = scaleMap * detector.getScaleFactor();
            // A non-positive scale is not drawn.
            if (scaleMap > 0f) {
                refresh();
            }
        } else {
            zoom = false;
        }
        return zoom;

    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

        if (actionMode == ActionMode.ZOOM) {
            checkScaleZoom();

            final int oldZoomLevel = mZoomLevel;
            // The level is derived from the accumulated pinch scale. AutoZoom then animates
            // scaleMap from there to that level's exact ratio.
            final int newZoomLevel = MapUtils.getNextLevelZoom(scaleMap, mZoomLevel);

            checkZoomControl();


            // The pinch ends by animating from the reached scale to the exact ratio of the chosen
            // level.
            autoZoom = new AutoZoom(oldZoomLevel, newZoomLevel);
            autoZoom.start();
        }
    }

    @Override
    public boolean onTwoFingerTap(TwoFingerTapDetector detector) {
        // A two-finger tap zooms out one level around the view center.
        return zoomOut();
    }

    @Override
    public boolean onTwoFingerLongTap(TwoFingerTapDetector detector) {
        return false;
    }

    //endregion


    //region Private Methods
    private void initMapView(Context context) {
        requestFocus();
        setFocusableInTouchMode(true);
        // Before the first layout, the screen size stands in for the view size, so projections
        // work before onSizeChanged.
        if (viewWidth == 0 || viewHeight == 0) {
            viewWidth = AppInfo.screenWidth;
            viewHeight = AppInfo.screenHeight;

            rectView = new Rect(0, 0, viewWidth, viewHeight);
        }

        gdGestureScan = new GestureDetector(context, this);

        mScaleDetector = new ScaleGestureDetector(getContext(), this);
        mTwoFingerTapDetector = new TwoFingerTapDetector(getContext(), this);

        // init map tile manager
        mapTileManager = new MapTileManager(this);

        // init layers
        mLayers = new TreeMap<Integer, ArrayList<MapLayer<? extends MapObject>>>();
        mReversedIndex = new ArrayList<Integer>();

        defaultMarkerLayer = new MarkerLayer();
        addLayer(defaultMarkerLayer);


        defaultVectorLayer = new VectorLayer();
        addLayer(defaultVectorLayer);

        defaultInfoWindowLayer = new InfoBoxLayer();
        addLayer(defaultInfoWindowLayer);

        // init controls
        mControls = new ArrayList<BaseControl>();

        // Each view gets its own copy of the default center, because moveBy changes ptCenter in
        // place.
        ptCenter = MapConfig.MAP_CENTER_DEFAULT.clone();

        mZoomLevel = 15;

        // Controls are added according to the options read from attributes, so updateMapOptions
        // must run before this.
        if (mapOptions.getZoomControlEnabled()) {
            addControl(BaseControl.TYPE_CONTROL_ZOOM);
        }
        if (mapOptions.getMapTypeControlEnabled()) {
            addControl(BaseControl.TYPE_CONTROL_MAPTYPE);
        }
        if (mapOptions.getGPSControlEnabled()) {
            addControl(BaseControl.TYPE_CONTROL_GPS);
            // Turning on GPS also activates a location source.
            setGPSControlEnabled(true);
        }
        if (mapOptions.getScaleControlEnabled()) {
            addControl(BaseControl.TYPE_CONTROL_SCALE);
        }

        autoCalculateMemoryTileMax();
    }

    /**
     * Tile cache sizing. The default size is divided by screen scale, raised to at least one
     * screen of tiles plus a border, then capped by memory.
     */
    private void autoCalculateMemoryTileMax() {
        float fScreenScale = AppInfo.getMapScreenScale();

        MapConfig.Cache.MAX_CACHE_SIZE = (int) (MapConfig.Cache.MAX_CACHE_SIZE_DEFAULT / fScreenScale); // update tile --> decrease tile cache

        int nTileScreenSize = (int) (MapConfig.TileInfo.TILE_SIZE * fScreenScale);
        // Tiles across and down, plus 2 for partial tiles at each edge. A 1080x1920 screen at
        // scale 1 gives (4 + 2) * (7 + 2) = 54.
        int screenTileNum = (AppInfo.screenWidth / nTileScreenSize + 2) * (AppInfo.screenHeight / nTileScreenSize + 2);

        if (MapConfig.Cache.MAX_CACHE_SIZE < screenTileNum) {
            MapConfig.Cache.MAX_CACHE_SIZE = screenTileNum;
        }

        // Memory cap, taking 256 * 256 * 3 bytes per tile. The +1 keeps the cap at least 1.
        int memoryTileNum = (int) (MapUtils.getAvailableInternalMemorySize() * MapConfig.Cache.MAX_CACHE_PERCENT / (256f * 256f * 3f)) + 1;
        if (MapConfig.Cache.MAX_CACHE_SIZE > memoryTileNum) {
            MapConfig.Cache.MAX_CACHE_SIZE = memoryTileNum;
        }
    }

    private void drawLayers(Canvas canvas) {
        Projection proj = getProjection();
        LatLngBounds xClipBound = getViewBoundary(proj);
        for (Integer index : mLayers.keySet()) {
            ArrayList<MapLayer<? extends MapObject>> layers = mLayers.get(index);
            if (layers != null) {
                for (MapLayer<? extends MapObject> layer : layers) {
                    if (layer != null) {
                        layer.draw(canvas, this, proj, xClipBound);
                    }
                }
            }
        }
    }

    private static Paint paintBackground = new Paint();

    /**
     * Synchronized, so the drawing pass and its tile lists are not entered by two threads at once.
     */
    private synchronized void processingAndDrawMap(Canvas canvas) {

        // Tile state is reset on the manager at the start of every frame, before any tile is
        // loaded.
        mapTileManager.clearTiles();
        Bitmap bmpBackground = null;
        if (MapConfig.USING_BACKGROUND_IMAGE) {
            bmpBackground = mapTileManager.getBackgroundBitmap();
        }
        if (bmpBackground == null) {
            paintBackground.setColor(MapConfig.MAP_BACKGROUND_COLOR);
            canvas.drawRect(0, 0, rectView.width(), rectView.height(), paintBackground);
        }

        // During a zoom the existing grid is rescaled instead of recomputed, so tiles of the old
        // level are stretched until the new level is set.
        if (actionMode == ActionMode.ZOOM && scaleMap > 0f) {
            calculateGridTilesWhenZoom();
            if (gridTiles != null) {
                for (int nCount = 0; nCount < gridTiles.size(); nCount++) {
                    Bitmap bmp = mapTileManager.loadTile(gridTiles.get(nCount), true);
                    if (bmp != null) {
                        MapUtils.drawMap(canvas, bmp, gridTiles.get(nCount));
                    }
                }
            }
        } else {
            gridTiles = MapUtils.calculateTileGrid(mapOptions.getMapType(), ptCenter, rectView, mZoomLevel);
            if (gridTiles != null) {
                // Right after a move or zoom, the cached previous tiles are drawn first and the
                // new tiles on top. Missing new tiles then show old imagery instead of blank
                // space.
                if (cacheScreenGridTiles != null && cacheScreenGridTiles.size() > 0) {
                    if (bmpBackground != null) {
                        for (int i = 0; i < gridTiles.size(); i++) {
                            MapUtils.drawMap(canvas, bmpBackground, gridTiles.get(i));
                        }
                    }

                    for (int i = 0; i < cacheScreenGridTiles.size(); i++) {
                        Bitmap bmp = mapTileManager.loadTile(cacheScreenGridTiles.get(i), true);
                        if (bmp != null) {
                            MapUtils.drawMap(canvas, bmp, cacheScreenGridTiles.get(i));
                        }
                    }

                    for (int i = 0; i < gridTiles.size(); i++) {
                        // During a fling, the tile load call is passed true, which differs from
                        // the non-fling case.
                        Bitmap bmp = mapTileManager.loadTileNoBackground(gridTiles.get(i), (modeTouch == TouchMode.TOUCH_MODE_FLING));
                        if (bmp != null) {
                            MapUtils.drawMap(canvas, bmp, gridTiles.get(i));
                        }
                    }
                } else {
                    for (int nCount = 0; nCount < gridTiles.size(); nCount++) {
                        Bitmap bmp = mapTileManager.loadTile(gridTiles.get(nCount), (modeTouch == TouchMode.TOUCH_MODE_FLING));
                        if (bmp != null) {
                            MapUtils.drawMap(canvas, bmp, gridTiles.get(nCount));
                        }
                    }
                }
            }
        }
    }

    private void calculateGridTilesWhenZoom() {
        try {
            // The tile under the pinch focus is found once per zoom, on the first frame. Later
            // frames reuse its row, column and offset, which stay fixed while scaleMap changes.
            if (CalcCenterTouchZoomHelper.gridNum == -1) {
                for (int nCount = 0; nCount < gridTiles.size(); nCount++) {
                    RectF rfCount = gridTiles.get(nCount).getRect();
                    if (rfCount.left <= centerTouchWhenZoom.x && centerTouchWhenZoom.x <= rfCount.right
                            && rfCount.top <= centerTouchWhenZoom.y && centerTouchWhenZoom.y <= rfCount.bottom) {
                        CalcCenterTouchZoomHelper.row = gridTiles.get(nCount).getRow();
                        CalcCenterTouchZoomHelper.col = gridTiles.get(nCount).getColumn();

                        CalcCenterTouchZoomHelper.gridNum = nCount;

                        // The focus offset is measured inside its tile at scale 1. It is
                        // multiplied by scaleMap below so the focus point keeps pointing at the
                        // same map spot.
                        CalcCenterTouchZoomHelper.dx = centerTouchWhenZoom.x - rfCount.left;
                        CalcCenterTouchZoomHelper.dy = centerTouchWhenZoom.y - rfCount.top;
                        break;
                    }
                }
            }
            if (CalcCenterTouchZoomHelper.gridNum != -1) {
                // Same lookup for the tile under the view center, used to work out where the
                // center lands after scaling.
                if (CalcCenterViewZoomHelper.gridNum == -1) {
                    for (int nCount = 0; nCount < gridTiles.size(); nCount++) {
                        RectF rfCount = gridTiles.get(nCount).getRect();
                        if (rfCount.left <= viewWidth / 2 && viewWidth / 2 <= rfCount.right
                                && rfCount.top <= viewHeight / 2 && viewHeight / 2 <= rfCount.bottom) {

                            CalcCenterViewZoomHelper.gridNum = nCount;
                            CalcCenterViewZoomHelper.dx = viewWidth / 2 - rfCount.left;
                            CalcCenterViewZoomHelper.dy = viewHeight / 2 - rfCount.top;

                            break;
                        }
                    }
                }

                if (CalcCenterViewZoomHelper.gridNum != -1) {
                    float fSScreen = AppInfo.getMapScreenScale();
                    // Tile edge in pixels at the current scale. At scaleMap 1.5 and screen scale
                    // 2, a tile is 256 * 1.5 * 2 = 768 px.
                    float tileSize = MapConfig.TileInfo.TILE_SIZE * scaleMap * fSScreen;
                    PointF tileResize = new PointF(tileSize, tileSize);

                    CalcCenterTouchZoomHelper.newDx = CalcCenterTouchZoomHelper.dx * scaleMap;
                    CalcCenterTouchZoomHelper.newDy = CalcCenterTouchZoomHelper.dy * scaleMap;
                    CalcCenterViewZoomHelper.newDx = CalcCenterViewZoomHelper.dx * scaleMap;
                    CalcCenterViewZoomHelper.newDy = CalcCenterViewZoomHelper.dy * scaleMap;

                    // Anchors the focus tile so the focus pixel stays fixed. With focus x 400, dx
                    // 100 and scaleMap 2, the tile's left edge moves to 400 - 200 = 200.
                    gridTiles.get(CalcCenterTouchZoomHelper.gridNum).setRect(new RectF(centerTouchWhenZoom.x - CalcCenterTouchZoomHelper.newDx,
                            centerTouchWhenZoom.y - CalcCenterTouchZoomHelper.newDy,
                            centerTouchWhenZoom.x - CalcCenterTouchZoomHelper.newDx + tileResize.x,
                            centerTouchWhenZoom.y - CalcCenterTouchZoomHelper.newDy + tileResize.y));

                    // Every other tile is placed by its row and column distance from the anchor
                    // tile, so the grid stays contiguous at the new size.
                    for (int nCount = 0; nCount < gridTiles.size(); nCount++) {
                        RectF oldrect = new RectF(gridTiles.get(CalcCenterTouchZoomHelper.gridNum).getRect().left - (CalcCenterTouchZoomHelper.col - gridTiles.get(nCount).getColumn()) * tileResize.x,
                                gridTiles.get(CalcCenterTouchZoomHelper.gridNum).getRect().top - (CalcCenterTouchZoomHelper.row - gridTiles.get(nCount).getRow()) * tileResize.y,
                                gridTiles.get(CalcCenterTouchZoomHelper.gridNum).getRect().left - (CalcCenterTouchZoomHelper.col - gridTiles.get(nCount).getColumn()) * tileResize.x + tileResize.x,
                                gridTiles.get(CalcCenterTouchZoomHelper.gridNum).getRect().top - (CalcCenterTouchZoomHelper.row - gridTiles.get(nCount).getRow()) * tileResize.y + tileResize.y);
                        // Adds one pixel on the right and bottom so neighbouring scaled tiles
                        // overlap, which prevents hairline gaps from float rounding.
                        oldrect.right += 1;
                        oldrect.bottom += 1;
                        gridTiles.get(nCount).setRect(oldrect);
                    }

                    // Where the original view center sits after scaling. getCurrentCenterWhenZoom
                    // turns this into a coordinate.
                    centerPointAfterZoomX = gridTiles.get(CalcCenterViewZoomHelper.gridNum).getRect().left + CalcCenterViewZoomHelper.newDx;
                    centerPointAfterZoomY = gridTiles.get(CalcCenterViewZoomHelper.gridNum).getRect().top + CalcCenterViewZoomHelper.newDy;

                    // region for set current center in the process of zooming
                    ptCenter = getCurrentCenterWhenZoom();
                    // endregion
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initAppInfo(AttributeSet attrs) {
        AppInfo.setAppContext(getContext());
        if (attrs != null) {
            // The key is read from the library's own XML namespace.
            AppInfo.setAppKey(attrs.getAttributeValue("http://schemas.android.com/apk/lib/com.jalrolix.maps", "appKey"));
        }
        DisplayMetrics metrics = AppInfo.getAppContext().getResources().getDisplayMetrics();
        AppInfo.screenWidth = metrics.widthPixels;
        AppInfo.screenHeight = metrics.heightPixels;
        AppInfo.screenDensity = metrics.density;
    }

    private void updateMapOptions(AttributeSet attrs) {
        if (attrs != null) {
            mapOptions = MapOptions.createFromAttributes(getContext(), attrs);
        }
    }

    /**
     * Picks the last recorded scale that was larger than the final one. If the fingers pulled back
     * at the end of a pinch, the zoom snaps to that larger earlier scale; an empty history leaves
     * scaleMap unchanged.
     */
    private void checkScaleZoom() {
        if (historyMovementZoom != null) {
            int pr = -1;
            int size = historyMovementZoom.size();
            for (int i = 0; i < size; i++) {
                if (historyMovementZoom.get(i) > scaleMap) {
                    pr = i;
                }
            }
            if (pr > -1) {
                scaleMap = historyMovementZoom.get(pr);
            }
        }
    }

    /**
     * Check whether {@link MapLayer} is a default layer or not.
     *
     * @param layer the {@link MapLayer}
     * @return true if default layer, otherwise false.
     */
    private boolean isDefaultLayer(MapLayer<? extends MapObject> layer) {
        // Checks identity against the three fields, not equality.
        return layer != null
                && (layer == defaultMarkerLayer || layer == defaultVectorLayer || layer == defaultInfoWindowLayer);
    }

    /**
     * Update reversed layers.
     */
    private void updateReversedLayers() {
        // A descending copy of the keys so event dispatch goes from top to bottom. Drawing uses
        // mLayers' ascending order instead.
        mReversedIndex.clear();
        if (mLayers.size() > 0) {
            mReversedIndex.addAll(mLayers.keySet());
            Collections.sort(mReversedIndex, Collections.<Integer>reverseOrder()); // Make the index in descending order
        }
    }

    /**
     * Update control.
     *
     * @param controlType
     */
    private void updateControl(int controlType) {
        int count = mControls.size();
        for (int i = 0; i < count; i++) {
            BaseControl ctrl = mControls.get(i);
            if (ctrl != null && ctrl.getControlType() == controlType) {
                ctrl.updateControl();
                return;
            }
        }
    }

    /**
     * Update all controls.
     */
    private void updateAllControls() {
        int count = mControls.size();
        for (int i = 0; i < count; i++) {
            BaseControl ctrl = mControls.get(i);
            if (ctrl != null) {
                ctrl.updateControl();
            }
        }
    }

    /**
     * Predicates whether the map can zoom in.
     */
    private boolean canZoomIn() {
        // Check max zoom level
        int nMaxZoomLevel = getZoomMax();

        return mZoomLevel < nMaxZoomLevel;
    }

    /**
     * Predicates whether the map can zoom out.
     */
    private boolean canZoomOut() {
        // Check min zoom level
        int nMinZoomLevel = getZoomMin();
        return mZoomLevel > nMinZoomLevel;
    }

    /**
     * Check zoom in/out.
     */
    private void checkZoomControl() {
        if (mapOptions.getZoomControlEnabled()) {
            ZoomControl control = (ZoomControl) getControl(BaseControl.TYPE_CONTROL_ZOOM);
            if (control != null) {
                control.setZoomInEnabled(canZoomIn());
                control.setZoomOutEnabled(canZoomOut());
            }
        }
    }

    /**
     * Get real time coordinates of center when zoom is twisted by fingers.
     *
     * @return current {@code LatLng}
     */
    private LatLng getCurrentCenterWhenZoom() {
        float fSScreen = AppInfo.getMapScreenScale();

        // Works in the projected reference system, where one pixel equals RESOLUTIONS[level] map
        // units at scale 1. A pixel offset divided by scaleMap * screen scale gives the offset at
        // scale 1.
        LatLng coord1 = centerAutoZoom.clone();
        coord1.transform(MapConfig.SRSType.SRS_4326, MapConfig.MAP_SRS_ID);
        // Screen y grows downward and latitude upward, so a point below the view center raises the
        // latitude. The longitude line uses the opposite sign for x.
        coord1.setLatitude(coord1.getLatitude() + (centerPointAfterZoomY - viewHeight / 2.0) / (scaleMap * fSScreen) * MapConfig.RESOLUTIONS[mZoomLevel]);
        coord1.setLongitude(coord1.getLongitude() - (centerPointAfterZoomX - viewWidth / 2.0) / (scaleMap * fSScreen) * MapConfig.RESOLUTIONS[mZoomLevel]);

        coord1.transform(MapConfig.MAP_SRS_ID, MapConfig.SRSType.SRS_4326);

        return coord1;
    }

    /**
     * Disable hardware acceleration.
     */
    @SuppressLint("NewApi")
    private void disableHardwareAcceleration() {
        try {
            // Software layer from Honeycomb on. A failure is ignored and the default layer type
            // stays.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                this.setLayerType(MapView.LAYER_TYPE_SOFTWARE, null);
        } catch (Exception ex) {
            // Do nothing
        }
    }

    /**
     * Runs from the constructor's timer thread about 5 s after creation, and only if auto update
     * is enabled.
     */
    private void updateApp() {
        if (mapOptions.getAutoUpdateEnabled()) {
            AutoUpdate.startUpdate(this);
        }
    }

    //endregion


    //region Public Methods
    public void destroy() {
        // Location updates are stopped and controls are torn down first, then layers are destroyed
        // and all references are dropped, so the view should not be drawn or touched afterwards.
        if (mLocationSource != null) {
            mLocationSource.deactivate();
        }
        removeAllControl();

        if (mLayers != null) {
            for (ArrayList<MapLayer<? extends MapObject>> layers : mLayers.values()) {
                for (MapLayer<? extends MapObject> layer : layers) {
                    if (layer != null) {
                        layer.destroy();
                    }
                }
                layers.clear();
            }

            mLayers.clear();
            mLayers = null;
        }

        gdGestureScan = null;
        mScaleDetector = null;
        mTwoFingerTapDetector = null;
        mapFling = null;
        handlerAnimateMoveMap = null;

        if (cacheScreenGridTiles != null) {
            cacheScreenGridTiles.clear();
            cacheScreenGridTiles = null;
        }

        if (gridTiles != null) {
            gridTiles.clear();
            gridTiles = null;
        }

        if (mapTileManager != null) {
            mapTileManager.destroy();
            mapTileManager = null;
        }

        if (historyMovementZoom != null) {
            historyMovementZoom.clear();
            historyMovementZoom = null;
        }
    }

    /**
     * Get {@link MapOptions}
     */
    public final MapOptions getOptions() {
        return mapOptions;
    }

    public final String getAppKey() {
        return AppInfo.getAppKey();
    }

    public final String getAppId() {
        return AppInfo.getAppId();
    }

    public final MapOptions getMapOptions() {
        return mapOptions;
    }

    /**
     * Get map's {@link Handler}.
     *
     * @return {@link Handler}.
     */
    public Handler getMapEventHandler() {
        return handlerMapEvent;
    }

    /**
     * Set map event listener to track map events.
     *
     * @param listener {@link MapEventListener} to be set.
     */
    public void setMapEventListener(MapEventListener listener) {
        mapEventListener = listener;
    }

    /**
     * Set map event listener to track move and zoom events.
     *
     * @param listener {@link MapEventListenerEx}
     */
    public void setMapEventListenerEx(MapEventListenerEx listener) {
        mapEventListnerEx = listener;
    }

    /**
     * Set listner to track marker's click event.
     *
     * @param listner {@link MapLayer.OnClickListener}
     */
    public void setMarkerClickListener(MapLayer.OnClickListener listner) {
        if (defaultMarkerLayer != null) {
            defaultMarkerLayer.setOnClickListener(listner);
        }
    }

    /**
     * Set listner to track marker's long click event.
     *
     * @param listner {@link MapLayer.OnLongClickListener}
     */
    public void setMarkerLongClickListener(MapLayer.OnLongClickListener listner) {
        if (defaultMarkerLayer != null) {
            defaultMarkerLayer.setOnLongClickListener(listner);
        }
    }

    /**
     * Set listner to track marker's double click event.
     *
     * @param listner {@link MapLayer.OnDoubleClickListener}
     */
    public void setMarkerDoubleClickListener(MapLayer.OnDoubleClickListener listner) {
        if (defaultMarkerLayer != null) {
            defaultMarkerLayer.setOnDoubleClickListener(listner);
        }
    }

    /**
     * Set listner to track marker's dragging event.
     *
     * @param listner {@link MapLayer.OnDragListener}
     */
    public void setMarkerDragListener(MapLayer.OnDragListener listner) {
        if (defaultMarkerLayer != null) {
            defaultMarkerLayer.setOnDragListener(listner);
        }
    }

    /**
     * Set listner to track vector's click event.
     *
     * @param listener {@link MapLayer.OnClickListener}
     */
    public void setVectorClickListener(MapLayer.OnClickListener listener) {
        if (defaultVectorLayer != null) {
            defaultVectorLayer.setOnClickListener(listener);
        }
    }

    /**
     * Set listner to track vector's long click event.
     *
     * @param listener {@link MapLayer.OnLongClickListener}
     */
    public void setVectorLongClickListener(MapLayer.OnLongClickListener listener) {
        if (defaultVectorLayer != null) {
            defaultVectorLayer.setOnLongClickListener(listener);
        }
    }

    /**
     * Set listner to track vector's double click event
     *
     * @param listener {@link MapLayer.OnDoubleClickListener}
     */
    public void setVectorDoubleClickListener(MapLayer.OnDoubleClickListener listener) {
        if (defaultVectorLayer != null) {
            defaultVectorLayer.setOnDoubleClickListener(listener);
        }
    }

    /**
     * Set listner to track vector's dragging event.
     *
     * @param listener {@link MapLayer.OnDragListener}
     */
    public void setVectorDragListener(MapLayer.OnDragListener listener) {
        if (defaultVectorLayer != null) {
            defaultVectorLayer.setOnDragListener(listener);
        }
    }

    /**
     * Set listner to track infowindow's click event.
     *
     * @param listener {@link MapLayer.OnClickListener}
     */
    public void setInfoWindowClickListener(MapLayer.OnClickListener listener) {
        if (defaultInfoWindowLayer != null) {
            defaultInfoWindowLayer.setOnClickListener(listener);
        }
    }

    /**
     * Set listner to track infowindow's long click event.
     *
     * @param listener {@link MapLayer.OnLongClickListener}
     */
    public void setInfoWindowLongClickListener(MapLayer.OnLongClickListener listener) {
        if (defaultInfoWindowLayer != null) {
            defaultInfoWindowLayer.setOnLongClickListener(listener);
        }
    }

    /**
     * Set listner to track infowindow's double click event.
     *
     * @param listenner {@link MapLayer.OnDoubleClickListener}
     */
    public void setInfoWindowDoubleClickListener(MapLayer.OnDoubleClickListener listenner) {
        if (defaultInfoWindowLayer != null) {
            defaultInfoWindowLayer.setOnDoubleClickListener(listenner);
        }
    }

    public void setInfoWindowHyperlinkListener(InfoBoxLayer.OnHyperlinkListener listener){
        if (defaultInfoWindowLayer != null) {
            defaultInfoWindowLayer.setOnHyperlinkListener(listener);
        }
    }

    /**
     * Sets the callback that will be invoked when the current user location is
     * displayed and the my-location default button or the default blue dot is
     * clicked by the user.
     *
     * @param listener
     */
    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        locationButtonClickListener = listener;
    }

    /**
     * Gets the callback for the button click event.
     */
    public OnMyLocationButtonClickListener getMyLocationButtonClickListener() {
        return locationButtonClickListener;
    }

    /**
     * Sets the custom window contents for the markers on the map
     *
     * @param adapter
     */
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /**
     * Set key for map service -- alternative key for initilizing map service
     * from xml layout.
     *
     * @param strKey the key for map service.
     */
    public void setMapKey(String strKey) {
        AppInfo.setAppKey(strKey);
    }

    /**
     * Get current width of map view.
     *
     * @return: width of map view (pixel).
     */
    public int getMapWidth() {
        return viewWidth;
    }

    /**
     * Get current height of map view.
     *
     * @return height of map view (pixel).
     */
    public int getMapHeight() {
        return viewHeight;
    }

    /**
     * Get max map level.
     *
     * @return max map level
     */
    public int getZoomMax() {
        // Levels run from 0 to RESOLUTIONS.length - 1, one per resolution entry.
        return MapConfig.RESOLUTIONS.length - 1;
    }

    /**
     * Get min map level.
     *
     * @return min map level.
     */
    public int getZoomMin() {
        return 0;
    }

    /**
     * Internal Use Only - Retrieve {@link MapTileManager}.
     */
    public MapTileManager _getMapTileManager() {
        return mapTileManager;
    }

    /**
     * Get current mode action map.
     *
     * @return {@link ActionMode}
     */
    public int getMapMode() {
        return actionMode;
    }

    /**
     * Repaint map view
     */
    public void refresh() {

        invalidate();
    }

    /**
     * set a map level.
     * */
    public void setZoom(int zoomLevel, boolean isDraw) {
        // Setting the current level does nothing and sends no event.
        if (mZoomLevel != zoomLevel) {
            mZoomLevel = zoomLevel;
            if (isDraw) {
                refresh();
                handlerMapEvent.sendEmptyMessage(MapMessage.MAP_BOUND_CHANGED);
            }
        }
    }

    /**
     * set a map level.
     * @param zoomLevel .
     */
    public void setZoom(int zoomLevel) {
        setZoom(zoomLevel, true);
    }

    /**
     * get a map level.
     *
     * @return zoom level.
     */
    public int getZoom() {

        return mZoomLevel;
    }

    /**
     * set center for map.
     *
     * @param _ptNewCenter coordinates of center to be set
     */
    public void setCenter(LatLng _ptNewCenter, boolean isDraw) {

        // Cached tiles are dropped because they belong to the old position.
        cacheScreenGridTiles.clear();
        ptOldCenter = ptCenter;
        // Stores a clone, so the caller's object is not moved by later pans. A null argument
        // throws here.
        ptCenter = _ptNewCenter.clone();

        if (isDraw) {
            refresh();

            // Events fire only when the center really changes, and the old center is then advanced
            // so the next comparison starts fresh.
            if (ptCenter != null) {
                if (!ptCenter.equals(ptOldCenter)) {
                    handlerMapEvent.sendEmptyMessage(MapMessage.MAP_CENTER_CHANGED);
                    handlerMapEvent.sendEmptyMessage(MapMessage.MAP_BOUND_CHANGED);
                    ptOldCenter = ptCenter.clone();
                }
            }
        }
    }

    /**
     * set center for map.
     *
     * @param _ptNewCenter coordinates of center to be set
     */
    public void setCenter(LatLng _ptNewCenter) {
        this.setCenter(_ptNewCenter, true);
    }

    /**
     * get coordinates of center.
     *
     * @return coordinates of center
     */
    public final LatLng getCenter() {
        return this.ptCenter;
    }

    /**
     * Set map type.
     *
     * @param mapType one of {@link MapType}.
     */
    public void setMapType(int mapType, boolean isUpdate) {
        mapOptions.mapType(mapType);
        if (gridTiles != null) {
            gridTiles.clear();
        }
        if (cacheScreenGridTiles != null) {
            cacheScreenGridTiles.clear();
        }
        if (mapTileManager != null) {
            mapTileManager.clearTiles();
        }
        if (isUpdate) {
            refresh();
            updateControl(BaseControl.TYPE_CONTROL_MAPTYPE);
        }
    }

    /**
     * Set map type.
     *
     * @param mapType one of {@link MapType}.
     */
    public void setMapType(int mapType) {
        setMapType(mapType, true);
    }

    /**
     * Get current map type.
     *
     * @return current map type
     */
    public int getMapType() {
        return mapOptions.getMapType();
    }

    /**
     * Set gesture zoom is enabled or disabled.
     *
     * @param isEnabled is enable or disable.
     */
    public void setZoomGesturesEnabled(boolean isEnabled) {
        mapOptions.zoomGesturesEnabled(isEnabled);
    }

    /**
     * Gets gesture zoom is enabled or disabled.
     *
     * @return @see "isEnabled"
     */
    public boolean isZoomGesturesEnabled() {
        return mapOptions.getZoomGesturesEnabled();
    }

    /**
     * Set gesture pan is enabled or disabled
     *
     * @param isEnabled is enable or disable
     */
    public void setPanGesturesEnabled(boolean isEnabled) {
        mapOptions.panGesturesEnabled(isEnabled);
    }

    /**
     * Gets gesture pan is enabled or disabled
     *
     * @return @see "isEnabled"
     */
    public boolean isPanGesturesEnabled() {
        return mapOptions.getPanGesturesEnabled();
    }

    /**
     * Set all gesture is enabled or disabled
     *
     * @param isEnabled is enable or disable
     */
    public void setAllGestureEnabled(boolean isEnabled) {
        mapOptions.allGesturesEnabled(isEnabled);
    }

    /**
     * Enable or disable zooming functionality.
     *
     * @param isEnabled is enabled or disabled
     */
    public void setZoomControlEnabled(boolean isEnabled, boolean isUpdate) {
        mapOptions.zoomControlEnabled(isEnabled);

        if (isEnabled) {
            addControl(BaseControl.TYPE_CONTROL_ZOOM);
        } else {
            removeControl(BaseControl.TYPE_CONTROL_ZOOM, true);
        }
        checkZoomControl();

        if (isUpdate) {
            updateControl(BaseControl.TYPE_CONTROL_ZOOM);
        }
    }

    /**
     * Enable or disable zooming functionality.
     *
     * @param isEnabled is enabled or disabled.
     */
    public void setZoomControlEnabled(boolean isEnabled) {
        setZoomControlEnabled(isEnabled, true);
    }

    /**
     * If the zooming functionality is enabled.
     *
     * @return @see "isEnabled"
     */
    public boolean isZoomControlEnabled() {
        return mapOptions.getZoomControlEnabled();
    }

    /**
     * Enable or disable map type changing functionality.
     *
     * @param isEnabled is enabled or disabled
     */
    public void setMapTypeControlEnabled(boolean isEnabled, boolean isUpdate) {
        mapOptions.mapTypeControlEnabled(isEnabled);

        if (isEnabled) {
            addControl(BaseControl.TYPE_CONTROL_MAPTYPE);
        } else {
            removeControl(BaseControl.TYPE_CONTROL_MAPTYPE, true);
        }

        if (isUpdate) {
            updateControl(BaseControl.TYPE_CONTROL_MAPTYPE);
        }
    }

    /**
     * Enable or disable map type changing functionality.
     *
     * @param isEnabled is enabled or disabled
     */
    public void setMapTypeControlEnabled(boolean isEnabled) {
        setMapTypeControlEnabled(isEnabled, true);
    }

    /**
     * If the map type changing functionality is enabled.
     *
     * @return @see "isEnabled"
     */
    public boolean isMapTypeControlEnabled() {
        return mapOptions.getMapTypeControlEnabled();
    }

    /**
     * Sets the source of location to be used to detect the my-location button
     * taps and own current location.
     *
     * @param source the {@link LocationSource} to be set.
     */
    public void setLocationSource(LocationSource source) {
        mLocationSource = source;
    }

    /**
     * Gets the last location reported by the location source.
     * @return return the current user's location in {@link Location} object.
     */
    public Location getCurrentLocation() {
        return currentLocation;
    }

    public void setGPSControlEnabled(boolean isEnabled, boolean isUpdate) {
        mapOptions.gpsControlEnabled(isEnabled);

        if (isEnabled) {
            if (mLocationSource == null) {
                mLocationSource = new GPSLocationSource();
            }
            addControl(BaseControl.TYPE_CONTROL_GPS);

            final GPSControl gpsControl = (GPSControl) getControl(BaseControl.TYPE_CONTROL_GPS);
            // Each location update is stored and passed to the GPS control captured at enable
            // time.
            mLocationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    currentLocation = location;
                    gpsControl.onMyLocationChanged(location);
                }
            });
        } else {
            removeControl(BaseControl.TYPE_CONTROL_GPS, true);
            if (mLocationSource != null) {
                mLocationSource.deactivate();
            }
        }
        if (isUpdate) {
            updateControl(BaseControl.TYPE_CONTROL_GPS);
        }
    }

    public void setGPSControlEnabled(boolean isEnabled) {
        setGPSControlEnabled(isEnabled, true);
    }

    public boolean isGPSControlEnabled() {
        return mapOptions.getGPSControlEnabled();
    }

    /**
     * Enable or disable scale functionality.
     *
     * @param isEnabled is enabled or disabled
     */
    public void setScaleControlEnabled(boolean isEnabled, boolean isUpdate) {
        mapOptions.scaleControlEnabled(isEnabled);

        if (isEnabled) {
            addControl(BaseControl.TYPE_CONTROL_SCALE);
        } else {
            removeControl(BaseControl.TYPE_CONTROL_SCALE, true);
        }

        if (isUpdate) {
            updateControl(BaseControl.TYPE_CONTROL_SCALE);
        }
    }

    public void setScaleControlEnabled(boolean isEnabled) {
        setScaleControlEnabled(isEnabled, true);
    }

    public boolean isScaleControlEnabled() {
        return mapOptions.getScaleControlEnabled();
    }

    /**
     * Set map view display at the boundary limit. Result depends on current
     * map's actual zoom level, and whether to calculate the best fit or not.
     *
     * @param _boundary             rectangle to be set.
     * @param _bCalculateBestSuits  true, the map zooms out one more level when
     *                              the boundary nearly fills the view.
     * @return true if success otherwise false;
     */
    public boolean fitBounds(LatLngBounds _boundary, Integer nMinZoomLevel, Integer nMaxZoomLevel, boolean _bCalculateBestSuits) {
        if (_boundary == null || _boundary.getCenter() == null) {
            return false;
        }
        if (nMinZoomLevel == null) {
            nMinZoomLevel = getZoomMin();
        }
        if (nMaxZoomLevel == null) {
            nMaxZoomLevel = getZoomMax();
        }

        if (nMinZoomLevel > nMaxZoomLevel) {
            return false;
        }

        // The fitting level comes from the boundary size. The best-fit step may back off one level
        // before clamping to [min, max].
        int nCalculatedZoomLevel = MapUtils.getZoomFromBoundary(this, _boundary);

        if (_bCalculateBestSuits) {
            Projection proj = new Projection(_boundary.getCenter(), rectView, nCalculatedZoomLevel, 1.0f);
            LatLngBounds bounds = proj.getViewBoundary();
            // If the view is less than a quarter wider or taller than the boundary, the map zooms
            // out one level. For example, a 100-wide view against an 80-wide boundary leaves 20,
            // which is under 25.
            if (bounds.width() - _boundary.width() < bounds.width() / 4.0 || bounds.height() - _boundary.height() < bounds.height() / 4.0) {
                nCalculatedZoomLevel = nCalculatedZoomLevel - 1;
            }
        }

        if (nCalculatedZoomLevel > nMaxZoomLevel) {
            nCalculatedZoomLevel = nMaxZoomLevel;
        }

        if (nCalculatedZoomLevel < nMinZoomLevel) {
            nCalculatedZoomLevel = nMinZoomLevel;
        }

        // The zoom is set without drawing, so the single refresh and events come from setCenter.
        setZoom(nCalculatedZoomLevel, false);
        setCenter(_boundary.getCenter());

        return true;
    }

    public boolean fitBounds(LatLngBounds boundary, boolean calculateBestSuits) {
        return fitBounds(boundary, null, null, calculateBestSuits);
    }

    public boolean fitBounds(LatLngBounds boundary) {
        return fitBounds(boundary, null, null, false);
    }

    /**
     * place the center of the map to coordinates {@code ptNewCenter} with
     * animation.
     *
     * @param ptNewCenter coordinates of center
     */
    public void moveTo(LatLng ptNewCenter) {
        handlerAnimateMoveMap.setNextCenter(ptNewCenter);
        handlerAnimateMoveMap.sendEmptyMessage(0);
    }

    /**
     * Moves the map by a distance in pixels.
     *
     * @param dx       horizontal distance in pixels.
     * @param dy       vertical distance in pixels.
     * @param isRedraw whether to repaint and notify listeners.
     */
    public void moveBy(float dx, float dy, boolean isRedraw) {
        // A zero move returns early, which keeps ptOldCenter and listeners untouched.
        if (dx == 0 && dy == 0) {
            return;
        }
        float fScreenScale = AppInfo.getMapScreenScale();
        if (ptCenter != null) {
            ptOldCenter = ptCenter.clone();
        }

        // shift the cached tiles along with the map
        for (int i = 0; i < cacheScreenGridTiles.size(); i++) {
            RectF rf = cacheScreenGridTiles.get(i).getRect();
            rf.left += dx;
            rf.right += dx;
            rf.top += dy;
            rf.bottom += dy;
        }

        // moveBy works in the projected reference system. dx and dy are screen pixels, and each is
        // worth RESOLUTIONS[zoom] / screenScale map units.
        ptCenter.transform(MapConfig.SRSType.SRS_4326, MapConfig.MAP_SRS_ID);
        // Dragging down (dy > 0) moves the content down, so the center goes north. Dragging right
        // moves it west.
        ptCenter.setLatitude(ptCenter.getLatitude() + dy * MapConfig.RESOLUTIONS[mZoomLevel] / fScreenScale);
        ptCenter.setLongitude(ptCenter.getLongitude() - dx * MapConfig.RESOLUTIONS[mZoomLevel] / fScreenScale);
        ptCenter.transform(MapConfig.MAP_SRS_ID, MapConfig.SRSType.SRS_4326);

        // With isRedraw false, as used by scroll and fling, the caller repaints and the
        // center/boundary events are sent once the gesture ends.
        if (isRedraw) {
            refresh();
            handlerMapEvent.sendEmptyMessage(MapMessage.MAP_CENTER_CHANGED);
            handlerMapEvent.sendEmptyMessage(MapMessage.MAP_BOUND_CHANGED);
            if (ptCenter != null) {
                ptOldCenter = ptCenter.clone();
            }
        }
    }

    /**
     * Moves the map by a distance in pixels and repaints it.
     *
     * @param dx horizontal distance in pixels.
     * @param dy vertical distance in pixels.
     */
    public void moveBy(float dx, float dy) {
        moveBy(dx, dy, true);
    }

    /**
     * Zoom in map one level
     *
     * @see MapView#zoomIn(Point) .
     */
    public boolean zoomIn() {
        return zoomIn(null);
    }

    /**
     * Zoom in map one level
     *
     * @return true if can zoom.
     */
    public boolean zoomIn(Point centerPtInView) {
        if (canZoomIn()) {
            int nOldLevel = mZoomLevel;
            int nNewLevel = mZoomLevel + 1;

            return zoom(nOldLevel, nNewLevel, centerPtInView);
        }
        return false;
    }

    /**
     * Zoom out map one level.
     *
     * @see MapView#zoomOut(Point)
     */
    public boolean zoomOut() {
        return zoomOut(null);
    }

    /**
     * Zoom out map one level.
     *
     * @return true if can zoom.
     */
    public boolean zoomOut(Point centerPtInView) {
        boolean result = false;
        if (canZoomOut()) {
            int oldLevel = mZoomLevel;
            int newLevel = mZoomLevel - 1;
            result = zoom(oldLevel, newLevel, centerPtInView);
        }
        return result;
    }

    /**
     * Zoom map by a number of zoom levels
     *
     * @param nDelta: the number of zoom levels to zoom (in or out, depending on the signal
     * @see MapView#zoomBy(int, Point)
     */
    public boolean zoomBy(int nDelta) {
        return zoomBy(nDelta, null);
    }

    /**
     * Zoom map by a number of zoom levels
     *
     * @param nDelta      the number of zoom levels to zoom (in or out, depending on the signal
     * @param centerPtInView
     * @return true if can zoom by amount, false otherwise
     */
    public boolean zoomBy(int nDelta, Point centerPtInView) {
        if (nDelta == 0) {
            return false;
        }

        // Not clamped here. zoom() clamps, so a delta of 100 zooms to the maximum level.
        int nNewZoomLevel = mZoomLevel + nDelta;

        boolean result = zoom(mZoomLevel, nNewZoomLevel, centerPtInView);

        return result;
    }

    /**
     * Zoom to a zoom level.
     *
     * @param nZoomLevel the zoom level where you want the map to zoom at.
     * @return true if can zoom to zoom level, false otherwise
     */
    public boolean zoomTo(int nZoomLevel) {
        return zoom(mZoomLevel, nZoomLevel, null);
    }

    /**
     * Both levels are clamped to [getZoomMin(), getZoomMax()]. Equal levels after clamping, or a
     * zoom already running, return false and start nothing.
     */
    private boolean zoom(int nOldLevel, int nNewLevel, Point centerPtInView) {
        boolean result = false;

        // Check boundary old level
        if (nOldLevel < getZoomMin()) {
            nOldLevel = getZoomMin();
        } else if (nOldLevel > getZoomMax()) {
            nOldLevel = getZoomMax();
        }

        // Check boundary new level
        if (nNewLevel < getZoomMin()) {
            nNewLevel = getZoomMin();
        } else if (nNewLevel > getZoomMax()) {
            nNewLevel = getZoomMax();
        }
        if (nOldLevel != nNewLevel) {
            if (autoZoom == null || autoZoom.isCompleted()) {
                if (centerPtInView == null) {
                    // Without a focus point, the zoom is anchored on the view center.
                    centerTouchWhenZoom = new Point(viewWidth / 2, viewHeight / 2);
                } else {
                    centerTouchWhenZoom = new Point(centerPtInView.x, centerPtInView.y);
                }
                // Starts from the view center so getCurrentCenterWhenZoom has valid values before
                // the first zoom frame.
                centerPointAfterZoomX = viewWidth / 2;
                centerPointAfterZoomY = viewHeight / 2;

                actionMode = ActionMode.ZOOM;

                centerAutoZoom = ptCenter.clone();

                autoZoom = new AutoZoom(nOldLevel, nNewLevel);
                autoZoom.start();

                result = true;
            }
        }
        return result;
    }

    /**
     * Add a {@link MapLayer} to your map.
     *
     * @param layer layer to be added.
     * @return @see Add success if true otherwise false.
     */
    public boolean addLayer(MapLayer<? extends MapObject> layer) {

        boolean succeed = false;

        if (layer != null) {
            int zIndex = layer.getZIndex();

            // Layers are grouped by z-index. The descending index list is rebuilt only when a new
            // z-index key appears.
            ArrayList<MapLayer<? extends MapObject>> layers = mLayers.get(zIndex);
            if (layers == null) {
                layers = new ArrayList<MapLayer<? extends MapObject>>();
                // The layer's own z-index is used when it is added, so changing it later needs
                // updateLayerIndex.
                mLayers.put(layer.getZIndex(), layers);
                updateReversedLayers();
            }
            layers.add(layer);
            layer.setMapView(this);
            succeed = true;
        }

        return succeed;
    }

    /**
     * Remove a layer by id.
     *
     * @param layerId
     * @return If layer is found and removed, it will return {@code layer},
     * otherwise, it will return {@code null}. If layer is default
     * layer, if will be cleared instead and return {@code null}.
     */
    public MapLayer<? extends MapObject> removeLayer(String layerId) {
        if (layerId == null) {
            return null;
        }
        for (ArrayList<MapLayer<? extends MapObject>> layers : mLayers.values()) {
            for (MapLayer<? extends MapObject> layer : layers) {
                if (layerId.equals(layer.getId())) {
                    // Default layers are never detached. They are emptied, and null is returned as
                    // if nothing was removed.
                    if (isDefaultLayer(layer)) {
                        // Clear default layer
                        layer.clear();
                        return null;
                    } else {
                        layers.remove(layer);
                        layer.setMapView(null);
                        return layer;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Removes a layer from map.
     *
     * @param layer
     * @return true if the layer was removed. A default layer is not removed from
     * map, it is only cleared and false is returned.
     */
    public boolean removeLayer(MapLayer<? extends MapObject> layer) {
        boolean result = false;
        int zIndex = layer.getZIndex();

        ArrayList<MapLayer<? extends MapObject>> layers = mLayers.get(zIndex);
        if (layers != null && layers.contains(layer)) {
            if (isDefaultLayer(layer)) {
                layer.clear();
            } else {
                layers.remove(layer);
                layer.setMapView(null);
                result = true;
            }
        }
        return result;
    }

    /**
     * Remove layers that have the same z-index.
     *
     * @param zIndex
     * @return specific layers that have the same z-index, {@code zIndex}.
     */
    public ArrayList<MapLayer<? extends MapObject>> removeLayers(int zIndex) {
        ArrayList<MapLayer<? extends MapObject>> layers = mLayers.remove(zIndex);
        if (layers != null) {
            Iterator<MapLayer<? extends MapObject>> iterator = layers.iterator();
            while (iterator.hasNext()) {
                MapLayer<? extends MapObject> layer = iterator.next();
                if (layer != null) {
                    // Default layers are taken out of the removed list and put back under their
                    // z-index. The returned list then holds only detached user layers.
                    if (isDefaultLayer(layer)) {
                        iterator.remove();
                        layer.clear();
                        addLayer(layer); // Re-add layer
                    } else {
                        layer.setMapView(null);
                    }
                }
            }
            updateReversedLayers();
            return layers;
        }
        return null;
    }

    /**
     * Remove layers that have the same z-index and destroy them.
     *
     * @param zIndex
     * @return true if there were layers with that z-index.
     */
    public boolean removeAndDestroyLayers(int zIndex) {
        ArrayList<MapLayer<? extends MapObject>> layers = removeLayers(zIndex);
        if (layers != null) {
            for (MapLayer<? extends MapObject> layer : layers) {
                if (isDefaultLayer(layer)) {
                    layers.remove(layer);
                    layer.clear();
                    addLayer(layer); // Re-add layer
                } else {
                    layer.destroy();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Remove a layer by id and then destroy the layer.
     *
     * @param layerId
     * @return true if layer successfully removed and destroyed, otherwise
     * false, including default layers.
     */
    public boolean removeAndDestroyLayer(String layerId) {
        MapLayer<? extends MapObject> layer = removeLayer(layerId);
        if (layer == null) {
            return false;
        }
        layer.destroy();
        return true;
    }

    /**
     * Remove specific layer and then destroy the layer.
     *
     * @param layer
     * @return true if layer successfully removed and destroyed, otherwise
     * false, including default layers.
     */
    public boolean removeAndDestroyLayer(MapLayer<? extends MapObject> layer) {
        if (!removeLayer(layer)) {
            return false;
        }
        layer.destroy();
        return true;
    }

    /**
     * Destroys and removes all user layers and clears the default layers.
     * Default layers cannot be removed from map.
     */
    public void reset() {
        for (Integer zIndex : mReversedIndex) {
            ArrayList<MapLayer<? extends MapObject>> layers = mLayers.get(zIndex);
            if (layers != null) {
                Iterator<MapLayer<? extends MapObject>> iterator = layers.iterator();
                while (iterator.hasNext()) {
                    MapLayer<? extends MapObject> layer = iterator.next();
                    // Default layers stay attached and are only emptied. A z-index whose list
                    // becomes empty is dropped from mLayers.
                    if (isDefaultLayer(layer)) {
                        layer.clear();
                    } else {
                        layer.destroy();
                        iterator.remove();
                    }
                }
                if (layers.size() == 0) {
                    mLayers.remove(zIndex);
                }
            }
        }
        updateReversedLayers();
    }

    /**
     * Clears the objects of all layers, default layers included.
     */
    public void clear() {
        for (ArrayList<MapLayer<? extends MapObject>> layers : mLayers.values()) {
            if (layers != null) {
                for (MapLayer<? extends MapObject> layer : layers) {
                    if (layer != null) {
                        layer.clear();
                    }
                }
            }
        }
    }

    /**
     * Clears all default layer, including marker layer, vector layer and
     * infobox layer.
     */
    public void clearDefault() {
        if (defaultMarkerLayer != null) {
            defaultMarkerLayer.clear();
        }
        if (defaultVectorLayer != null) {
            defaultVectorLayer.clear();
        }
        if (defaultInfoWindowLayer != null) {
            defaultInfoWindowLayer.clear();
        }
    }

    /**
     * Clears the default vector layer.
     */
    public void clearVectorLayer() {
        if (defaultVectorLayer != null) {
            defaultVectorLayer.clear();
        }
    }

    public int getLayerSize() {
        return mLayers.size();
    }

    public final ArrayList<MapLayer<? extends MapObject>> getLayers(int zIndex) {
        return mLayers.get(zIndex);
    }

    public final MapLayer<? extends MapObject> getLayer(String layerId) {
        if (layerId == null) {
            return null;
        }
        for (ArrayList<MapLayer<? extends MapObject>> layers : mLayers.values()) {
            for (MapLayer<? extends MapObject> layer : layers) {
                if (layerId.equals(layer.getId())) {
                    return layer;
                }
            }
        }
        return null;
    }

    /**
     * Moves a layer to another z-index.
     *
     * @param layer  the layer to be moved.
     * @param zIndex the new z-index.
     */
    public void updateLayerIndex(MapLayer<? extends MapObject> layer, int zIndex) {
        if (layer != null) {
            // The old slot is found by the layer's current z-index, so this must run before the
            // layer's own index changes. This call does not update the layer's z-index.
            ArrayList<MapLayer<? extends MapObject>> oldLayers = mLayers.get(layer.getZIndex());
            if (oldLayers != null && oldLayers.contains(layer)) {
                oldLayers.remove(layer);
            }
            ArrayList<MapLayer<? extends MapObject>> newLayers = mLayers.get(zIndex);
            if (newLayers == null) {
                newLayers = new ArrayList<MapLayer<? extends MapObject>>();
            }
            newLayers.add(layer);
            mLayers.put(zIndex, newLayers);
            updateReversedLayers();
            if (layer.getMapView() == null) {
                layer.setMapView(this);
            }
        }
    }

    /**
     * Add a control to your map.
     *
     * @param control control to be added
     */
    public final BaseControl addControl(BaseControl control) {
        if (control != null) {
            control.setMapView(this);
            control.updateControl();
            control.setVisibility(View.VISIBLE);
            addView(control);
            mControls.add(control);
            return control;
        }
        return null;
    }

    /**
     * Add a control of the specified type to your map. If the control exists,
     * this method will not add anything, but set the control visible instead.
     *
     * @param controlType type of control to be added, one of BaseControl's TYPE_CONTROL values
     */
    public final BaseControl addControl(int controlType) {
        // Only one control per type. Asking again just shows the existing one.
        BaseControl ctrl = getControl(controlType);
        if (ctrl != null) {
            ctrl.setVisibility(View.VISIBLE);
            return ctrl;
        }

        if (controlType == BaseControl.TYPE_CONTROL_ZOOM) {
            ctrl = new ZoomControl(getContext());
        } else if (controlType == BaseControl.TYPE_CONTROL_MAPTYPE) {
            ctrl = new MapTypeControl(getContext());
        } else if (controlType == BaseControl.TYPE_CONTROL_GPS) {
            ctrl = new GPSControl(getContext());
        } else if (controlType == BaseControl.TYPE_CONTROL_SCALE) {
            ctrl = new ScaleControl(getContext());
        } else if (controlType == BaseControl.TYPE_CONTROL_UPDATE){
            ctrl = new UpdateControl(getContext());
        }
        // An unknown type leaves ctrl null, and addControl(null) returns null.
        return addControl(ctrl);
    }

    /**
     * Get {@link BaseControl} by control type.
     *
     * @param controlType the type of control.
     * @return {@link BaseControl}, if exists, otherwise, return {@code null}.
     */
    public BaseControl getControl(int controlType) {
        final int count = mControls.size();
        for (int i = 0; i < count; i++) {
            BaseControl ctrl = mControls.get(i);
            if (ctrl != null && ctrl.getControlType() == controlType) {
                return ctrl;
            }
        }
        return null;
    }

    /**
     * Remove a control from your map.
     *
     * @param control the control to be removed.
     * @return @see remove success if true otherwise false.
     */
    public boolean removeControl(BaseControl control, boolean bDestroy) {
        // Matches by identity. The count is taken before the loop, which is fine because it
        // returns right after removing.
        if (control != null) {
            final int count = mControls.size();
            for (int i = 0; i < count; i++) {
                BaseControl ctrl = mControls.get(i);
                if (ctrl == control) {
                    mControls.remove(i);

                    removeView(control);
                    control.setMapView(null);
                    if (bDestroy) {
                        control.destroyControl();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Remove a control from your map.
     *
     * @param controlType the control to be removed.
     * @return @see remove success if true otherwise false.
     */
    public boolean removeControl(int controlType, boolean bDestroy) {
        return removeControl(getControl(controlType), bDestroy);
    }

    /**
     * Removes and clear all controls.
     */
    public void removeAllControl() {
        // Destroys every control, then empties the list once after the loop, so no index shifts
        // during iteration.
        final int count = mControls.size();
        for (int i = 0; i < count; i++) {
            BaseControl ctrl = mControls.get(i);
            if (ctrl != null) {
                removeView(ctrl);
                ctrl.destroyControl();
            }
        }
        mControls.clear();
    }

    /**
     * Creates a required object {@link Projection} with parameter is view
     * height, view width, center, current zoom level and current map screen
     * scale.
     *
     * @return the required object {@link Projection}.
     */
    public Projection getProjection() {
        // Built from the current scaleMap, so during a zoom the projection matches the stretched
        // tiles.
        Projection proj = new Projection(ptCenter, rectView, mZoomLevel, scaleMap);
        return proj;
    }

    /**
     * Get current view boundary from projection provided.
     *
     * @param proj the source projection to get view boundary.
     * @return the object {@link LatLngBounds}.
     */
    public LatLngBounds getViewBoundary(Projection proj) {
        // South-west is the bottom-left pixel and north-east the top-right.
        LatLng sw = proj.fromViewPixel(new Point(0, viewHeight));
        LatLng ne = proj.fromViewPixel(new Point(viewWidth, 0));

        LatLngBounds bounds = new LatLngBounds(sw, ne);
        return bounds;
    }

    /**
     * Get current view boundary.
     *
     * @return the object {@link LatLngBounds}.
     */
    public LatLngBounds getViewBoundary() {
        return getViewBoundary(getProjection());
    }

    /**
     * Get original view boundary from projections provided.
     *
     * @param proj the source projection to get view boundary.
     * @return the object {@link LatLngBounds}.
     */
    public LatLngBounds getOriginalViewBoundary(Projection proj) {
        LatLng sw = proj.fromOriginalViewPixel(new Point(0, viewHeight));
        LatLng ne = proj.fromOriginalViewPixel(new Point(viewWidth, 0));

        LatLngBounds bounds = new LatLngBounds(sw, ne);
        return bounds;
    }

    /**
     * Get original view boundary.
     *
     * @return the object {@link LatLngBounds}.
     */
    public LatLngBounds getOriginalViewBoundary() {
        return getOriginalViewBoundary(getProjection());
    }

    /**
     * Adds a marker to default marker layer.
     *
     * @param opts
     * @return Added {@link Marker}.
     */
    public Marker addMarker(MarkerOptions opts) {
        if (opts != null) {
            if (defaultMarkerLayer == null) {
                defaultMarkerLayer = new MarkerLayer();
                defaultMarkerLayer.setDefaultLayer(true);
                addLayer(defaultMarkerLayer);
            }
            // Recreates the default layer if it is null, so markers always have a layer.
            return defaultMarkerLayer.addMarker(opts);
        }
        return null;
    }

    /**
     * Removes specific marker from marker layer.
     *
     * @param marker {@link Marker} to be removed.
     */
    public void removeMarker(Marker marker) {
        if (defaultMarkerLayer != null) {
            defaultMarkerLayer.remove(marker);
        }
    }

    /**
     * Adds a circle to vector layer.
     *
     * @param opts
     * @return Added {@link Circle}.
     */
    public Circle addCircle(CircleOptions opts) {
        if (opts != null) {
            if (defaultVectorLayer == null) {
                defaultVectorLayer = new VectorLayer();
                defaultVectorLayer.setDefaultLayer(true);
                addLayer(defaultVectorLayer);
            }
            return defaultVectorLayer.addCircle(opts);
        }
        return null;
    }

    /**
     * Adds a polyline to vector layer.
     *
     * @param opts
     * @return Added {@link Polyline}.
     */
    public Polyline addPolyline(PolylineOptions opts) {
        if (opts != null) {
            if (defaultVectorLayer == null) {
                defaultVectorLayer = new VectorLayer();
                defaultVectorLayer.setDefaultLayer(true);
                addLayer(defaultVectorLayer);
            }
            return defaultVectorLayer.addPolyline(opts);
        }
        return null;
    }

    /**
     * Adds a polygon to vector layer.
     *
     * @param opts
     * @return Added {@link Polygon}.
     */
    public Polygon addPolygon(PolygonOptions opts) {
        if (opts != null) {
            if (defaultVectorLayer == null) {
                defaultVectorLayer = new VectorLayer();
                defaultVectorLayer.setDefaultLayer(true);
                addLayer(defaultVectorLayer);
            }
            return defaultVectorLayer.addPolygon(opts);
        }
        return null;
    }

    /**
     * Removes a vector from VectorLayer
     *
     * @param vector vector to be removed,
     */
    public void removeVector(MapObject vector) {
        if (defaultVectorLayer != null) {
            defaultVectorLayer.remove(vector);
        }
    }

    /**
     * Gets the scale currently applied to the map while zooming.
     *
     * @return the scale.
     */
    public float getScaleMap() {
        return scaleMap;
    }

    /**
     * Shows an info window in the default info window layer, replacing the
     * previous one.
     *
     * @param infoWindow      the info window to show.
     * @param animateToCenter whether to move the map to the info window position.
     * @return the shown info window, or {@code null} if none was given.
     */
    public InfoWindow showInfoWindow(InfoWindow infoWindow, boolean animateToCenter) {
        if (infoWindow != null) {
            if (defaultInfoWindowLayer == null) {
                defaultInfoWindowLayer = new InfoBoxLayer();
                defaultInfoWindowLayer.setDefaultLayer(true);
                addLayer(defaultInfoWindowLayer);
            } else {
                // Only one info window is shown at a time. The layer is cleared before the new one
                // is added.
                defaultInfoWindowLayer.clear();
            }
            defaultInfoWindowLayer.add(infoWindow);
            if (animateToCenter) {
                // moveTo animates the map, and its redraws also paint the new window.
                moveTo(infoWindow.getPosition());
            } else {
                refresh();
            }
            return infoWindow;
        }
        return null;
    }

    public InfoWindow showInfoWindow(InfoWindow infoWindow) {
        return showInfoWindow(infoWindow, true);
    }

    /**
     * Creates an info window from options and shows it.
     *
     * @param opts            the info window options.
     * @param animateToCenter whether to move the map to the info window position.
     * @return the shown info window, or {@code null} if no options were given.
     */
    public InfoWindow showInfoWindow(InfoWindowOptions opts, boolean animateToCenter) {
        if (opts != null) {
            InfoWindow infoWindow = new InfoWindow(opts);
            return showInfoWindow(infoWindow, animateToCenter);
        }
        return null;
    }

    public InfoWindow showInfoWindow(InfoWindowOptions opts) {
        return showInfoWindow(opts, true);
    }

    /**
     * Hides the info window of the default info window layer.
     *
     * @param isRefresh whether to repaint the map.
     */
    public void hideInfoWindow(boolean isRefresh) {
        if (defaultInfoWindowLayer != null) {
            defaultInfoWindowLayer.clear();
            if (isRefresh) {
                refresh();
            }
        }
    }

    public void hideInfoWindow() {
        hideInfoWindow(true);
    }

    /**
     * Clears the layer with the given id.
     *
     * @param layerId   id of the layer.
     * @param isRefresh whether to repaint the map.
     */
    public void hideInfoWindow(String layerId, boolean isRefresh) {
        // Clears whichever layer has the id. An unknown id yields null from getLayer.
        getLayer(layerId).clear();
        if (isRefresh) {
            refresh();
        }
    }

    public void hideInfoWindow(String layerId) {
        hideInfoWindow(layerId, true);
    }

    public interface OnMyLocationButtonClickListener {
        /**
         * Called when the my-location button is clicked.
         *
         * @return true if the listener has consumed the event, false otherwise.
         */
        boolean onMyLocationButtonClick();
    }

    public interface InfoWindowAdapter {
        View getInfoContent(Marker marker);

        View getInfoWindow(Marker marker);
    }

    //endregion


    //region Inner Class

    class AnimateMoveMapRunnable implements Runnable {
        private Scroller mScroller;
        private int mX;
        private int mY;

        public AnimateMoveMapRunnable(Context context) {
            mScroller = new Scroller(context);
            mX = 0;
            mY = 0;
        }

        public void start(int initDistanceX, int initDistanceY) {
            // Moves within one screen take 1 s. Longer ones take 2 s.
            if (Math.abs(initDistanceX) <= viewWidth && Math.abs(initDistanceY) <= viewHeight) {
                mScroller.startScroll(0, 0, initDistanceX, initDistanceY, 1000);
            } else {
                mScroller.startScroll(0, 0, initDistanceX, initDistanceY, 2000);
            }

            modeTouch = TouchMode.TOUCH_MODE_FLING;

            // Posting to the view runs each frame on the UI thread. Move-start is sent once per
            // animation.
            post(this);
            handlerMapEvent.sendEmptyMessage(MapMessage.MAP_MOVESTART);
        }

        @Override
        public void run() {
            boolean more = mScroller.computeScrollOffset();
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();

            int diffX = mX - x;
            int diffY = mY - y;
            if (more) {

                // Scroller progress moves the center by the step, diff pixels, as a fling does.
                // Moving by the step itself rather than re-projecting the pixel w / 2 + diff keeps
                // an odd view size from adding half a pixel each frame. isRedraw is false so no
                // center event is sent per frame. The final events come from the else branch.
                moveBy(-diffX, -diffY, false);
                mX = x;
                mY = y;
                post(this);
                refresh();

            } else {
                modeTouch = TouchMode.TOUCH_MODE_REST;
                handlerMapEvent.sendEmptyMessage(MapMessage.MAP_MOVEEND);

                handlerMapEvent.sendEmptyMessage(MapMessage.MAP_CENTER_CHANGED);
                handlerMapEvent.sendEmptyMessage(MapMessage.MAP_BOUND_CHANGED);
            }
        }
    }

    class FlingRunnable implements Runnable {
        private int nLastFlingX;
        private int nLastFlingY;
        private Scroller scroller;

        public FlingRunnable() {
            scroller = new Scroller(getContext());
        }

        public void start(int nInitVelocityX, int nInitVelocityY) {
            // Scroller.fling clamps positions to [0, MAX_VALUE]. A negative velocity therefore
            // starts from MAX_VALUE and a positive one from 0, leaving the whole range to travel.
            int nInitX = nInitVelocityX < 0 ? Integer.MAX_VALUE : 0;
            int nInitY = nInitVelocityY < 0 ? Integer.MAX_VALUE : 0;
            nLastFlingX = nInitX;
            nLastFlingY = nInitY;
            scroller.fling(nInitX, nInitY, nInitVelocityX, nInitVelocityY, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
            modeTouch = TouchMode.TOUCH_MODE_FLING;
            post(this);
            handlerMapEvent.sendEmptyMessage(MapMessage.MAP_MOVESTART);
        }

        /**
         * Ending a fling sends move-end, center, boundary and idle-check events, then takes a new
         * old-center snapshot.
         */
        private void endFling() {
            modeTouch = TouchMode.TOUCH_MODE_REST;
            refresh();
            handlerMapEvent.sendEmptyMessage(MapMessage.MAP_MOVEEND);

            handlerMapEvent.sendEmptyMessage(MapMessage.MAP_CENTER_CHANGED);
            handlerMapEvent.sendEmptyMessage(MapMessage.MAP_BOUND_CHANGED);
            handlerMapEvent.sendEmptyMessage(MapMessage.MAP_STOP_ANIMATE); // start idle check

            // try move callback
            if (ptCenter != null) {
                ptOldCenter = ptCenter.clone();
            }
        }

        @Override
        public void run() {
            // Any touch that changes modeTouch away from FLING stops the fling on its next frame.
            if (!(modeTouch == TouchMode.TOUCH_MODE_FLING)) {
                return;
            }
            boolean bMore = scroller.computeScrollOffset();
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            // Each frame moves by the change since the last frame. The sign is inverted because
            // the passed velocity was already negated in onFling.
            int diffX = nLastFlingX - x;
            int diffY = nLastFlingY - y;
            if (bMore) {

                moveBy(diffX, diffY, false);
                refresh();
                nLastFlingX = x;
                nLastFlingY = y;
                post(this);
            } else {
                endFling();
            }
        }
    }

    private class AutoZoom extends Thread {
        /**
         * Starts true but is set to false in the constructor, so a created AutoZoom counts as
         * running until its UI-thread tail finishes.
         */
        private boolean isAutoZoomCompleted = true;
        private int oldZoomLevel;
        private int newZoomLevel;

        public AutoZoom(int oldZoomLevel, int newZoomLevel) {
            this.oldZoomLevel = oldZoomLevel;
            this.newZoomLevel = newZoomLevel;

            isAutoZoomCompleted = false;
        }

        public boolean isCompleted() {
            return isAutoZoomCompleted;
        }

        @Override
        public synchronized void start() {
            // Zoom-start is posted before the thread starts, so listeners see it before any
            // intermediate frame.
            handlerMapEvent.sendEmptyMessage(MapMessage.MAP_ZOOMSTART);

            super.start();
        }

        @Override
        public void run() {
            processAutoZoom();
        }

        private void processAutoZoom() {
            // Target scale is the ratio of old to new resolution. If each level halves the
            // resolution, zooming in one level gives 2.0 and zooming out one level gives 0.5.
            float destScaleMap = (float) (MapConfig.RESOLUTIONS[oldZoomLevel] / MapConfig.RESOLUTIONS[newZoomLevel]);

            if (scaleMap <= destScaleMap) {
                // Grows scaleMap by 5% every 20 ms until it reaches the target. Going from 1.0 to
                // 2.0 takes about 15 steps, roughly 0.3 s.
                while (scaleMap < destScaleMap) {
                    postInvalidate();
                    if (scaleMap * 1.05f < destScaleMap) {
                        scaleMap *= 1.05f;
                    } else {
                        // The last step snaps exactly to the target, so the loop always ends and
                        // never overshoots.
                        scaleMap = destScaleMap;
                    }
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        if (MapConfig.ENABLE_MAP_LOG) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // Shrinking mirrors growing: divide by 1.05 per step and snap the last step to the
                // target.
                while (scaleMap > destScaleMap) {
                    postInvalidate();
                    if (scaleMap / 1.05f > destScaleMap) {
                        scaleMap /= 1.05f;
                    } else {
                        scaleMap = destScaleMap;
                    }
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        if (MapConfig.ENABLE_MAP_LOG) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            ((Activity) getContext()).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    invalidate();

                    actionMode = ActionMode.NONE;

                    // The pinch scale is folded into the new integer zoom level, so the tile scale
                    // goes back to 1.0 and the focus helpers are cleared for the next zoom.
                    scaleMap = 1.0f;
                    CalcCenterTouchZoomHelper.reset();
                    CalcCenterViewZoomHelper.reset();

                    // The grid just drawn becomes the cache shown under the new level while its
                    // tiles load.
                    cacheScreenGridTiles = gridTiles;
                    mZoomLevel = newZoomLevel;

                    // This must run before mZoomLevel is read elsewhere. It converts the final
                    // tile offset into the new center using the zoom state of this pass.
                    ptCenter = getCurrentCenterWhenZoom();

                    checkZoomControl();

                    // Touches are swallowed until this flag is set (see onTouchEvent), so it is
                    // set only after the zoom state is fully restored.
                    isAutoZoomCompleted = true;

                    // Center-changed fires only when the focus point moved the center.
                    // Boundary-changed fires only when the level actually differs.
                    if (!ptCenter.equals(centerAutoZoom)) {
                        handlerMapEvent.sendEmptyMessage(MapMessage.MAP_CENTER_CHANGED);
                    }

                    if (oldZoomLevel != newZoomLevel) {
                        handlerMapEvent.sendEmptyMessage(MapMessage.MAP_BOUND_CHANGED);
                    }
                    if (ptCenter != null) {
                        ptOldCenter = ptCenter.clone();
                    }
                    invalidate();

                    handlerMapEvent.sendEmptyMessage(MapMessage.MAP_STOP_ANIMATE); // start idle check

                    handlerMapEvent.sendEmptyMessage(MapMessage.MAP_ZOOMEND);
                }
            });
        }
    }

    private class CheckIdleTask extends TimerTask {
        @Override
        public void run() {
            if (modeTouch == TouchMode.TOUCH_MODE_REST && actionMode == ActionMode.NONE && handlerMapEvent != null) {
                handlerMapEvent.sendEmptyMessage(MapMessage.MAP_IDLE); // idle callback
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private class AnimateMoveMapHandler extends Handler {
        private LatLng ptNextCenter = null;

        void setNextCenter(LatLng ptNewCenter) {
            // Takes a clone, so later changes to the caller's object do not alter the target. A
            // null target throws here.
            ptNextCenter = ptNewCenter.clone();
        }

        @Override
        public void handleMessage(Message _msg) {
            if (ptNextCenter != null) {
                // The cached grid belongs to the old position and is dropped before moving.
                cacheScreenGridTiles.clear();

                int w = viewWidth;
                int h = viewHeight;

                Point ptCurrentCenter = new Point(w / 2, h / 2);
                Point ptNewCenterInScreen = new Point();
                getProjection().toViewPixel(ptNextCenter, ptNewCenterInScreen);

                double distance = MapUtils.getDistanceBetween(ptNewCenterInScreen, ptCurrentCenter);

                // Targets up to 5000 px away animate from the current view. Farther ones jump
                // straight there with setCenter.
                boolean bAnimateFromCurrent = distance <= 5000;

                if (bAnimateFromCurrent) {
                    // Distance is current center minus target, matching the sign
                    // AnimateMoveMapRunnable expects.
                    double distanceX = w / 2 - ptNewCenterInScreen.x;
                    double distanceY = h / 2 - ptNewCenterInScreen.y;
                    AnimateMoveMapRunnable animateMapRunnable = new AnimateMoveMapRunnable(getContext());
                    animateMapRunnable.start((int) distanceX, (int) distanceY);
                } else {
                    setCenter(ptNextCenter);
                }
                // Cleared after use, so a repeated message without a new setNextCenter does
                // nothing.
                ptNextCenter = null;
            }
        }
    }

    @SuppressLint("HandlerLeak")
    class MapEventHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            int what = msg.what;

            switch (what) {
                case MapMessage.MAP_TILE_INVIEW_LOADED:
                    if (MapConfig.DEBUG_MODE) {
                        AppInfo.logE("MapTile is loaded. MapView invalidate");
                    }
                    invalidate();
                    break;
                case MapMessage.MAP_TILE_OUTVIEW_LOADED:
                    if (MapConfig.DEBUG_MODE) {
                        AppInfo.logE("MapTile is loaded but MapTile is out of View. MapView don't invalidate");
                    }
                    break;
                case MapMessage.MAP_CENTER_CHANGED:
                    if (MapConfig.DEBUG_MODE) AppInfo.logE("MapView has changed center");
                    if (mapEventListener != null) {
                        mapEventListener.onCenterChanged();
                    }
                    break;
                case MapMessage.MAP_BOUND_CHANGED:
                    if (MapConfig.DEBUG_MODE) AppInfo.logE("MapView has changed boundary");
                    if (mapEventListener != null) {
                        mapEventListener.onBoundChanged();
                    }

                    //Update Scale Control every time changed boundary
                    ScaleControl scaleCtrl = (ScaleControl) getControl(BaseControl.TYPE_CONTROL_SCALE);
                    if (scaleCtrl != null) {
                        scaleCtrl.updateControl();
                    }
                    break;
                case MapMessage.MAP_STOP_ANIMATE: // start idle check
                    // Any pending idle check is cancelled first, so only the last of several quick
                    // gestures leads to onIdle.
                    if (idleTimer != null) {
                        idleTimer.cancel();
                        idleTimer.purge();
                        idleTimer = null;
                    }

                    idleTimer = new Timer();
                    // Idle fires 300 ms later, and only if the map is still at rest and not
                    // zooming then.
                    idleTimer.schedule(new CheckIdleTask(), 300);
                    break;
                case MapMessage.MAP_IDLE: // idle callback
                    if (mapEventListener != null) {
                        mapEventListener.onIdle();
                    }
                    break;
                case MapMessage.MAP_MOVESTART:
                    if (mapEventListnerEx != null) {
                        mapEventListnerEx.onMoveStart();
                    }
                    break;
                case MapMessage.MAP_MOVEEND:
                    if (mapEventListnerEx != null) {
                        mapEventListnerEx.onMoveEnd();
                    }
                    break;
                case MapMessage.MAP_ZOOMSTART:
                    if (mapEventListnerEx != null) {
                        mapEventListnerEx.onZoomStart();
                    }
                    break;
                case MapMessage.MAP_ZOOMEND:
                    if (mapEventListnerEx != null) {
                        mapEventListnerEx.onZoomEnd();
                    }
                    break;
                case MapMessage.UPDATE_START:
                    if (mapOptions.getShowUpdateControl()){
                        // The update control is created on demand at the start of an update. Later
                        // messages only update it if it exists.
                        UpdateControl updateControl = (UpdateControl) addControl(BaseControl.TYPE_CONTROL_UPDATE);
                        String updateText = AppInfo.getStringFromResource("vtmap_autoupdate_start", "");
                        updateControl.displayText(updateText, false);
                    }

                    if (mapEventListener != null) {
                        mapEventListener.onMapUpdateData(MapMessage.UPDATE_START, null);
                    }
                    break;
                case MapMessage.UPDATE_PACKAGE_START:
                    String packageName = msg.getData().getString("packageName");
                    if (mapOptions.getShowUpdateControl()){
                        UpdateControl updateControl = (UpdateControl) getControl(BaseControl.TYPE_CONTROL_UPDATE);
                        if(updateControl != null){
                            String updateText = AppInfo.getStringFromResource("vtmap_autoupdate_package_start", "");
                            if(packageName != null){
                                updateText += " " + packageName;
                            }
                            updateControl.displayText(updateText, true);
                        }
                    }
                    if (mapEventListener != null) {
                        mapEventListener.onMapUpdateData(MapMessage.UPDATE_PACKAGE_START, packageName);
                    }
                    break;
                case MapMessage.UPDATE_PACKAGE_FINISH:
                    String finishedPackageName = msg.getData().getString("packageName");
                    if (mapOptions.getShowUpdateControl()){
                        UpdateControl updateControl = (UpdateControl) getControl(BaseControl.TYPE_CONTROL_UPDATE);
                        if(updateControl != null){
                            String updateText = AppInfo.getStringFromResource("vtmap_autoupdate_package_finish", "");
                            if(finishedPackageName != null){
                                updateText += " " + finishedPackageName;
                            }
                            updateControl.displayText(updateText, false);
                        }
                    }
                    if (mapEventListener != null) {
                        mapEventListener.onMapUpdateData(MapMessage.UPDATE_PACKAGE_FINISH, finishedPackageName);
                    }
                    break;
                case MapMessage.UPDATE_PACKAGE_ERROR:
                    String errorPackageName = msg.getData().getString("packageName");
                    if (mapOptions.getShowUpdateControl()){
                        if (mapOptions.getShowUpdateControl()){
                            UpdateControl updateControl = (UpdateControl) getControl(BaseControl.TYPE_CONTROL_UPDATE);
                            if(updateControl != null){
                                String updateText = AppInfo.getStringFromResource("vtmap_autoupdate_package_error", "");
                                if(errorPackageName != null){
                                    // The error text carries a {packageName} placeholder that is
                                    // filled in, while the other texts have the name appended.
                                    updateText = updateText.replace("{packageName}", errorPackageName);
                                }
                                updateControl.displayText(updateText, false);
                            }
                        }
                    }
                    if (mapEventListener != null) {
                        mapEventListener.onMapUpdateData(MapMessage.UPDATE_PACKAGE_ERROR, errorPackageName);
                    }
                    break;
                case MapMessage.UPDATE_FINISH:
                    if (mapOptions.getShowUpdateControl()){
                        UpdateControl updateControl = (UpdateControl) getControl(BaseControl.TYPE_CONTROL_UPDATE);
                        if(updateControl != null){
                            String updateText = AppInfo.getStringFromResource("vtmap_autoupdate_finish", "");
                            updateControl.displayText(updateText, false);
                            removeControlLater(updateControl);
                        }
                    }
                    if (mapEventListener != null) {
                        mapEventListener.onMapUpdateData(MapMessage.UPDATE_FINISH, null);
                    }
                    break;
                case MapMessage.UPDATE_ERROR:
                    if (mapOptions.getShowUpdateControl()){
                        UpdateControl updateControl = (UpdateControl) getControl(BaseControl.TYPE_CONTROL_UPDATE);
                        if(updateControl != null){
                            String updateText = AppInfo.getStringFromResource("vtmap_autoupdate_error", "");
                            updateControl.displayText(updateText, false);
                            removeControlLater(updateControl);
                        }
                    }
                    if (mapEventListener != null) {
                        mapEventListener.onMapUpdateData(MapMessage.UPDATE_ERROR, null);
                    }
                    break;
                default:
                    break;
            }
        }

        /** The update message is shown for 5 s before its control is removed, without blocking. */
        private void removeControlLater(final UpdateControl updateControl) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeControl(updateControl, true);
                }
            }, 5000);
        }
    }

    public static interface MapEventListener {
        public void onCenterChanged();

        public void onBoundChanged();

        public void onIdle();

        public boolean onSingleTap(LatLng ptLocation, Point ptTouchScreen);

        public boolean onDoubleTap(LatLng ptLocation, Point ptTouchScreen);

        public boolean onLongTap(LatLng ptLocation, Point ptTouchScreen);

        public void onMapUpdateData(int eventID, String message);
    }


    public static interface MapEventListenerEx {
        void onMoveStart();

        void onMoveEnd();

        void onZoomStart();

        void onZoomEnd();
    }

    private interface TouchMode {
        public static final int TOUCH_MODE_REST = -1;
        public static final int TOUCH_MODE_DOWN = 0;
        public static final int TOUCH_MODE_SCROLL = 1;
        public static final int TOUCH_MODE_FLING = 2;
    }

    /**
     * Static state shared by all MapView instances. It holds values from the first frame of a zoom
     * and goes back to -1 when AutoZoom ends.
     */
    private static class CalcCenterTouchZoomHelper {
        // tile containing the touch focus point during the zoom
        static int gridNum = -1;
        static int row = -1;
        static int col = -1;

        // offset of the focus point from the top-left of that tile
        static float dx = -1;
        static float dy = -1;

        // the same offset multiplied by the current zoom scale
        static float newDx = -1;
        static float newDy = -1;

        static void reset() {
            gridNum = -1;
            col = -1;
            row = -1;
            dy = -1;
            dx = -1;
            newDy = -1;
            newDx = -1;
        }
    }

    private static class CalcCenterViewZoomHelper {
        // tile containing the center of the view during the zoom
        static int gridNum = -1;

        // offset of the view center from the top-left of that tile
        static float dx = -1;
        static float dy = -1;

        // the same offset multiplied by the current zoom scale
        static float newDx = -1;
        static float newDy = -1;

        static void reset() {
            gridNum = -1;

            dy = -1;
            dx = -1;
            newDy = -1;
            newDx = -1;
        }
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public void snapshot(SnapshotReadyCallback callback) {
        if (callback != null) {
            final SnapshotReadyCallback snapshotReadyCallback = callback;
            // The snapshot is taken and handed on on the UI thread, which alone may draw the view.
            post(new Runnable() {
                @Override
                public void run() {
                    snapshotReadyCallback.onSnapshotReady(snapshot());
                }
            });
        }
    }

    /**
     * Captures the view's drawing cache and copies it, so the returned bitmap stays valid after
     * the cache is disabled.
     */
    public Bitmap snapshot() {
        setDrawingCacheEnabled(true);
        buildDrawingCache(true);
        Bitmap bitmap = Bitmap.createBitmap(getDrawingCache());
        setDrawingCacheEnabled(false);
        return bitmap;
    }

    //endregion

}
