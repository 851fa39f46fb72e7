/*
 * Draws a routing result on a MapView with four layers it creates itself: a vector layer for the
 * route line, a marker layer for turn points and the start and end markers, a waypoint layer, and
 * an info box layer. Route requests go through a RoutingService with one internal listener. That
 * listener first passes each event to an optional external listener, then stores an OK result and
 * renders it, or clears the drawing on failure. Dragging the start or end markers, dragging or
 * double-clicking waypoints, and long-pressing near the line all edit the shared waypoint list,
 * copy it into the routing options and request a new route. next, back and marker clicks move
 * currentIndex through the directions of whichever route is drawn, main or alternative, and open
 * an info box there.
 */
package com.jalrolix.maps.services;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import com.jalrolix.maps.MapView;
import com.jalrolix.maps.base.LatLng;
import com.jalrolix.maps.base.LatLngBounds;
import com.jalrolix.maps.layers.InfoBoxLayer;
import com.jalrolix.maps.layers.MapLayer;
import com.jalrolix.maps.layers.MarkerLayer;
import com.jalrolix.maps.layers.VectorLayer;
import com.jalrolix.maps.objects.InfoWindowOptions;
import com.jalrolix.maps.objects.MapObject;
import com.jalrolix.maps.objects.Marker;
import com.jalrolix.maps.objects.MarkerOptions;
import com.jalrolix.maps.objects.PolylineOptions;
import com.jalrolix.maps.util.AppInfo;
import com.jalrolix.maps.util.BitmapUtils;
import com.jalrolix.maps.util.GeometryUtils;

import java.util.ArrayList;

public class RoutingRenderer {
    /**
     * Asset names passed to BitmapUtils.fromAsset. The start icon's height also sets the info box
     * offset at the first and last direction.
     */
    private static final String MARKER_START_NAME = "vtmap_ic_marker_start";
    private static final String MARKER_END_NAME = "vtmap_ic_marker_end";
    private static final String MARKER_MIDDLE_NAME = "vtmap_ic_marker_middle";
    private static final String MARKER_WAYPOINT_NAME = "vtmap_ic_marker_waypoint";

    /**
     * Alpha 128 of 255 gives a half-transparent blue line.
     */
    private static int DEFAULT_COLOR = Color.argb(128, 0, 0, 255);
    private static int DEFAULT_WEIGHT = 7;
    /**
     * A long press counts as on the route only when its projection onto the path is under this
     * many screen pixels away.
     */
    private static double MAX_LENGTH = 10;


    private MapView mMapView = null;
    private RoutingService routingService = null;
    private Marker startMarker;
    private Marker endMarker;
    /**
     * Waypoint positions in route order, copied into the routing options before each new request;
     * clearMap empties it and render refills it from the result.
     */
    private ArrayList<LatLng> waypoints;
    private boolean isDraggable = true;
    /**
     * Gates waypoint creation by long press; every OK result overwrites it with
     * isWaypointsSupported.
     */
    private boolean hasWaypoint = true;
    private boolean showTurnPoint = true;
    private RoutingServiceResult mRoutingResult = null;
    /** Whether the alternative route is the one drawn, whose directions the info box shows. */
    private boolean isSubline = false;
    private VectorLayer vectorLayer = null;
    private MarkerLayer markerLayer = null;
    private MarkerLayer waypointLayer = null;
    private InfoBoxLayer infoboxLayer = null;

    /**
     * Passed to every request made by routing; built once in setListener.
     */
    private RoutingService.RoutingServiceListener listener = null;
    /**
     * Optional external listener, told of each event before the internal listener acts on it.
     */
    private RoutingService.RoutingServiceListener routingListener;

    /**
     * Index into the shown directions of the open info box; marker clicks, next and back set it.
     */
    protected int currentIndex = 0;
    private int color;
    private int weight;

