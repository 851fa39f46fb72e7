/*
 * Static helpers for a tiled map view. They turn a visible area into a grid of tiles, each with a
 * server URL and a screen rectangle, and draw tile bitmaps into those rectangles. They also pick
 * zoom levels from a pinch scale or a bounding box, build on-disk cache paths, size bitmap
 * decodes, fetch text over HTTP, decode encoded point strings and report free storage. The first
 * calculateTileGrid overload converts a center and a view rectangle into projected extents and
 * delegates to the second. Zoom values are indices into MapConfig.RESOLUTIONS, and static state is
 * shared: paintDrawMapTile is created on first draw, and the proxy fields are rewritten by each
 * readDataFromServer call.
 */
package com.jalrolix.maps.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Proxy;
import android.os.Environment;
import android.os.StatFs;
import android.view.MotionEvent;

import com.jalrolix.maps.MapView;
import com.jalrolix.maps.base.LatLng;
import com.jalrolix.maps.base.LatLngBounds;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class MapUtils {
    /**
     * Created by the first drawMap call and reused for every later tile; being public, other code
     * can change or replace it.
     */
    public static Paint paintDrawMapTile = null;
    /**
     * Together with proxyPort, overwritten by readDataFromServer before each request, so the last
     * call's proxy settings are what remain.
     */
    static String proxyAddress;
    private static int proxyPort;

    /**
     * Straight-line pixel distance; for example (0,0) to (3,4) gives 5.0.
     */
    public static double getDistanceBetween(Point p1, Point p2) {
        return Math.sqrt((p2.x - p1.x) * (p2.x - p1.x) + (p2.y - p1.y) * (p2.y - p1.y));
    }

    public static List<MapTile> calculateTileGrid(int nMapType, LatLng ptCenter, Rect rectView, int nZoomLevel) {
        // Half the view size in pixels; multiplied by the zoom's resolution and divided by the
        // screen scale, it becomes half the visible extent in projected units. With width 800,
        // resolution 10 and scale 2, lon_start is the center minus 10*400/2 = 2000.
        double k = rectView.width() / 2.0;
        double h = rectView.height() / 2.0;
        float fMapScreenScale = AppInfo.getMapScreenScale();
        // The transform is applied to a clone, not to ptCenter itself.
        LatLng ptCenterTransform = ptCenter.clone().transform(MapConfig.SRSType.SRS_4326, MapConfig.MAP_SRS_ID);
        double lon_start = ptCenterTransform.getLongitude() - MapConfig.RESOLUTIONS[nZoomLevel] * k / fMapScreenScale;
        double lon_end = ptCenterTransform.getLongitude() + MapConfig.RESOLUTIONS[nZoomLevel] * k / fMapScreenScale;
        // The start latitude is the top edge (center plus half height), because the grid is built
        // from the top row downward.
        double lat_start = ptCenterTransform.getLatitude() + MapConfig.RESOLUTIONS[nZoomLevel] * h / fMapScreenScale;
        double lat_end = ptCenterTransform.getLatitude() - MapConfig.RESOLUTIONS[nZoomLevel] * h / fMapScreenScale;
        return calculateTileGrid(nMapType, nZoomLevel, lon_start, lon_end, lat_start, lat_end, fMapScreenScale);
    }

    public static List<MapTile> calculateTileGrid(int nMapType, int nZoomLevel, double lon_start, double lon_end, double lat_start, double lat_end, float fScale) {
        // The span of one tile in projected units, the same on both axes.
        double actual_dlon = MapConfig.RESOLUTIONS[nZoomLevel] * MapConfig.TileInfo.TILE_SIZE;
        double actual_dlat = MapConfig.RESOLUTIONS[nZoomLevel] * MapConfig.TileInfo.TILE_SIZE;
        // The on-screen tile size is truncated to whole pixels; TILE_SIZE 256 at scale 1.5 gives
        // 384.
        float localTileSize = (int) (MapConfig.TileInfo.TILE_SIZE * fScale);
        double cellX = lon_start - MapConfig.MIN_BORDER_LEFT;
        // floor picks the column whose left edge is at or before lon_start, even when cellX is
        // negative.
        int col = (int)Math.floor(cellX / actual_dlon);
        double lon_cell_start = MapConfig.MIN_BORDER_LEFT + col * actual_dlon;
        // The fraction of that first column lying left of the view. If cellX / actual_dlon is
        // 3.25, col is 3 and the fraction is 0.25, so with 256-pixel tiles screenX becomes -64.
        double fTempCol = cellX / actual_dlon - col;
        double screenX = -fTempCol * localTileSize;
        double cellY = lat_start - (MapConfig.MIN_BORDER_BOTTOM + actual_dlon);
        // ceil is used for rows because lat_start is the top edge, so the first row is the one
        // whose boundary is at or above it.
        int row = (int)Math.ceil(cellY / actual_dlat);
        double lat_cell_start = MapConfig.MIN_BORDER_BOTTOM + row * actual_dlat;
        double fTempRow = row - cellY / actual_dlat;
        double screenY = -fTempRow * localTileSize;
        // Rounding the start offsets, with localTileSize already a whole number, puts every tile
        // rectangle in the grid on whole-pixel edges.
        screenX = Math.round(screenX);
        screenY = Math.round(screenY);
        List<MapTile> tiles = new ArrayList<MapTile>();
        double lon_cell_end = lon_end;
        // Lowering the end by one tile lets the row loop also emit the row that contains lat_end.
        double lat_cell_end = lat_end - actual_dlat;

        int i = 0;
        int j=0;
        MapTile tile;
        // The loop stops on latitude, not on Y; Y only carries the screen top of the current row,
        // and i counts rows from 0 at the top.
        for(double Y = screenY; lat_cell_start >= lat_cell_end; Y += localTileSize) {
            double X = screenX;
            j = 0;

            // Every column whose left edge is at or before lon_end is emitted, so the column under
            // the right view edge is included.
            for(double lon = lon_cell_start; lon <= lon_cell_end; lon += actual_dlon) {
                String strServerUrl = MapConfig.getWMSURL(lat_cell_start, lon, actual_dlat, actual_dlon, nMapType);
                // The first four values passed are the tile's upper latitude, right longitude,
                // lower latitude and left longitude, followed by its URL, zoom, screen rectangle
                // and its row and column indices.
                tile = new MapTile(lat_cell_start + actual_dlat, lon + actual_dlon, lat_cell_start, lon, strServerUrl, nZoomLevel, new RectF((float)X, (float)Y, (float)X + localTileSize, (float)Y + localTileSize), i, j, nMapType);
                tiles.add(tile);
                X += localTileSize;
                ++j;
            }

            lat_cell_start -= actual_dlat;
            ++i;
        }

        return tiles;
    }

    /**
     * Stretches the whole bitmap (null source rectangle) into the tile's rectangle, between save
     * and restore so the canvas state is put back afterwards.
     */
    public static void drawMap(Canvas canvas, Bitmap bmp, MapTile tile) {
        canvas.save();
        if(paintDrawMapTile == null) {
            paintDrawMapTile = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintDrawMapTile.setAntiAlias(true);
            paintDrawMapTile.setFilterBitmap(true);
            paintDrawMapTile.setDither(true);
        }

        canvas.drawBitmap(bmp, null, tile.getRect(), paintDrawMapTile);
        canvas.restore();
    }

    /**
     * Maps a pinch scale, taken relative to the current zoom's resolution, to a zoom index. It
     * finds the adjacent pair of levels whose scale ratios bracket fNewScale. Within one level of
     * the current zoom it rounds to the nearer one; farther away it takes the outer level of the
     * pair.
     */
    public static int getNextLevelZoom(float fNewScale, int nCurrentZoom) {
        int nNextZoomLevel = 0;
        float fScale1 = 0.0F;
        float fScale2 = 0.0F;
        double mScale = MapConfig.RESOLUTIONS[nCurrentZoom];
        int j;
        if(fNewScale > 1.0F) {
            // The upper bound is length - 1, so j + 1 reaches the last index inside the loop. The
            // fallback return is for a scale past the last level.
            for(j = nCurrentZoom; j < MapConfig.RESOLUTIONS.length - 1; ++j) {
                // Example with resolutions halving at each level, current zoom 5 and fNewScale
                // 1.8: at j = 5 the ratios are 1.0 and 2.0, which bracket 1.8, and 2.0 - 1.8 < 1.8
                // - 1.0, so 6 is returned.
                fScale1 = (float) (mScale / MapConfig.RESOLUTIONS[j]);
                fScale2 = (float) (mScale / MapConfig.RESOLUTIONS[j + 1]);
                if(fScale1 <= fNewScale && fNewScale <= fScale2) {
                    if(j - nCurrentZoom <= 1) {
                        if(fScale2 - fNewScale < fNewScale - fScale1) {
                            nNextZoomLevel = j + 1;
                        } else {
                            nNextZoomLevel = j;
                        }
                    } else {
                        nNextZoomLevel = j + 1;
                    }

                    return nNextZoomLevel;
                }
            }

            return MapConfig.RESOLUTIONS.length - 1;
        } else {
            // Scales of exactly 1.0 or less take this branch, which scans the whole table from
            // level 1 rather than from the current zoom.
            for(j = 1; j < MapConfig.RESOLUTIONS.length; ++j) {
                fScale1 = (float) (mScale / MapConfig.RESOLUTIONS[j - 1]);
                fScale2 = (float) (mScale / MapConfig.RESOLUTIONS[j]);
                if(fScale1 <= fNewScale && fNewScale <= fScale2) {
                    // Near the current zoom, the nearer of the two bracketing levels wins;
                    // otherwise j - 1 is taken.
                    if(nCurrentZoom - j <= 1) {
                        if(fScale2 - fNewScale < fNewScale - fScale1) {
                            nNextZoomLevel = j;
                        } else {
                            nNextZoomLevel = j - 1;
                        }
                    } else {
                        nNextZoomLevel = j - 1;
                    }

                    return nNextZoomLevel;
                }
            }
        }

        // Reached only when zooming out and no pair brackets the scale, in which case 0 is
        // returned.
        return nNextZoomLevel;
    }

    /**
     * Distance between the first two pointers, read through reflection of getX(int) and getY(int).
     * Any exception, such as a single-pointer event, makes it return 0.
     */
    public static float spacing(MotionEvent event) {
        try {
            Method m = event.getClass().getDeclaredMethod("getX", int.class);
            float x1 = (Float) m.invoke(event, 0);
            float x2 = (Float) m.invoke(event, 1);

            m = event.getClass().getDeclaredMethod("getY", int.class);
            float y1 = (Float) m.invoke(event, 0);
            float y2 = (Float) m.invoke(event, 1);

            float sx = x1 - x2;
            float sy = y1 - y2;
            return (float) Math.sqrt(sx * sx + sy * sy);
        } catch (Exception e) {
            return 0;
        }
    }

    public static File buildTileCacheImagePath(File cacheRootDir, MapTile tileObj) throws NoSuchAlgorithmException {
        // Tiles are grouped into folders of RC_TILE_NUMBER by RC_TILE_NUMBER tiles: the southwest
        // corner is divided by one folder's span. If that span is 1000 units, a latitude of -2500
        // gives -2 and the prefix NEGATIVE + "2".
        int nTileRowCount = (int)(tileObj.getTileBoundary().getSouthWest().getLatitude() / (MapConfig.RESOLUTIONS[tileObj.getZoomLevel()] * MapConfig.TileInfo.TILE_SIZE * MapConfig.Cache.RC_TILE_NUMBER));
        int nTileColCount = (int)(tileObj.getTileBoundary().getSouthWest().getLongitude() / (MapConfig.RESOLUTIONS[tileObj.getZoomLevel()] * MapConfig.TileInfo.TILE_SIZE * MapConfig.Cache.RC_TILE_NUMBER));
        String strRowPrefix;
        // The int casts truncate toward zero, so corners less than one folder span either side of
        // zero both give 0 with the POSSITIVE prefix; the sign is carried only by the prefix
        // constant.
        if(nTileRowCount < 0) {
            nTileRowCount = -nTileRowCount;
            strRowPrefix = MapConfig.Cache.NEGATIVE + nTileRowCount;
        } else {
            strRowPrefix = MapConfig.Cache.POSSITIVE + nTileRowCount;
        }

        String strColPrefix;
        if(nTileColCount < 0) {
            nTileColCount = -nTileColCount;
            strColPrefix = MapConfig.Cache.NEGATIVE + nTileColCount;
        } else {
            strColPrefix = MapConfig.Cache.POSSITIVE + nTileColCount;
        }

        // The resulting layout is root/map type name/LEVEL_zoom/row_col.
        File fileTileCacheImage = new File(cacheRootDir.getAbsolutePath() + File.separator + MapConfig.getMapTypeName(tileObj.getMapType()) + File.separator + "LEVEL_" + tileObj.getZoomLevel() + File.separator + strRowPrefix + "_" + strColPrefix);
        if(!fileTileCacheImage.exists()) {
            boolean success = fileTileCacheImage.mkdirs();
            // If the folder cannot be created, the tile file is placed directly in cacheRootDir.
            if(!success) {
                AppInfo.logE("Unable to create cache directory '" + fileTileCacheImage.getAbsolutePath() + "'");
                fileTileCacheImage = cacheRootDir;
            }
        }

        // The file name is the hash of the tile URL, so the same URL always resolves to the same
        // file.
        return new File(fileTileCacheImage, md5(tileObj.getUrl()));
    }

    /**
     * Hashes the string's bytes in the platform default charset.
     */
    public static String md5(String s) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(s.getBytes());
        byte[] messageDigest = digest.digest();
        StringBuffer hexString = new StringBuffer();

        for(int i = 0; i < messageDigest.length; ++i) {
            // Each byte's unsigned value goes through Integer.toHexString, so a byte of 10 appends
            // "a" and a byte of 171 appends "ab".
            hexString.append(Integer.toHexString(255 & messageDigest[i]));
        }

        return hexString.toString();
    }

    /**
     * A requested width or height of 0 returns 1 without reading the file.
     */
    public static int computeSampleSizeFromFile(File file, int reqWidth, int reqHeight) {
        int nSampleSize = 1;
        if(reqWidth != 0 && reqHeight != 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the image bounds are decoded, filling outWidth and outHeight without allocating
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            int fHeightScale = (int)Math.ceil((double)options.outHeight / reqHeight);
            int fWidthScale = (int)Math.ceil((double)options.outWidth / reqWidth);
            options.inSampleSize = 1;
            // The larger ratio is used only when both exceed 1; otherwise the sample size stays 1.
            // For a 1024x768 image and a 300x300 request, the ratios are 4 and 3, so 4 is
            // returned.
            if(fHeightScale > 1 && fWidthScale > 1) {
                if(fHeightScale > fWidthScale) {
                    options.inSampleSize = fHeightScale;
                } else {
                    options.inSampleSize = fWidthScale;
                }
            }

            nSampleSize = options.inSampleSize;
        }

        return nSampleSize;
    }

    /**
     * Does the same as computeSampleSizeFromFile, reading the bounds from an in-memory byte array
     * instead.
     */
    public static int computeSampleSizeFromArray(byte[] bitmapDataInputStream, int reqWidth, int reqHeight) {
        int nSampleSize = 1;
        if(reqWidth != 0 && reqHeight != 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bitmapDataInputStream, 0, bitmapDataInputStream.length, options);
            int fHeightScale = (int)Math.ceil((double)options.outHeight / reqHeight);
            int fWidthScale = (int)Math.ceil((double)options.outWidth / reqWidth);
            options.inSampleSize = 1;
            if(fHeightScale > 1 && fWidthScale > 1) {
                if(fHeightScale > fWidthScale) {
                    options.inSampleSize = fHeightScale;
                } else {
                    options.inSampleSize = fWidthScale;
                }
            }

            nSampleSize = options.inSampleSize;
        }

        return nSampleSize;
    }

    /**
     * Sends a GET request with connect and socket timeouts and an optional proxy, then returns the
     * response body. Body lines are joined without their line breaks. A non-200 status, or an
     * exception before any line is read, gives an empty string; an exception partway through keeps
     * the lines already read.
     */
    public static String readDataFromServer(String url) {
        StringBuilder sbResponseText = new StringBuilder();
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, MapConfig.GEOSERIVCE_CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, MapConfig.GEOSERIVCE_SOCKET_TIMEOUT);
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        // Version 4 and later read the JVM proxy properties; older versions ask android.net.Proxy
        // for the app context's host and port.
        if(AppInfo.VERSION_CURRENT >= AppInfo.VERSION_4) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            if(portStr == null) {
                // With no port property the port becomes -1, which HttpHost treats as the scheme's
                // default port.
                portStr = "-1";
            }

            proxyPort = Integer.parseInt(portStr);
        } else {
            proxyAddress = Proxy.getHost(AppInfo.getAppContext());
            proxyPort = Proxy.getPort(AppInfo.getAppContext());
        }

        // A proxy route is set only when the host is non-null and non-empty.
        if(proxyAddress != null && !proxyAddress.equals("")) {
            HttpHost proxy = new HttpHost(proxyAddress, proxyPort);
            httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }

        HttpGet getRequest = new HttpGet(url);
        getRequest.setHeader("Referer", "http://" + AppInfo.getAppId());
        getRequest.setHeader("Accept-Encoding", "gzip,deflate");

        try {
            HttpResponse response = httpClient.execute(getRequest);
            int statusCode = response.getStatusLine().getStatusCode();
            String readLine;
            if(statusCode == 200) {
                Header[] headers = response.getHeaders("Content-Encoding");
                boolean gzipCompressed = false;
                if(headers != null && headers.length > 0) {
                    for(int i = 0; i < headers.length; ++i) {
                        // Any Content-Encoding header value containing "gzip" switches reading to
                        // a GZIPInputStream.
                        if(headers[i].getValue().indexOf("gzip") >= 0) {
                            gzipCompressed = true;
                            break;
                        }
                    }
                }

                InputStream content = response.getEntity().getContent();
                InputStreamReader inputReader;
                if(gzipCompressed) {
                    GZIPInputStream gzip = new GZIPInputStream(content);
                    inputReader = new InputStreamReader(gzip);
                } else {
                    inputReader = new InputStreamReader(content);
                }

                BufferedReader bufferedReader = new BufferedReader(inputReader, MapConfig.BUFFER_READER_SIZE);

                while((readLine = bufferedReader.readLine()) != null) {
                    sbResponseText.append(readLine);
                }
            } else {
                AppInfo.logE("Server response error when getting service data.");
                // The error body is parsed and only logged; nothing is appended, so the caller
                // receives an empty string.
                readLine = getMessageFromResponseErrorStream(response.getEntity().getContent());
                AppInfo.logE("Server response error: statusCode=" + statusCode + " (" + readLine + ")");
            }
        } catch (ConnectTimeoutException e) {
            AppInfo.logE("Exception time out when getting service data.");
        } catch (Exception e) {
            AppInfo.logE("Unable to read data when getting service data.");
            if(MapConfig.ENABLE_MAP_LOG) {
                e.printStackTrace();
            }
        }

        return sbResponseText.toString();
    }

    public static double calculateGroundResolution(double lat, int zoom) {
        // Earth circumference at this latitude divided by the world's width in pixels at this
        // zoom, times the screen scale. The shift is done on a long so that large zooms do not
        // overflow an int. At latitude 0, zoom 0, tile size 256 and scale 1, this is 2πR/256.
        return 2 * Math.PI * MapConfig.MapConstants.EARTH_RADIUS * Math.cos(lat * Math.PI / 180) / ((double) AppInfo.getMapScreenScale() * ((long) MapConfig.TileInfo.TILE_SIZE << zoom));
    }

    /**
     * Returns null for an empty string. Each number is read five bits per character (the character
     * minus 63), with bit 32 marking that more characters follow. The low bit of the result then
     * gives the sign, and values are scaled by 1e-6.
     */
    public static ArrayList<LatLng> decodePoints(String encodedString, int geometryFormat) {
        double precisionScale = 1e-6;
        int len = encodedString.length();
        int i = 0;
        if(len <= 0) {
            return null;
        }

        ArrayList<LatLng> aMapLocations = new ArrayList<LatLng>();
        int shift;
        int result;
        int b;
        // Any format other than ENCRYPT_DISTANCE_POINT reads each pair as absolute coordinates.
        // ENCRYPT_DISTANCE_POINT reads only the first pair as absolute and the rest as offsets.
        if(geometryFormat != MapConfig.EncryptPoint.ENCRYPT_DISTANCE_POINT) {
            // every pair holds absolute coordinates
            while(i < len) {
                // For example, 'A' (65) gives b = 2 with no continuation bit, so result is 2,
                // which decodes to 1 and then 0.000001.
                shift = 0;
                result = 0;
                do {
                    b = encodedString.charAt(i++) - 63;
                    result |= (b & 31) << shift;
                    shift += 5;
                } while(b >= 32);
                // An odd result means a negative value: result 3 gives ~1 = -2.
                int lat = (result & 1) != 0 ? ~(result >> 1) : result >> 1;

                shift = 0;
                result = 0;
                do {
                    b = encodedString.charAt(i++) - 63;
                    result |= (b & 31) << shift;
                    shift += 5;
                } while(b >= 32);
                int lng = (result & 1) != 0 ? ~(result >> 1) : result >> 1;

                aMapLocations.add(new LatLng(lat * precisionScale, lng * precisionScale));
            }

            return aMapLocations;
        }

        // first pair is absolute, the following pairs are offsets from the previous point
        LatLng mapLocation = null;
        // The first pair is decoded as absolute coordinates and becomes the base for the offsets
        // that follow.
        if(i < len) {
            shift = 0;
            result = 0;
            do {
                b = encodedString.charAt(i++) - 63;
                result |= (b & 31) << shift;
                shift += 5;
            } while(b >= 32);
            int lat = (result & 1) != 0 ? ~(result >> 1) : result >> 1;

            shift = 0;
            result = 0;
            do {
                b = encodedString.charAt(i++) - 63;
                result |= (b & 31) << shift;
                shift += 5;
            } while(b >= 32);
            int lng = (result & 1) != 0 ? ~(result >> 1) : result >> 1;

            mapLocation = new LatLng(lat * precisionScale, lng * precisionScale);
        }

        if(mapLocation != null) {
            aMapLocations.add(mapLocation);
            LatLng previousLocation = mapLocation;

            while(i < len) {
                shift = 0;
                result = 0;
                do {
                    b = encodedString.charAt(i++) - 63;
                    result |= (b & 31) << shift;
                    shift += 5;
                } while(b >= 32);
                int latOffset = (result & 1) != 0 ? ~(result >> 1) : result >> 1;

                shift = 0;
                result = 0;
                do {
                    b = encodedString.charAt(i++) - 63;
                    result |= (b & 31) << shift;
                    shift += 5;
                } while(b >= 32);
                int lonOffset = (result & 1) != 0 ? ~(result >> 1) : result >> 1;

                // Offsets are scaled to doubles before being added to the previous point, so each
                // point depends on every earlier offset.
                LatLng nextLocation = new LatLng(previousLocation.getLatitude() + latOffset * precisionScale, previousLocation.getLongitude() + lonOffset * precisionScale);
                aMapLocations.add(nextLocation);
                previousLocation = nextLocation;
            }
        }

        return aMapLocations;
    }

    /**
     * Every pair is a delta added to running integer sums, starting from 0, and the sums are
     * scaled only when each point is built. With precision 5, a running latitude of 3850000
     * becomes 38.5. An empty string returns an empty list, not null.
     */
    public static ArrayList<LatLng> decodePointsOSRM(String encodedString, double precision) {
        double inv = Math.pow(10, -precision);
        int len = encodedString.length();
        int index = 0;
        int lat = 0;
        int lng = 0;
        ArrayList<LatLng> array = new ArrayList<LatLng>();

        while(index < len) {
            int shift = 0;
            int result = 0;
            int b;
            do {
                b = encodedString.charAt(index++) - 63;
                result |= (b & 31) << shift;
                shift += 5;
            } while(b >= 32);

            int lat1 = (result & 1) != 0?  ~(result >> 1):result >> 1;
            lat += lat1;
            shift = 0;
            result = 0;

            do {
                b = encodedString.charAt(index++) - 63;
                result |= (b & 31) << shift;
                shift += 5;
            } while(b >= 32);

            int lng1 = (result & 1) != 0?  ~(result >> 1):result >> 1;
            lng += lng1;
            array.add(new LatLng(lat * inv, lng * inv));
        }

        return array;
    }

    public static int getZoomFromBoundary(MapView mapView, LatLngBounds mapBoundary) {
        if(mapBoundary != null && !mapBoundary.isEmpty()) {
            float resolution = AppInfo.getMapScreenScale();
            LatLng centerLatLng = mapBoundary.getCenter().transform(MapConfig.SRSType.SRS_4326, MapConfig.MAP_SRS_ID);
            LatLng southWest = mapBoundary.getSouthWest().clone().transform(MapConfig.SRSType.SRS_4326, MapConfig.MAP_SRS_ID);
            // Finds the resolution that fits half the box into half the view on each axis,
            // multiplied by the screen scale to match the units of RESOLUTIONS. With a half height
            // of 400 pixels, a center-to-south span of 4000 units and scale 1, this is 10.
            double vResolution = resolution * (centerLatLng.getLatitude() - southWest.getLatitude()) / (mapView.getMapHeight() / 2.0);
            double hResolution = resolution * (centerLatLng.getLongitude() - southWest.getLongitude()) / (mapView.getMapWidth() / 2.0);
            double boundaryResolution = vResolution > hResolution?vResolution:hResolution;
            double[] ref = MapConfig.RESOLUTIONS;

            // Scans from the last level down and returns the first level whose resolution is at
            // least the required one, so the whole box still fits. If no level is large enough it
            // returns 0, and null or empty bounds give 15.
            for(int i = ref.length - 1; i >= 0; --i) {
                if(ref[i] >= boundaryResolution) {
                    return i;
                }
            }

            return 0;
        } else {
            return 15;
        }
    }

    /**
     * Joins each point's toUrlValue with ";" between entries and none at the end; an empty list
     * gives "".
     */
    public static String toURLValue(ArrayList<LatLng> pts) {
        String urlValue = "";

        for(int i = 0; i < pts.size(); ++i) {
            if(i > 0) {
                urlValue = urlValue + ";";
            }

            urlValue = urlValue + pts.get(i).toUrlValue();
        }

        return urlValue;
    }

    public static String getMessageFromResponseErrorStream(InputStream myErrorStream) {
        String message = "Unknown error";
        if(myErrorStream != null) {
            try {
                Scanner scanner = new Scanner(myErrorStream);
                // The \Z delimiter makes next() return the whole rest of the stream as one token.
                scanner.useDelimiter("\\Z");
                // On an empty stream next() throws, so the catch runs and "Unknown error" is kept.
                String errMessage = scanner.next();
                if(errMessage != null && errMessage.length() > 0) {
                    int startPos = errMessage.indexOf("<h1>");
                    int endPos = errMessage.indexOf("</h1>");
                    // The text between the first <h1> and the first </h1> is used only when both
                    // tags exist in that order; otherwise the whole body becomes the message.
                    if(startPos != -1 && endPos != -1 && endPos > startPos) {
                        message = errMessage.substring(startPos + 4, endPos);
                    } else {
                        message = errMessage;
                    }
                }
            } catch (Exception e) {
                AppInfo.logE("Error to parse message from ResponseErrorStream");
                if(MapConfig.ENABLE_MAP_LOG) {
                    AppInfo.logE(e);
                }
            } finally {
                try {
                    // The stream is closed in every case, and any failure while closing is
                    // ignored.
                    myErrorStream.close();
                } catch (Exception e) {
                }
            }
        }

        return message;
    }

    public static boolean externalMemoryAvailable() {
        // True only when the external storage state is exactly MEDIA_MOUNTED; read-only and other
        // states give false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static long getAvailableInternalMemorySize() {
        long availableSize = 0L;

        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Free bytes are available blocks times block size, both longs. Any exception leaves
            // the result at 0.
            availableSize = availableBlocks * blockSize;
        } catch (Exception e) {
            if(MapConfig.ENABLE_MAP_LOG) {
                AppInfo.logE(e);
            }
        }

        return availableSize;
    }

    public static long getAvailableExternalMemorySize() {
        long availableSize = 0L;

        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Uses the same calculation for the external storage directory, also returning 0 on
            // any exception, such as when storage is missing.
            availableSize = availableBlocks * blockSize;
        } catch (Exception e) {
            if(MapConfig.ENABLE_MAP_LOG) {
                AppInfo.logE(e);
            }
        }

        return availableSize;
    }
}
