/*
 * Holds one cache-clearing target: a layer name, a zoom range defaulting to 0 through 19, and the
 * boundary strings that getBoundary turns into bounds.
 */
package com.jalrolix.maps.autoupdate;

import com.jalrolix.maps.base.LatLng;
import com.jalrolix.maps.base.LatLngBounds;

public class UpdateDetail {
    private String layerName ;
    private int maxZoom   = 19;
    private int minZoom         = 0;

    private String[] boundary ;

    public String getLayerName() {
        return layerName;
    }

    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    public int getMaxZoom() {
        return maxZoom;
    }

    public void setMaxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
    }

    public int getMinZoom() {
        return minZoom;
    }

    public void setMinZoom(int minZoom) {
        this.minZoom = minZoom;
    }

    public String[] getBoundaryStr() {
        return boundary;
    }

    /*
     * Chuyen toa do boundary theo String thanh LatLngBounds
     */
    public LatLngBounds getBoundary() {
        // Reads the four strings as pairs in reverse order: "1,2,3,4" gives a south-west corner of
        // LatLng(2, 1) and a north-east corner of LatLng(4, 3); fewer than four parts or
        // non-numeric text throws.
        LatLng sw = new LatLng(Double.parseDouble(boundary[1]), Double.parseDouble(boundary[0]));
        LatLng ne = new LatLng(Double.parseDouble(boundary[3]), Double.parseDouble(boundary[2]));
        LatLngBounds bound = new LatLngBounds(sw, ne);
        return bound;
    }

    public void setBoundary(String[] boundary) {
        this.boundary = boundary;
    }
}