    /**
     * setListener must run last, because it attaches handlers to the layers created here.
     */
    public RoutingRenderer(final MapView mapView) {
        mMapView = mapView;
        vectorLayer = new VectorLayer();
        mMapView.addLayer(vectorLayer);
        markerLayer = new MarkerLayer();
        mMapView.addLayer(markerLayer);
        waypointLayer = new MarkerLayer();
        mMapView.addLayer(waypointLayer);
        infoboxLayer = new InfoBoxLayer();
        mMapView.addLayer(infoboxLayer);

        color = DEFAULT_COLOR;
        weight = DEFAULT_WEIGHT;

        routingService = new RoutingService();
        waypoints = new ArrayList<>();
        setListener();
    }

    /**
     * The result reaches the internal listener, which stores it and renders it with the view
     * fitted to the route.
     */
    public void routing(LatLng startPoint, LatLng endPoint) {
        routingService.routing(startPoint, endPoint, listener);
    }

    /**
     * Returns false while no route has been drawn, since the start and end markers only exist
     * after a render; the waypoints already in the options are kept.
     */
    public boolean rerouting() {
        if (startMarker != null && endMarker != null) {
            LatLng startPoint = getStartPoint();
            LatLng endPoint = getEndPoint();

            if (startPoint != null && endPoint != null) {
                routing(startPoint, endPoint);
                return true;
            }
        }

        return false;
    }

    /**
     * Draws the alternative path and directions the same way render draws the main ones. isSubline
     * is set so info boxes and marker clicks use the alternative. clearMap runs before the path
     * check, so a missing or one-point alternative leaves the map cleared.
     */
    public void renderSubline(boolean isFitBound) {
        if (mRoutingResult == null)
            return;
        clearMap();
        isSubline = true;
        ArrayList<LatLng> path = mRoutingResult.getAlternativePath();
        if (path == null || path.size() < 2)
            return;

        int pathSize = path.size();
        PolylineOptions polylineOpts = new PolylineOptions();
        polylineOpts.addAll(path);

        polylineOpts.strokeWidth(weight);
        polylineOpts.strokeColor(color);
        polylineOpts.roundCorner(true);
        vectorLayer.addPolyline(polylineOpts);

        // Render middle point
        int directionSize = 0;
        boolean shouldRenderDirection = false;
        ArrayList<RoutingDirection> direction = mRoutingResult.getAlterDirections();
        if (direction != null && direction.size() > 0) {
            shouldRenderDirection = true;
            directionSize = direction.size();
        }

        // Only directions strictly between the first and last get a turn marker, because start and
        // end have their own markers. Example: with 5 directions, indices 1 to 3 get markers. Each
        // direction's getIndex is a position in the path list.
        if (shouldRenderDirection && directionSize > 2 && showTurnPoint) {
            Bitmap whiteCircle = BitmapUtils.fromAsset(MARKER_MIDDLE_NAME);
            // Centring the anchor puts the circle's middle on the route point.
            Point anchor = new Point(whiteCircle.getWidth() / 2, whiteCircle.getHeight() / 2);

            for (int index = 1; index < directionSize - 1; index++) {
                MarkerOptions middlePoint = new MarkerOptions();
                middlePoint.icon(whiteCircle);
                middlePoint.anchor(anchor);

                int directionIdx = direction.get(index).getIndex();
                LatLng pos = path.get(directionIdx);
                middlePoint.position(pos);
                markerLayer.addMarker(middlePoint);
            }
        }

        // Render waypoints
        ArrayList<LatLng> listWaypoint = mRoutingResult.getWaypoints();

        if (listWaypoint != null && !listWaypoint.isEmpty()) {
            // clearMap has just emptied the list, so afterwards it holds exactly the result's
            // waypoints, in their order.
            waypoints.addAll(listWaypoint);
            Bitmap redCircle = BitmapUtils.fromAsset(MARKER_WAYPOINT_NAME);
            Point anchor = new Point(redCircle.getWidth() / 2, redCircle.getHeight() / 2);

            for (LatLng point : listWaypoint) {
                MarkerOptions waypointMarker = new MarkerOptions();
                waypointMarker.icon(redCircle);
                waypointMarker.anchor(anchor);
                waypointMarker.position(point);
                // Waypoint markers are draggable whatever isDraggable says; only start and end
                // follow it.
                waypointMarker.draggable(true);
                waypointLayer.addMarker(waypointMarker);
            }
        }
        // Render start and end points
        MarkerOptions startMarkerOpts = new MarkerOptions();
        startMarkerOpts.icon(BitmapUtils.fromAsset(MARKER_START_NAME));
        startMarkerOpts.position(path.get(0));
        startMarkerOpts.draggable(isDraggable);
        startMarker = new Marker(startMarkerOpts);
        startMarker.setZIndex(1);
        markerLayer.add(startMarker);

        MarkerOptions endMarkerOpts = new MarkerOptions();
        endMarkerOpts.icon(BitmapUtils.fromAsset(MARKER_END_NAME));
        endMarkerOpts.position(path.get(pathSize - 1));
        endMarkerOpts.draggable(isDraggable);
        endMarker = new Marker(endMarkerOpts);
        endMarker.setZIndex(1);
        markerLayer.add(endMarker);

        // Extending the bounds over every path point lets fitBounds frame the whole route; without
        // fitting, the view stays put and is only redrawn.
        if (isFitBound) {
            LatLngBounds bound = new LatLngBounds();
            for (int index = 0; index < pathSize; index++) {
                bound.extend(path.get(index));
            }
            mMapView.fitBounds(bound);
        } else {
            mMapView.refresh();
        }
    }

