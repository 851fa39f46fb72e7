package com.jalrolix.maps.util;

import android.graphics.RectF;

import com.jalrolix.maps.base.LatLng;
import com.jalrolix.maps.base.LatLngBounds;

/**
 * Class contains properties of an image in map service.
 */
public class MapTile {
	
	/**
	 * Max Latitude and Longitude and boundary of tile image.
	 */
	LatLngBounds tileBoundary;
	
	/**
	 * Url of tile image in map service.
	 */
	private String url;
	
	/**
	 * Zoom level of tile image in map service.
	 */
	private int zoomLevel;
	
	/**
	 * Rectangle that Map Tile Image is drawn on that rectangle
	 */
	private RectF rect;
	
	/**
	 * Row index value
	 */
	private int row;
	
	/**
	 * Column index value
	 */
	private int column;
	
	/**
	 * Map type value: streets, satellite, terrain or hybrid
	 */
	private int mapType;
	
	/**
	 * Construct initialize a new image object. 
	 * @param northEastLat Max latitude
	 * @param northEastLng Max longitude
	 * @param southWestLat Min latitude
	 * @param southWestLng Min longitude
	 * @param url Url
	 * @param zoomLevel Zoom level
	 * @param rect Rectangle which is indicated that Map Tile Image will be drawn on
	 * @param row Row index
	 * @param column Column index
	 * @param mapType Map type
	 */
	public MapTile(double northEastLat, double northEastLng,
						double southWestLat, double southWestLng, String url, int zoomLevel,
						RectF rect, int row, int column,int mapType) {
		
		// Bounds are built from SW and NE corners, so the constructor's NE-first order must not be
		// swapped by callers.
		this.tileBoundary = new LatLngBounds(new LatLng(southWestLat, southWestLng),
												new LatLng(northEastLat, northEastLng)); 
		this.url = url;			
		this.zoomLevel = zoomLevel;
		this.rect = rect;
		this.row = row;
		this.column = column;
		this.mapType = mapType;
		
	}

	/*  *********************************
	 * Getter and setter part
	 * *********************************/
	/**
	 * Rectangle which is indicated that the Map Tile Image will be drawn on
	 * @return A rectangle instance
	 */
	public RectF getRect() {
		return rect;
	}

	/**
	 * Set rectangle which is indicated that the Map Tile Image will be drawn 
	 * @param rect A rectangle
	 */
	public void setRect(RectF rect) {
		this.rect = rect;
	}

	/**
	 * Boundary of Map Tile
	 * @return a LatLngBounds instance
	 */
	public LatLngBounds getTileBoundary() {
		return tileBoundary;
	}

	/**
	 * Set boundary of the Map Tile
	 * @param tileBoundary a LatLngBounds instance
	 */
	public void setTileBoundary(LatLngBounds tileBoundary) {
		this.tileBoundary = tileBoundary;
	}

	/**
	 * Url of tile image in map service.
	 * @return string
	 */
	public String getUrl() {
		return url;
	}
	
	/**
	 * Set url value of tile image.
	 * @param url of tile image
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * Zoom level value of tile image.
	 * @return integer value
	 */
	public int getZoomLevel() {
		return zoomLevel;
	}
	
	/**
	 * Set zoom level of tile image.
	 * @param zoomLevel of tile image.
	 */
	public void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;
	}
	
	/**
	 * Row value
	 * @return integer
	 */
	public int getRow() {
		return row;
	}
	
	/**
	 * Set row value
	 * @param row (x1)
	 */
	public void setRow(int row) {
		this.row = row;
	}
	
	/**
	 * Column value
	 * @return integer
	 */
	public int getColumn() {
		return column;
	}
	
	/**
	 * Set column value
	 * @param column (x2)
	 */
	public void setColumn(int column) {
		this.column = column;
	}
	
	public int getMapType () {
		return mapType;
	}
	
	public void setMapType (int mapType) {
		this.mapType = mapType;
	}
	
	/**
	 * Get the description of this tile image.
	 */
	@Override
	public String toString () {
		// Null boundary or rect print as "null" instead of throwing.
		String desc = "MapTile[";
		desc += "boundary: " + (tileBoundary != null ? tileBoundary.toString() : "null");
		desc += ", rect=" + (rect != null ? rect.toString() : "null");
		desc += ", zoomLevel=" + zoomLevel;
		desc += ", row=" + row;
		desc += ", column=" + column;
		desc += "]";
		return desc;
	}
}
