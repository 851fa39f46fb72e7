/*
 * Keeps map tile bitmaps in a bounded, least-recently-used memory map keyed by tile URL, with a
 * file cache on disk and HTTP download behind it. loadTile and loadTileNoBackground answer at once
 * from memory; on a miss they push a request onto a stack and return null (or the background
 * image). The push starts a dispatcher thread if none is busy. The dispatcher hands requests to a
 * fixed array of worker threads, and each worker decodes from disk or the network, stores the
 * bitmap in memory, saves fetched bytes to disk and posts a message to the map view's handler, so
 * the view asks again and finds the tile in memory. destroy() must come last, since it nulls the
 * fields the load methods use.
 */
package com.jalrolix.maps.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Proxy;
import android.os.AsyncTask;
import android.os.Environment;

import com.jalrolix.maps.MapView;
import com.jalrolix.maps.Projection;
import com.jalrolix.maps.util.MapConfig.MapMessage;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;
import java.util.Collections;
import java.util.EmptyStackException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Responsible for downloading tile images from servers and caching them.
 */
public class MapTileManager {
    /**
     * Decoded once in init and returned by loadTile for every tile not yet in memory when
     * USING_BACKGROUND_IMAGE is set; destroy recycles it, so callers must not recycle it
     * themselves.
     */
    private Bitmap bmMapBackground = null;

    /**
     * Source of the projection and event handler used to announce loaded tiles; once destroy sets
     * it to null, late worker callbacks send nothing.
     */
    private MapView mMapView = null;

    private DiskCacheManager diskCacheManager = null;

    /**
     * Dispatcher thread; wakeupLoadTileThread replaces it with a new instance whenever the
     * previous one has left its loop.
     */
    private TileThreadManager mTileThreadManager = null;
    /**
     * Pending load requests, pushed by the caller and popped by the dispatcher; being a stack, the
     * most recently requested tile is loaded first.
     */
    private Stack<TileCacheInfo> mStackTiles = null;
    /**
     * Memory cache of decoded tiles keyed by tile URL, written by worker threads and read by the
     * caller's thread.
     */
    private Map<String, Bitmap> mCache = null;
    /**
     * Worker slots, created by the first dispatcher with MAPTILE_THREAD_MAX entries and kept for
     * every later dispatcher, so at most that many tiles load at once.
     */
    private LoadTileThread[] mThreadLoadTiles = null;

    /**
     * Proxy settings are stored in fields of the outer class, so every network worker overwrites
     * the same two values before opening its connection.
     */
    String proxyAddress;
    int proxyPort;

    public MapTileManager(MapView mapView) {
        mMapView = mapView;

        init();
    }