    public void setRoutingServiceResult(RoutingServiceResult result) {
        mRoutingResult = result;
    }

    public RoutingServiceResult getRoutingServiceResult() {
        return mRoutingResult;
    }

    /**
     * Steps: clear, draw the polyline, then turn markers, waypoints, start and end, then fit or
     * refresh. Nothing is drawn when no result is stored or the path has fewer than two points.
     */
    public void render(boolean isFitBound) {
        if (mRoutingResult == null)
            return;
        clearMap();
        isSubline = false;
        ArrayList<LatLng> path = mRoutingResult.getPath();
        if (path == null || path.size() < 2)
            return;

        int pathSize = path.size();
        PolylineOptions polylineOpts = new PolylineOptions();
        polylineOpts.addAll(path);

        polylineOpts.strokeWidth(weight);
        polylineOpts.strokeColor(color);
        polylineOpts.roundCorner(true);
        vectorLayer.addPolyline(polylineOpts);

        // Render middle point
        int directionSize = 0;
        boolean shouldRenderDirection = false;
        ArrayList<RoutingDirection> direction = mRoutingResult.getDirections();
        if (direction != null && direction.size() > 0) {
            shouldRenderDirection = true;
            directionSize = direction.size();
        }

        if (shouldRenderDirection && directionSize > 2 && showTurnPoint) {
            Bitmap whiteCircle = BitmapUtils.fromAsset(MARKER_MIDDLE_NAME);
            Point anchor = new Point(whiteCircle.getWidth() / 2, whiteCircle.getHeight() / 2);

            for (int index = 1; index < directionSize - 1; index++) {
                MarkerOptions middlePoint = new MarkerOptions();
                middlePoint.icon(whiteCircle);
                middlePoint.anchor(anchor);

                int directionIdx = direction.get(index).getIndex();
                LatLng pos = path.get(directionIdx);
                middlePoint.position(pos);
                markerLayer.addMarker(middlePoint);
            }
        }

        // Render waypoints
        ArrayList<LatLng> listWaypoint = mRoutingResult.getWaypoints();

        if (listWaypoint != null && !listWaypoint.isEmpty()) {
            waypoints.addAll(listWaypoint);
            Bitmap redCircle = BitmapUtils.fromAsset(MARKER_WAYPOINT_NAME);
            Point anchor = new Point(redCircle.getWidth() / 2, redCircle.getHeight() / 2);

            for (LatLng point : listWaypoint) {
                MarkerOptions waypointMarker = new MarkerOptions();
                waypointMarker.icon(redCircle);
                waypointMarker.anchor(anchor);
                waypointMarker.position(point);
                waypointMarker.draggable(true);
                waypointLayer.addMarker(waypointMarker);
            }
        }

        // Render start and end points
        MarkerOptions startMarkerOpts = new MarkerOptions();
        startMarkerOpts.icon(BitmapUtils.fromAsset(MARKER_START_NAME));
        startMarkerOpts.position(path.get(0));
        startMarkerOpts.draggable(isDraggable);
        startMarker = new Marker(startMarkerOpts);
        startMarker.setZIndex(1);
        markerLayer.add(startMarker);

        MarkerOptions endMarkerOpts = new MarkerOptions();
        endMarkerOpts.icon(BitmapUtils.fromAsset(MARKER_END_NAME));
        endMarkerOpts.position(path.get(pathSize - 1));
        endMarkerOpts.draggable(isDraggable);
        endMarker = new Marker(endMarkerOpts);
        endMarker.setZIndex(1);
        markerLayer.add(endMarker);

        if (isFitBound) {
            LatLngBounds bound = new LatLngBounds();
            for (int index = 0; index < pathSize; index++) {
                bound.extend(path.get(index));
            }
            mMapView.fitBounds(bound);
        } else {
            mMapView.refresh();
        }
    }

