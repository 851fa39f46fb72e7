package com.jalrolix.maps.util;

import com.jalrolix.maps.MapView;
import com.jalrolix.maps.base.LatLng;
import com.jalrolix.maps.base.LatLngBounds;

import java.io.File;
import java.util.List;

/**
 * Deletes cached tile files under the root reported by a MapView's tile manager.
 */
public class CacheUtils {
	
	/**
	 * Delete folder which contains map tile images
	 * @param folder Folder
	 * @return True or False
	 */
	private static boolean deleteDirectory(File folder) {
		// check folder object
		if (folder.isDirectory()) {
			// get list children
            String[] children = folder.list();
            if (children != null) {
            	for (int i=0; i<children.length; i++) {
	                File file = new File(folder, children[i]);
	                boolean okFlag = deleteDirectory(file);
	                if (okFlag == false) {
	                	AppInfo.logE("Unable to delete folder '" + file.getAbsolutePath());
	                }	                
	            }
            }            
        }
        return folder.delete(); // try to delete folder
    }
	
	/**
	 * Delete files which grid tiles cover these files.
	 * @param folder Folder
	 * @param grids Grids
	 * @return True or False
	 */
	private static boolean deleteFilesInFolder (File folder, List<MapTile> grids) {
		if (!folder.isDirectory()) {
			// Do nothing due to invalid folder
		} else {
			if (grids == null || grids.size() == 0) {
				// Do nothing due to invalid parameters
				return true;
			} else {
				boolean status = true;
				for (MapTile tile : grids) {
					try {
						File file = new File(folder, MapUtils.md5(tile.getUrl()));
						if (file.exists()) {
							file.delete();
						}
					} catch (Exception e) {
						status = false;
					}				
		        }
				return status;
			}
		}
		return false;
    }
	
	private static final File getCacheRoot (MapView mapView) {
		File cachePath = null;
		if (mapView != null) {
			MapTileManager mapTileManager = mapView._getMapTileManager();
			if (mapTileManager != null) {
				cachePath = mapTileManager.getRootCache();
			}
		}
		return cachePath;
	}
	
	/**
	 * Delete all cache files
	 * @param mapView MapView
	 * @return True or False
	 */
	public static boolean deleteAllCache (MapView mapView) {
		File cachePath = getCacheRoot(mapView);
		// Null when the view or its tile manager is missing, reported as failure.
		return cachePath == null ? false : deleteDirectory(cachePath);
	}
	/**
	 * Delete cache files of specified map view inside the boundary, for the zoom levels from start to stop.
	 * @param mapView MapView
	 * @param mapType Name of map type (streets, satellite, terrain, or hybrid)
	 * @param boundary LatLngBounds object
	 * @param startZoomLevel Start zoom level
	 * @param stopZoomLevel Stop zoom level
	 * @return True or False
	 */
	public static boolean deleteCache (MapView mapView, String mapType, LatLngBounds boundary, int startZoomLevel, int stopZoomLevel) {
		boolean deleteSucceeded = true;
		File cachePath = getCacheRoot(mapView);
		if (cachePath == null) {
			deleteSucceeded = false;
		} else {
			for (int zoom=startZoomLevel; zoom<=stopZoomLevel; zoom++) {
				// Level
				double resolution = MapConfig.RESOLUTIONS[zoom];
				// Tile edge of 256 pixels in map units at this level; one folder covers 200 tiles
				// per side.
				double tileSize = resolution * MapConfig.TileInfo.TILE_SIZE;
				double boxSize = tileSize * MapConfig.Cache.RC_TILE_NUMBER;				
				// The int cast truncates toward zero, so -0.5 and 0.5 both give index 0.
				int x1Min = (int) (boundary.getSouthWest().getLatitude() / boxSize);
				int x2Min = (int) (boundary.getSouthWest().getLongitude() / boxSize);
				int x1Max = (int) (boundary.getNorthEast().getLatitude() / boxSize);
				int x2Max = (int) (boundary.getNorthEast().getLongitude() / boxSize);				
				// Row 
				for (int x1=x1Min; x1<=x1Max; x1++) {
					String x1Name;
					if (x1 < 0) {
						x1Name = "N" + Math.abs(x1);
					} else {
						x1Name = "P" + x1;
					}
					
					// Column
					for (int x2=x2Min; x2<=x2Max; x2++) {
						String x2Name;
						if (x2 < 0) {
							x2Name = "N" + Math.abs(x2);
						} else {
							x2Name = "P" + x2;
						}
						
						File subDir = new File(cachePath.getAbsolutePath() + File.separator + mapType + File.separator +
								              "LEVEL_" + zoom + File.separator + x1Name + "_" + x2Name);
						boolean res;
						if (x1 == x1Min || x1 == x1Max || x2 == x2Min ||x2 == x2Max) {							
							// Border folder: only delete the tiles inside the boundary
							LatLng ptSW = new LatLng(x1 * boxSize, x2 * boxSize);
							LatLng ptNE = new LatLng((x1+1) * boxSize, (x2+1) * boxSize);
							double deltaLat = Math.max(ptSW.getLatitude(), boundary.getSouthWest().getLatitude());
							double deltaLng = Math.max(ptSW.getLongitude(), boundary.getSouthWest().getLongitude());
							double deltaLat2 = Math.min(ptNE.getLatitude(), boundary.getNorthEast().getLatitude());
							double deltaLng2 = Math.min(ptNE.getLongitude(), boundary.getNorthEast().getLongitude());
							// Argument order is min lng, max lng, max lat, min lat.
							List<MapTile> grids = MapUtils.calculateTileGrid(MapConfig.getMapTypeFromName(mapType), 								
									                                         zoom, deltaLng, deltaLng2, deltaLat2, deltaLat, 1.0f);
							res = deleteFilesInFolder(subDir, grids);
						}
						else {
							res = deleteDirectory(subDir);
						}						
						// A folder that was never created had nothing to delete.
						if (res == false && subDir.exists()) {
							deleteSucceeded = false;
						}
					}				
				}
			}
		}		
		return deleteSucceeded;
	}
}