    /**
     * Builds the request stack, the memory cache, the background image and the disk cache in that
     * order; the DiskCacheManager constructor reads storage sizes and a size file on the calling
     * thread.
     */
    private void init() {
        mStackTiles = new Stack<TileCacheInfo>();

        // The third constructor argument true makes the map access-ordered, so each get or put
        // moves the entry to the end and the eldest entry is the least recently used one; the
        // synchronized wrapper serializes single calls from workers and the caller.
        mCache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(MapConfig.Cache.MAX_CACHE_SIZE, 0.75f, true) {
            private static final long serialVersionUID = 6181405213515184955L;

            /**
             * Automatic call when add a new mapping into list.
             */
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                // Called after every put, so the size is at most one over the limit and exactly
                // one entry goes; with a limit of 50, the 51st distinct URL evicts whichever tile
                // was read or written longest ago.
                boolean needRemove = this.size() > MapConfig.Cache.MAX_CACHE_SIZE;
                if (needRemove && eldest != null) {
                    Bitmap bm = eldest.getValue();
                    if (bm != null) {
                        // Recycling frees the pixels immediately rather than at garbage
                        // collection, so a Bitmap evicted here must no longer be drawn by anyone
                        // still holding it.
                        bm.recycle();
                        if (MapConfig.DEBUG_MODE) {
                            AppInfo.logE("Remove one tile from Memory (" + eldest.getKey() + ")");
                        }
                    }

                    eldest.setValue(null);
                }

                return needRemove;
            }
        });

        int idMapBackground = AppInfo.getDrawableResourceID("vtmap_ic_bg_nomap");

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 decodes a quarter of the width and height, one sixteenth of the
        // pixels; a 512x512 resource becomes 128x128.
        options.inSampleSize = 4;
        options.inDither = false;
        options.inPurgeable = true;

        bmMapBackground = BitmapFactory.decodeResource(AppInfo.getAppContext().getResources(), idMapBackground, options);

        // Created last; if no storage has enough free space it keeps a null root, createCacheFile
        // then returns null, and tiles come only from the network and are never saved.
        diskCacheManager = new DiskCacheManager();
    }

    /**
     * Null after destroy or when neither external nor internal storage had room for a cache.
     */
    public final File getRootCache() {
        return (diskCacheManager == null) ? null : diskCacheManager.getRootCache();
    }

    /**
     * Drops requests not yet given to a worker; workers already running finish and still store
     * their tiles and post messages.
     */
    public void clearTiles() {
        mStackTiles.clear();
    }

    /**
     * Call to release object when not use anymore.
     */
    public void destroy() {
        // stopProcess only sets a flag the dispatcher checks between iterations, so running
        // workers are not interrupted.
        if (mTileThreadManager != null) {
            mTileThreadManager.stopProcess();
            mTileThreadManager = null;
        }

        if (mStackTiles != null) {
            mStackTiles.clear();
            mStackTiles = null;
        }

        if (mCache != null) {
            // values() is a live view of the map, so clearing it empties the map; iterating a
            // synchronized map's view requires holding the map's lock, as the block below does.
            Collection<Bitmap> bmCollections = mCache.values();
            // The loaders still running may put into the map, so it is held while walked.
            synchronized (mCache) {
                if (bmCollections != null) {
                    Iterator<Bitmap> itr = bmCollections.iterator();
                    while (itr.hasNext()) {
                        Bitmap bm = itr.next();
                        if (bm != null) {
                            bm.recycle();
                        }
                    }

                    bmCollections.clear();
                }
            }

            mCache.clear();
            mCache = null;
        }

        if (bmMapBackground != null) {
            bmMapBackground.recycle();
            bmMapBackground = null;
        }

        // Writes the tracked cache size to its info file before the manager's fields are reset.
        if (diskCacheManager != null) {
            diskCacheManager.destroy();
            diskCacheManager = null;
        }

        // With the view gone, onMapTileLoadCompleted skips any worker that finishes after this
        // point.
        mMapView = null;
    }

    /**
     * Load map tile without using background default image.
     * 
     * TileThread system is worked asynchronous mode, and return "NULL" in case don't have a image.
     * 
     * @param tile the map tile represent for image you want download
     * @param onlyFromMemory true if you want only load image from memory; otherwise is false
     * @return The Bitmap object
     */
    public Bitmap loadTileNoBackground(final MapTile tile, boolean onlyFromMemory) {
        // A memory hit is returned directly; a miss with onlyFromMemory false queues a load and
        // returns null; with onlyFromMemory true a miss returns null and queues nothing.
        Bitmap bmp = null;

        if (tile == null) {
            return null;
        }

        if (MapConfig.DEBUG_MODE) {
        }

        // Get tile from cache.
        bmp = getTileFromMemory(tile.getUrl());
        // Each missed call pushes its own request, so asking twice for a tile still loading queues
        // it twice and it is loaded twice.
        if (bmp == null && !onlyFromMemory) {
            File cacheFile = diskCacheManager.createCacheFile(tile);

            // An existing file means the tile was saved before and is decoded from disk; a missing
            // file means download it and save there; a null file, when there is no cache root,
            // means download without saving.
            if (cacheFile != null) {
                if (cacheFile.exists()) {
                    downloadTile(tile, cacheFile, /* fromDisk */true);
                } else {
                    downloadTile(tile, cacheFile, /* fromDisk */false);
                }
            } else {
                downloadTile(tile, null, /* fromDisk */false);
            }
        }

        return bmp;
    }

    /**
     * Load map tile. If can't load image at cache, will download and save to cache store.
     * 
     * TileThread system is worked asynchronous mode, and return "NULL" in case don't have a image.
     * 
     * @param tile the map tile represent for image you want download
     * @param onlyFromMemory true if you want only load image from memory; otherwise is false
     * @return The Bitmap object
     */
    public Bitmap loadTile(final MapTile tile, boolean onlyFromMemory) {
        // Same lookup and queuing as loadTileNoBackground, with the shared background image
        // substituted for a miss when USING_BACKGROUND_IMAGE is true.
        Bitmap bmp = null;

        if (tile == null) {
            return null;
        }

        // Get the tile from cache.
        bmp = loadTileNoBackground(tile, onlyFromMemory);
        if (bmp == null) {
            if (MapConfig.USING_BACKGROUND_IMAGE) {
                bmp = bmMapBackground;
            }
        }

        return bmp;
    }

    public Bitmap getBackgroundBitmap() {
        return bmMapBackground;
    }

    /**
     * A get on the access-ordered map also marks the tile as most recently used, delaying its
     * eviction.
     */
    private Bitmap getTileFromMemory(final String key) {
        return mCache.get(key);
    }

    // This sends a request to the download queue which will ultimately execute the call to download the tile
    private void downloadTile(final MapTile tile, final File cache, final boolean fromDisk) {
        if (tile == null) {
            return;
        }

        // The request is pushed before the dispatcher is woken so that a new dispatcher finds it
        // on its first check of the stack.
        mStackTiles.push(new TileCacheInfo(tile, cache, fromDisk));

        // --- Wake up to work ---
        wakeupLoadTileThread();
    }

    private void wakeupLoadTileThread() {
        // A busy dispatcher rechecks the stack on every loop pass and picks up the new request
        // itself, so a second dispatcher is only started once the previous one has finished.
        if (mTileThreadManager == null || !mTileThreadManager.isBusy()) {
            mTileThreadManager = new TileThreadManager();
            mTileThreadManager.setPriority(Thread.MIN_PRIORITY);
            mTileThreadManager.start();
        }
    }

    /**
     * This is called when the download thread has completed so that the map view can be repainted to add the tile to the map.
     * 
     * @param tileInfo the loaded tile
     * @param bmp the loaded image
     */
    private void onMapTileLoadCompleted(TileCacheInfo tileInfo, Bitmap bmp) {
        // Redraw now if the tile lies in the current view; otherwise only request a draw.
        if (bmp != null && mMapView != null) {
            // Only a successful load with a view still attached posts a message; a failed load
            // (null bitmap) posts none, and the tile is tried again only when it is requested
            // again.
            Projection proj = mMapView.getProjection();
            if (proj != null) {
                // Tiles that intersect the current view boundary send MAP_TILE_INVIEW_LOADED and the
                // others MAP_TILE_OUTVIEW_LOADED; the map event handler decides what each means.
                if (proj.getOriginalViewBoundary().intersects(tileInfo.tile.getTileBoundary())) {
                    // Let's redraw the map.
                    mMapView.getMapEventHandler().sendEmptyMessage(MapMessage.MAP_TILE_INVIEW_LOADED);

                } else {
                    mMapView.getMapEventHandler().sendEmptyMessage(MapMessage.MAP_TILE_OUTVIEW_LOADED);
                }
            }
        }
    }

    /**
     * Deletes every file below the given directory, descending into subdirectories but leaving the
     * directories themselves; any throwable ends the whole walk and is printed.
     */
    private class CacheCleanTask extends AsyncTask<File, Void, Void> {
        @Override
        protected Void doInBackground(File... files) {
            try {
                walkDir(files[0]);
            } catch (Throwable tex) {
                tex.printStackTrace();
            }
            return null;
        }

        private synchronized void walkDir(File dir) {
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    walkDir(new File(dir, children[i]));
                }
            } else {
                dir.delete();
            }
        }
    }

    /**
     * Loads one queued tile; isWorking is true from construction until run ends, so the dispatcher
     * treats a started but unfinished worker's slot as taken.
     */
    private class LoadTileThread extends Thread {
        private TileCacheInfo tileInfo = null;
        private boolean isWorking = true;

        public LoadTileThread(TileCacheInfo tileInfo) {
            this.tileInfo = tileInfo;
            isWorking = true;
        }

        public boolean isBusy() {
            return isWorking;
        }

        @Override
        public void run() {
            Bitmap bmp = null;

            if (tileInfo.fromDisk) {
                final String tileUrl = tileInfo.tile.getUrl();
                final File cacheFile = tileInfo.cache;

                try {
                    final BitmapFactory.Options resample = new BitmapFactory.Options();
                    resample.inPurgeable = true;
                    resample.inJustDecodeBounds = false;
                    // MapUtils picks the sample size from the file against TILE_SIZE so the
                    // decoded bitmap is not larger than needed for a tile.
                    resample.inSampleSize = MapUtils.computeSampleSizeFromFile(cacheFile.getAbsoluteFile(), MapConfig.TileInfo.TILE_SIZE, MapConfig.TileInfo.TILE_SIZE);
                    bmp = BitmapFactory.decodeFile(cacheFile.getAbsolutePath(), resample);

                    // If decoding yields null, a null value is stored under the URL, which
                    // getTileFromMemory reports as a miss, so the tile is queued again on its next
                    // request.
                    mCache.put(tileUrl, bmp);

                    if (MapConfig.DEBUG_MODE) {
                        AppInfo.logE("Load tile from disk sucessfully (" + cacheFile.getPath() + ")");
                    }
                } catch (OutOfMemoryError e) {
                    AppInfo.logE("Memory is too low. The application auto free memory...");
                    if (MapConfig.ENABLE_MAP_LOG) {
                        e.printStackTrace();
                    }

                    bmp = null;
                    System.gc();

                } catch (Exception e) {
                    if (MapConfig.DEBUG_MODE) {
                        AppInfo.logE("Load tile from disk error (" + ((cacheFile != null) ? cacheFile.getPath() : "null") + ")");
                    }
                }

            } else {
                String tileUrl = tileInfo.tile.getUrl();
                File cacheFile = tileInfo.cache;

                try {
                    // request from web server
                    HttpURLConnection connection;

                    // From VERSION_4 on the proxy comes from system properties, with port -1 when
                    // none is set; earlier versions ask android.net.Proxy with the application
                    // context.
                    if (AppInfo.VERSION_CURRENT >= AppInfo.VERSION_4) {
                        proxyAddress = System.getProperty("http.proxyHost");
                        String portStr = System.getProperty("http.proxyPort");
                        // A non-numeric port string makes parseInt throw, which the outer catch
                        // takes, abandoning this tile.
                        proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
                    } else {
                        proxyAddress = Proxy.getHost(AppInfo.getAppContext());
                        proxyPort = Proxy.getPort(AppInfo.getAppContext());
                    }

                    URL url = null;
                    URLConnection urlConn = null;

                    // A null or empty host means a direct connection; otherwise requests go
                    // through an HTTP proxy at that host and port.
                    if (proxyAddress == null || proxyAddress.equals("")) {
                        java.net.Proxy proxy = java.net.Proxy.NO_PROXY;

                        url = new URL(tileUrl);
                        urlConn = url.openConnection(proxy);

                    } else {
                        java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyAddress, proxyPort));

                        url = new URL(tileUrl);
                        urlConn = url.openConnection(proxy);
                    }

                    // The cast holds for http and https URLs; for any other scheme the
                    // ClassCastException is caught below and the tile is skipped.
                    connection = (HttpURLConnection) urlConn;
                    connection.setRequestProperty("Referer", "http://" + AppInfo.getAppId());

                    // getResponseCode sends the request and waits for the status line.
                    int statusCode = connection.getResponseCode();

                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        byte[] byteArray = null;
                        InputStream is = connection.getInputStream();
                        BufferedInputStream bis = new BufferedInputStream(is, 1024 * 8); // 8k
                        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024 * 10); // 10k
                        byte[] data = new byte[1024 * 10]; // 10k

                        // Copies the body in 10 KB chunks until read returns -1 at end of stream.
                        for (int current = 0; (current = bis.read(data)) != -1;) {
                            baos.write(data, 0, current);
                        }

                        // Closing a ByteArrayOutputStream has no effect, so toByteArray below
                        // still returns all bytes read.
                        baos.flush();
                        baos.close();
                        bis.close();
                        is.close();

                        byteArray = baos.toByteArray();

                        try {
                            final BitmapFactory.Options resample = new BitmapFactory.Options();
                            resample.inPurgeable = true;
                            resample.inJustDecodeBounds = false;
                            // The sample size is taken from the downloaded bytes, as the disk path
                            // takes it from the file.
                            resample.inSampleSize = MapUtils.computeSampleSizeFromArray(byteArray, MapConfig.TileInfo.TILE_SIZE, MapConfig.TileInfo.TILE_SIZE);
                            bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, resample);

                            mCache.put(tileUrl, bmp);

                            if (MapConfig.DEBUG_MODE) {
                                AppInfo.logE("Load tile from network sucessfully (" + tileUrl + ")");
                            }

                        } catch (OutOfMemoryError e) {
                            if (MapConfig.ENABLE_MAP_LOG) {
                                e.printStackTrace();
                            }

                            bmp = null;
                            System.gc();

                        } catch (Exception e) {
                            if (MapConfig.DEBUG_MODE) {
                                AppInfo.logE("Load tile from network return error code " + statusCode + " (" + tileUrl + ")");
                            } else {
                                AppInfo.logE("Load tile from network return error code " + statusCode);
                            }
                        }

                        // save to disk cache, only a reply that decodes as an image
                        if (cacheFile != null && byteArray.length != 0 && bmp != null) {
                            diskCacheManager.saveCache(cacheFile, byteArray);
                        }

                    } else {
                        if (MapConfig.DEBUG_MODE) {
                            AppInfo.logE("Load tile from network return error code " + statusCode + " (" + tileUrl + ")");
                        }

                        if (MapConfig.ENABLE_MAP_LOG) {
                            String msg = "Download tile error: statusCode=" + statusCode;
                            // On a non-OK status the error body is read through MapUtils and
                            // logged when map logging is on.
                            msg += ", message='" + MapUtils.getMessageFromResponseErrorStream(connection.getErrorStream()) + ")";
                            AppInfo.logE(msg);
                        }
                    }

                    // Reached after both OK and error replies; an exception earlier skips it.
                    connection.disconnect();

                } catch (Exception e) {
                    if (MapConfig.ENABLE_MAP_LOG) {
                        e.printStackTrace();
                    }
                }
            }

            // Cleared before the callback, so the dispatcher may reuse this slot while the message
            // is still being posted.
            isWorking = false;

            // Runs on this worker thread; the handler receives the message on its own thread.
            onMapTileLoadCompleted(tileInfo, bmp);
        }
    }

    /**
     * Moves requests from the stack into free worker slots until the stack is empty or stopProcess
     * is called, then marks itself idle.
     */
    private class TileThreadManager extends Thread {
        private boolean isWorking = true;
        private boolean isStoped = false;

        public TileThreadManager() {
            // The slot array outlives any single dispatcher, so only the first one allocates it.
            if (mThreadLoadTiles == null) {
                // Initialize multithreading system.
                mThreadLoadTiles = new LoadTileThread[MapConfig.MAPTILE_THREAD_MAX];
                for (int i = 0; i < mThreadLoadTiles.length; i++) {
                    mThreadLoadTiles[i] = null;
                }
            }

            isWorking = true;
            isStoped = false;
        }

        public boolean isBusy() {
            return isWorking;
        }

        /**
         * Takes effect at the next loop check; a worker started before that keeps running.
         */
        public void stopProcess() {
            isStoped = true;
        }

        @Override
        public void run() {
            process();
        }

        public synchronized void process() {
            // destroy() may drop the field while this loop runs, so the stack is held here.
            Stack<TileCacheInfo> stackTiles = mStackTiles;
            if (mThreadLoadTiles == null || stackTiles == null) {
                isWorking = false;
                return;
            }

            while (!isStoped && !stackTiles.isEmpty()) {
                int idxFreeTask = -1;

                // Takes the first slot that was never used or whose worker has finished; with four
                // slots where 0 and 1 are busy and 2 is finished, slot 2 is chosen.
                for (int i = 0; i < mThreadLoadTiles.length; i++) {
                    if (mThreadLoadTiles[i] == null) {
                        idxFreeTask = i;
                        break;

                    } else if (mThreadLoadTiles[i] != null) {
                        if (!mThreadLoadTiles[i].isBusy()) {
                            idxFreeTask = i;
                            break;
                        }
                    }
                }

                if (idxFreeTask >= 0) {
                    TileCacheInfo tileInfo = null;
                    try {
                        // clearTiles may empty the stack between isEmpty and pop; the resulting
                        // EmptyStackException leaves tileInfo null and no worker is started.
                        tileInfo = stackTiles.pop();
                    } catch (EmptyStackException e) {
                        tileInfo = null;
                    }

                    if (tileInfo != null) {
                        // A finished worker cannot be restarted, so a new thread object replaces
                        // it in the slot.
                        mThreadLoadTiles[idxFreeTask] = new LoadTileThread(tileInfo);
                        mThreadLoadTiles[idxFreeTask].start();
                    }
                } else {
                    try {
                        // All slots busy: polls again every 100 ms until one frees.
                        Thread.sleep(100);
                    } catch (Exception e) {
                        AppInfo.logE("Unable to sleep to wait. This thread stopped.");
                        if (MapConfig.ENABLE_MAP_LOG) {
                            e.printStackTrace();
                        }

                        // If the sleep is interrupted the dispatcher ends; requests left on the
                        // stack wait until the next downloadTile starts a new dispatcher.
                        break;
                    }
                }
            }

            // Once false, wakeupLoadTileThread starts a fresh dispatcher on the next request.
            isWorking = false;
        }
    }

    /**
     * One queued request: the tile, the file to read or write (null when there is no disk cache),
     * and whether the file existed when the request was queued.
     */
    protected class TileCacheInfo {
        public MapTile tile = null;
        public File cache = null;
        public boolean fromDisk = false;

        public TileCacheInfo(MapTile tile, File cache, boolean fromDisk) {
            this.tile = tile;
            this.cache = cache;
            this.fromDisk = fromDisk;
        }
    }

    /**
     * Chooses the cache folder at construction, caps the cache size from free space, and persists
     * the tracked size in an info file in that folder.
     */
    private class DiskCacheManager {
        private File cacheRootPath = null;
        private long maxCacheSize = 0;
        private long currentCacheSize = 0;

        protected DiskCacheManager() {
            long freeSpace = 0L;

            // External storage is used only if its free space exceeds MIN_FREE_SIZE_DISK; with 100
            // MB free and a 10 MB reserve, freeSpace is 90 MB and external is chosen, while 5 MB
            // free gives -5 MB and falls through to internal.
            if (MapUtils.externalMemoryAvailable()) {
                // Remains 10Mb for other use.
                freeSpace = MapUtils.getAvailableExternalMemorySize() - MapConfig.Cache.MIN_FREE_SIZE_DISK;
                if (freeSpace > 0) {
                    cacheRootPath = getCacheRootPath(MapConfig.Cache.TYPE_CACHE_EXTERNAL);
                }
            }

            // Can't use external storage, we will using an internal storage.
            if (cacheRootPath == null) {
                // Remains 10Mb for other use.
                freeSpace = MapUtils.getAvailableInternalMemorySize() - MapConfig.Cache.MIN_FREE_SIZE_DISK;
                if (freeSpace > 0) {
                    cacheRootPath = getCacheRootPath(MapConfig.Cache.TYPE_CACHE_INTERNAL);
                }
            }

            if (cacheRootPath != null) {
                // Default cap of 20 MB before it is limited by free space.
                maxCacheSize = 20L * 1024 * 1024;
                currentCacheSize = getCurrentCacheSize(cacheRootPath);

                // Make sure the cache size is not greater than the available size.
                if (maxCacheSize > freeSpace + currentCacheSize) {
                    maxCacheSize = freeSpace + currentCacheSize;
                }

                // If the currently cache reaches max size, we starting delete old tiles to save new cache.
                if (currentCacheSize >= maxCacheSize) {
                    removeOldestCache();
                }
            }
        }

        /**
         * After this createCacheFile returns null because the root is cleared.
         */
        private void destroy() {
            if (cacheRootPath != null) {
                saveCurrentCacheSize(cacheRootPath, currentCacheSize);
            }

            cacheRootPath = null;
            maxCacheSize = 0;
            currentCacheSize = 0;
        }

        /**
         * Null when there is no root or when MapUtils fails to build the path, which makes the
         * tile load from the network without being saved.
         */
        public File createCacheFile(MapTile tile) {
            File cacheFile = null;

            if (cacheRootPath != null) {
                try {
                    cacheFile = MapUtils.buildTileCacheImagePath(cacheRootPath, tile);
                } catch (Exception e) {
                    cacheFile = null;
                    if (MapConfig.ENABLE_MAP_LOG) {
                        e.printStackTrace();
                    }
                }
            }

            return cacheFile;
        }

        /**
         * Overwrites any existing file with the full byte array; failures are logged and swallowed
         * so the worker still completes and posts its message.
         */
        public void saveCache(File cacheFile, byte[] byteArray) {
            try {
                FileOutputStream fileOut = new FileOutputStream(cacheFile);
                fileOut.write(byteArray);
                fileOut.flush();
                fileOut.close();

                if (MapConfig.DEBUG_MODE) {
                    AppInfo.logE("Save tile to disk sucessfully (" + cacheFile.getPath() + ")");
                }

            } catch (Exception e) {
                if (MapConfig.DEBUG_MODE) {
                    AppInfo.logE("Unable to save tile to disk (" + ((cacheFile != null) ? cacheFile.getPath() : "null") + ")");
                }

                if (MapConfig.ENABLE_MAP_LOG) {
                    e.printStackTrace();
                }
            }
        }

        // Not implemented: old tiles are never removed.
        public void removeOldestCache() {
        }

        /**
         * Only builds a File for the folder; nothing here creates the directory on disk.
         */
        private File getCacheRootPath(int typeCache) {
            File folderRoot = null;

            try {
                String nameFolder = null;

                // TYPE_CACHE_EXTERNAL selects the external application cache folder and
                // TYPE_CACHE_INTERNAL the internal cache directory; any other value returns null.
                if (typeCache == MapConfig.Cache.TYPE_CACHE_EXTERNAL) {
                    // External cache lives under Android/data/<map package name>/cache on the
                    // external storage directory.
                    nameFolder = Environment.getExternalStorageDirectory().toString() + File.separator + "Android" + File.separator + "data" + File.separator
                            + AppInfo.getMapPackageName() + File.separator + "cache";

                } else if (typeCache == MapConfig.Cache.TYPE_CACHE_INTERNAL) {
                    nameFolder = AppInfo.getAppContext().getCacheDir().toString();

                } else {
                    return folderRoot;
                }

                if (nameFolder != null) {
                    folderRoot = new File(nameFolder);
                }

            } catch (Exception ex) {
                AppInfo.logE("Unable to create cache at external SD Card");
                if (MapConfig.ENABLE_MAP_LOG) {
                    AppInfo.logE(ex);
                }
            }

            return folderRoot;
        }

        /**
         * Reads the first line of CacheInfo.txt in the root as a byte count; a missing or empty
         * file gives 0.
         */
        private long getCurrentCacheSize(File cacheRootPath) {
            long currentCacheSize = 0;

            if (cacheRootPath == null) {
                return currentCacheSize;
            }

            String fileName = cacheRootPath.getAbsolutePath() + File.separator + "CacheInfo.txt";
            try {
                FileReader fileReader = new FileReader(fileName);
                BufferedReader bufferedReader = new BufferedReader(fileReader);

                String line = bufferedReader.readLine();
                if (line != null) {
                    currentCacheSize = Long.parseLong(line);
                }

                bufferedReader.close();
                fileReader.close();

            } catch (FileNotFoundException e) {
                AppInfo.logE("Unable to open file '" + fileName + "'");

            } catch (IOException e) {
                AppInfo.logE("Error reading file '" + fileName + "'");
            }

            return currentCacheSize;
        }

        /**
         * Writes the size as decimal text with no newline; readLine still returns that text at end
         * of file, so getCurrentCacheSize can read it back.
         */
        private boolean saveCurrentCacheSize(File cacheRootPath, long currentCacheSize) {
            boolean successful = false;

            if (cacheRootPath == null) {
                return successful;
            }

            String fileName = cacheRootPath.getAbsolutePath() + File.separator + MapConfig.Cache.CACHE_FILE_INFO;
            try {
                // Assume default encoding.
                FileWriter fileWriter = new FileWriter(fileName);

                BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

                // Note that write() does not automatically append a newline character.
                bufferedWriter.write("" + currentCacheSize);

                bufferedWriter.close();
                fileWriter.close();

            } catch (IOException ex) {
                AppInfo.logE("Error writing to file '" + fileName + "'");
            }

            return successful;
        }

        /**
         * Same value as the outer getRootCache, null once destroy has run or when no storage
         * qualified.
         */
        public final File getRootCache() {
            return cacheRootPath;
        }
    }
}