    /**
     * Redraws the stored main route without moving the view.
     */
    public void render() {
        render(false);
    }

    /**
     * Empties all four layers and the waypoint list but keeps the stored result, so render can
     * draw it again; it does not refresh the map.
     */
    public void clearMap() {
        vectorLayer.clear();
        markerLayer.clear();
        waypointLayer.clear();
        infoboxLayer.clear();
        waypoints.clear();
    }

    /**
     * Also forgets the result, so render and renderSubline do nothing until a new result is
     * stored.
     */
    public void clear() {
        clearMap();
        mRoutingResult = null;
    }

    /**
     * Removes and destroys the layers and drops the map reference; any later call that touches
     * mMapView fails.
     */
    public void destroy() {
        mMapView.removeAndDestroyLayer(vectorLayer);
        mMapView.removeAndDestroyLayer(markerLayer);
        mMapView.removeAndDestroyLayer(waypointLayer);
        mMapView.removeAndDestroyLayer(infoboxLayer);
        waypoints.clear();
        waypoints = null;
        vectorLayer = null;
        markerLayer = null;
        infoboxLayer = null;
        mRoutingResult = null;
        mMapView.refresh();
        mMapView = null;
    }

    public boolean hasWaypoint() {
        return this.hasWaypoint;
    }

    public void setHasWaypoint(boolean hasWaypoint) {
        this.hasWaypoint = hasWaypoint;
    }

    public boolean getMarkerDraggable() {
        return isDraggable;
    }

    public void markerDraggable(boolean isDraggable) {
        this.isDraggable = isDraggable;
    }

    /**
     * Called once from the constructor; builds the internal routing listener and every layer
     * handler.
     */
    private void setListener() {
        listener = new RoutingService.RoutingServiceListener() {
            @Override
            public void onRoutingServicePreProcess(RoutingService routingService) {
                if (routingListener != null) {
                    routingListener.onRoutingServicePreProcess(routingService);
                }
            }

            @Override
            public void onRoutingServiceCompleted(RoutingServiceResult result) {
                if (routingListener != null) {
                    routingListener.onRoutingServiceCompleted(result);
                }

                // A null or non-OK result clears the drawing and leaves the previously stored
                // result in place. The external listener has already seen it.
                if (result == null || result.getStatus() != ServiceStatus.OK) {
                    AppInfo.logE("Routing error");
                    clearMap();
                    mMapView.refresh();
                    return;
                }

                hasWaypoint = result.isWaypointsSupported();

                // save result;
                setRoutingServiceResult(result);
                // true fits the view to the new route.
                render(true);
            }
        };

        vectorLayer.setOnLongClickListener(new MapLayer.OnLongClickListener() {
            @Override
            public boolean onLongClick(Point pt, LatLng latLng, MapObject mapObject) {
                if (!hasWaypoint) {
                    return false;
                }

                if (mRoutingResult == null || mRoutingResult.getPath() == null) {
                    return false;
                }

                // The press is projected onto the main path, and the gap is measured in view
                // pixels, so the tolerance stays the same at any zoom. Example: press at
                // (100,100), projection at (106,108): sqrt(36+64) = 10, not under 10, so rejected;
                // at (105,104) the gap is about 6.4, so accepted.
                GeometryUtils.ProjPointInfo result = GeometryUtils.distancePointToPoly(latLng, mRoutingResult.getPath());
                if (result == null) {
                    return false;
                }

                Point pt1 = mMapView.getProjection().toViewPixel(result.pt);
                Point pt2 = mMapView.getProjection().toViewPixel(latLng);

                double length = Math.sqrt(Math.pow(pt1.x - pt2.x, 2) + Math.pow(pt1.y - pt2.y, 2));
                if (length < MAX_LENGTH) {
                    Bitmap redCircle = BitmapUtils.fromAsset(MARKER_WAYPOINT_NAME);
                    Point anchor = new Point(redCircle.getWidth() / 2, redCircle.getHeight() / 2);
                    MarkerOptions middlePoint = new MarkerOptions();
                    middlePoint.icon(redCircle);
                    middlePoint.anchor(anchor);
                    // The marker goes where the finger pressed, not at the projected point on the
                    // line.
                    middlePoint.position(latLng);
                    middlePoint.draggable(true);
                    Marker draggingMarker = new Marker(middlePoint);

                    // Nothing is added to waypoints here; the list changes in the waypoint layer's
                    // drag handlers.
                    waypointLayer.setDraggingMarker(draggingMarker);

                    return true;
                }

                return false;
            }
        });

        markerLayer.setOnDragListener(new MapLayer.OnDragListener() {
            @Override
            public boolean onDragStart(Point pt, LatLng latLng, MapObject mapObject) {
                return false;
            }

            @Override
            public boolean onDrag(Point pt, LatLng latLng, MapObject mapObject) {
                return false;
            }

            @Override
            public boolean onDragEnd(Point pt, LatLng latLng, MapObject mapObject) {
                // The current waypoints go into the options first, so the new route keeps them.
                // Only the dragged endpoint takes a new position. A dragged turn marker matches
                // neither branch and requests nothing.
                RoutingOptions opts = routingService.getOptions();
                opts.setWaypoints(waypoints);
                routingService.setOptions(opts);
                Marker marker = (Marker)mapObject;
                if (startMarker == mapObject) {
                    routing(marker.getPosition(), endMarker.getPosition());
                } else if (endMarker == mapObject) {
                    routing(startMarker.getPosition(), marker.getPosition());
                }
                return true;
            }
        });

        markerLayer.setOnClickListener(new MapLayer.OnClickListener() {
            @Override
            public boolean onClick(Point pt, LatLng latLng, MapObject mapObject) {
                if (mapObject != null) {
                    // Maps the clicked marker to a direction index. Example with 4 directions:
                    // start gives 0, turn markers at layer indices 0 and 1 give 1 and 2, and end
                    // gives 3.
                    if (mapObject == startMarker) {
                        currentIndex = 0;
                    } else if (mapObject == endMarker) {
                        // Marker positions are mapped to direction indices. The start is direction
                        // 0 and the end is the last direction, turn points shown or not. Turn
                        // markers are added before start and end, so turn marker k, at layer
                        // index k, corresponds to direction k + 1.
                        ArrayList<RoutingDirection> directions = getShownDirections();
                        currentIndex = directions == null ? -1 : directions.size() - 1;
                    } else {
                        currentIndex = markerLayer.indexOf((Marker) mapObject);
                        currentIndex++;
                    }
                    // An index outside the directions, such as -1, makes showInfoBoxAtIndex do
                    // nothing.
                    showInfoBoxAtIndex(currentIndex);
                    return true;
                }
                return false;
            }
        });

        waypointLayer.setOnLongClickListener(new MapLayer.OnLongClickListener() {
            @Override
            public boolean onLongClick(Point point, LatLng latLng, MapObject mapObject) {
                Marker marker = (Marker) mapObject;
                // Only the waypoint list entry is removed here, matched by its coordinates. The
                // marker stays on the layer and no new route is requested.
                removeWaypoint(marker.getPosition());
                return false;
            }
        });

        waypointLayer.setOnDragListener(new MapLayer.OnDragListener() {
            @Override
            public boolean onDragStart(Point point, LatLng latLng, MapObject mapObject) {
                Marker marker = (Marker) mapObject;
                // A dragged waypoint leaves the list at its old place; onDragEnd puts it back at
                // the new one.
                removeWaypoint(marker.getPosition());
                return false;
            }

            @Override
            public boolean onDrag(Point point, LatLng latLng, MapObject mapObject) {
                return false;
            }

            @Override
            public boolean onDragEnd(Point point, LatLng latLng, MapObject mapObject) {
                // i is declared outside the loop so that, after it, i equal to the list size means
                // no earlier slot was found.
                int i;
                if (!waypoints.isEmpty()) {
                    // The dropped point goes before the first waypoint whose projection flag on
                    // the main path is larger, otherwise at the end. Example: existing flags 3 and
                    // 7, new flag 5, so it is inserted at index 1.
                    GeometryUtils.ProjPointInfo newWaypoint = GeometryUtils.distancePointToPoly(latLng, mRoutingResult.getPath());

                    for (i=0; i<waypoints.size(); i++) {
                        GeometryUtils.ProjPointInfo oldWaypoint = GeometryUtils.distancePointToPoly(waypoints.get(i), mRoutingResult.getPath());
                        if (newWaypoint.flag < oldWaypoint.flag) {
                            waypoints.add(i, latLng);
                            break;
                        }
                    }

                    if (i == waypoints.size()) {
                        waypoints.add(latLng);
                    }
                } else {
                    waypoints.add(latLng);
                }

                // Sends the rebuilt list with the request, keeping both endpoints where they are.
                RoutingOptions opts = routingService.getOptions();
                opts.setWaypoints(waypoints);
                routingService.setOptions(opts);
                routing(startMarker.getPosition(), endMarker.getPosition());
                return true;
            }
        });

        waypointLayer.setOnDoubleClickListener(new MapLayer.OnDoubleClickListener() {
            @Override
            public boolean onDoubleClick(Point point, LatLng latLng, MapObject mapObject) {
                Marker marker = (Marker) mapObject;
                // The waypoint is removed from both the list, matched by its coordinates, and the
                // layer, and a new route is requested without it.
                removeWaypoint(marker.getPosition());
                waypointLayer.remove(marker);
                RoutingOptions opts = routingService.getOptions();
                opts.setWaypoints(waypoints);
                routingService.setOptions(opts);
                routing(startMarker.getPosition(), endMarker.getPosition());
                return true;
            }
        });


        // Consumes clicks on the info box; setInfoboxClickListener can set another handler.
        infoboxLayer.setOnClickListener(new MapLayer.OnClickListener() {
            @Override
            public boolean onClick(Point pt, LatLng latLng, MapObject mapObject) {
                //Do nothing
                return true;
            }
        });
    }


    public boolean getShowTurnPoint() {
        return this.showTurnPoint;
    }

    public void setShowTurnPoint(boolean showTurnPoint) {
        this.showTurnPoint = showTurnPoint;
    }

    public int getColor() {
        return this.color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getWeight() {
        return this.weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public RoutingOptions getOptions() {
        return routingService.getOptions();
    }

    /**
     * Takes the waypoint list from the given options, or an empty list if they have none. Null
     * options become a new RoutingOptions, and the current waypoint list is emptied.
     */
    public void setOptions(RoutingOptions options) {
        if (options != null) {
            waypoints = options.getWaypoints();

            if (waypoints == null) {
                waypoints = new ArrayList<>();
            }
        } else {
            options = new RoutingOptions();

            if (waypoints != null) {
                waypoints.clear();
            } else {
                waypoints = new ArrayList<>();
            }
        }

        routingService.setOptions(options);
    }

    /**
     * When no info box is open, currentIndex is reset to -1, so the first call shows direction 0.
     * At the last direction the method only clamps and shows nothing.
     */
    public void next() {
        if (infoboxLayer.getMapObjectTotal() == 0) {
            currentIndex = -1;
        }
        // Example with 4 directions: last is 3. With no box open, currentIndex becomes -1, so the
        // call shows 0. At 3 it stays 3.
        ArrayList<RoutingDirection> directions = mRoutingResult == null ? null : getShownDirections();
        int last = directions == null ? -1 : directions.size() - 1;
        if (currentIndex >= last) {
            currentIndex = last;
        } else {
            ++currentIndex;
            showInfoBoxAtIndex(currentIndex);
        }
    }

    /**
     * With no box open, currentIndex starts at the direction count, so the first call shows the
     * last direction. Example: 4 directions give 4, so 3 is shown. At 0 it clamps and shows
     * nothing.
     */
    public void back() {
        if (infoboxLayer.getMapObjectTotal() == 0) {
            ArrayList<RoutingDirection> directions = mRoutingResult == null ? null : getShownDirections();
            currentIndex = directions == null ? 0 : directions.size();
        }
        if (currentIndex <= 0) {
            currentIndex = 0;
        } else {
            --currentIndex;
            showInfoBoxAtIndex(currentIndex);
        }
    }

    /** The directions of the route drawn, the main one or the alternative. */
    private ArrayList<RoutingDirection> getShownDirections() {
        return isSubline ? mRoutingResult.getAlterDirections() : mRoutingResult.getDirections();
    }

    /** Takes the first waypoint at the given coordinates out of the list. */
    private void removeWaypoint(LatLng position) {
        // Matching uses LatLng.equals; only the first match is removed, so a duplicate position
        // stays in the list.
        for (int i = 0; i < waypoints.size(); i++) {
            if (waypoints.get(i).equals(position)) {
                waypoints.remove(i);
                break;
            }
        }
    }

    public LatLng getStartPoint() {
        return startMarker != null ? startMarker.getPosition() : null;
    }

    public LatLng getEndPoint() {
        return endMarker != null ? endMarker.getPosition(): null;
    }

    /**
     * Ignores indices outside the shown directions. Otherwise it replaces any open box, moves the
     * map to the direction's path point and raises the box with a negative y anchor: half the turn
     * icon's height for a middle direction, the start icon's full height for the first and last.
     */
    public void showInfoBoxAtIndex(int infoboxIndx) {
        ArrayList<RoutingDirection> directions = getShownDirections();
        if (directions == null ||
                infoboxIndx < 0 || infoboxIndx >= directions.size()) {
            return;
        }
        infoboxLayer.clear();
        RoutingDirection direction = directions.get(infoboxIndx);
        LatLng pos = (isSubline ? mRoutingResult.getAlternativePath() : mRoutingResult.getPath()).get(direction.getIndex());
        mMapView.moveTo(pos);

        InfoWindowOptions opts = new InfoWindowOptions(direction.getInstruction(), pos);
        if (infoboxIndx != 0 && infoboxIndx != directions.size() - 1) {
            Bitmap icon = BitmapUtils.fromAsset(MARKER_MIDDLE_NAME);
            Point anchor = new Point(0, -(icon.getHeight() / 2));
            opts.anchor(anchor);
        } else {
            Bitmap icon = BitmapUtils.fromAsset(MARKER_START_NAME);
            Point anchor = new Point(0, -icon.getHeight());
            opts.anchor(anchor);
        }

        infoboxLayer.addInfoWindow(opts);
        mMapView.refresh();
    }

    /**
     * After this, next starts again at direction 0 and back at the last direction.
     */
    public void hideInfoWindow() {
        infoboxLayer.clear();
        mMapView.refresh();
    }

    public void setInfoboxClickListener(MapLayer.OnClickListener listener) {
        infoboxLayer.setOnClickListener(listener);
    }

    /**
     * Uses the same setOnClickListener call through which setListener installed the handler that
     * opens info boxes for start, end and turn markers.
     */
    public void setMarkerClickListener(MapLayer.OnClickListener listener) {
        markerLayer.setOnClickListener(listener);
    }

    public RoutingService.RoutingServiceListener getRoutingListener() {
        return routingListener;
    }

    /**
     * This listener receives every pre-process and completion event, failures included, before the
     * renderer handles them.
     */
    public void setRoutingListener(RoutingService.RoutingServiceListener routingListener) {
        this.routingListener = routingListener;
    }
}
