/*
 * Groups map markers that lie close together on screen and shows one marker per group, with a
 * count icon for groups of two or more. clusterMarkers stores the context, density, map and pixel
 * radius in static fields, clears the shared marker layer and starts a first background task that
 * keeps only the markers inside the current view, paired with their view pixels. When that task
 * finishes, it starts a CheckMarkersTask that puts the markers into clusters. That task's result
 * step then adds one marker per cluster to the layer. clusterMarkers must run before the other
 * static methods, since they read the fields it sets.
 */
package com.jalrolix.maps.clusterAlgorithm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ViewGroup;

import com.jalrolix.maps.MapView;
import com.jalrolix.maps.Projection;
import com.jalrolix.maps.R;
import com.jalrolix.maps.base.LatLng;
import com.jalrolix.maps.base.LatLngBounds;
import com.jalrolix.maps.layers.MarkerLayer;
import com.jalrolix.maps.objects.MarkerOptions;
import com.jalrolix.maps.util.MapUtils;
import com.google.maps.android.ui.IconGenerator;
import com.google.maps.android.ui.SquareTextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutionException;

public class MarkersClusterizer {

	private static Context mContext;
	private static ShapeDrawable mColoredCircleBackground;
	private static float mDensity;
	private static final int DEFAULT_INTERVAL = 25;
	private static int radius;
	private static MapView mapView;
	/**
	 * A single layer is shared by every call; it is cleared and filled again on each clustering
	 * run.
	 */
	private static MarkerLayer markerLayer = new MarkerLayer();
	/**
	 * Holds only the most recent collection task, so stopAsyn can cancel it.
	 */
	static AsyncTask<String, String, LinkedHashMap<MarkerOptions, Point>> asyn;

	/** Buckets used to determine background color of icon. */
	private static final int[] BUCKETS = new int[] { 10, 20, 50, 100, 200, 500,
			1000, 2000, 4000, 8000, 16000, 32000 };

	/**
	 * Cluster markers on the map using the default pixel radius.
	 */
	public static void clusterMarkers(Context context, MapView map,
			ArrayList<MarkerOptions> markerOptionsList)
			throws ExecutionException, InterruptedException {
		clusterMarkers(context, map, markerOptionsList, DEFAULT_INTERVAL);
	}

	/**
	 * Cluster markers on the map; markers closer than radius pixels are
	 * grouped together.
	 */
	public static void clusterMarkers(Context context, MapView map,
			ArrayList<MarkerOptions> markerOptionsList, int radius)
			throws ExecutionException, InterruptedException {
		mContext = context;
		mDensity = context.getResources().getDisplayMetrics().density;
		mapView = map;

		// Markers from the previous run are removed before the new run adds any.
		markerLayer.clear();
		mapView.addLayer(markerLayer);
		markerLayer.setZoomRange(1, 19);
		MarkersClusterizer.radius = radius;
		startAsynTask(markerOptionsList);
	}
	
	public static void stopAsyn(){
		if(asyn != null){
			Log.e("STOPPPP","");
			
			// Cancels only the collection task; a CheckMarkersTask that has already started is not
			// reached from here.
			asyn.cancel(true);
		}
	}

	/**
	 * Collect the markers inside the current view with their pixel positions,
	 * then cluster them.
	 */
	public static void startAsynTask(
			final ArrayList<MarkerOptions> markerOptionsList) {
		// Cluster markers
		asyn = new AsyncTask<String, String, LinkedHashMap<MarkerOptions, Point>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected LinkedHashMap<MarkerOptions, Point> doInBackground(
					String... arg0) {
				Projection projection = mapView.getProjection();
				LinkedHashMap<MarkerOptions, Point> markerOptionsMap = new LinkedHashMap<MarkerOptions, Point>();
				Point markerPoint = new Point();
				// The boundary is read once, before the loop, so every marker is tested against
				// the same view.
				LatLngBounds viewBound = projection.getOriginalViewBoundary();
				for (MarkerOptions markerOptions : markerOptionsList) {
					markerPoint = projection.toViewPixel(markerOptions
							.getPosition());
					if (viewBound.contains(markerOptions.getPosition())) {
						markerOptionsMap.put(markerOptions, markerPoint);
						// Each marker inside the view gets its title set to a single space; the
						// caller's MarkerOptions objects are changed.
						markerOptions.title(" ");
					}
				}
				return markerOptionsMap;
			}

			@Override
			protected void onPostExecute(
					LinkedHashMap<MarkerOptions, Point> result) {
				super.onPostExecute(result);
				// If no marker lies in the view, nothing is added, and the layer stays empty after
				// the clear.
				if (result == null || result.size() == 0)
					return;
				// The clustering task adds the markers when it finishes, without the UI thread
				// waiting for it.
				CheckMarkersTask checkMarkterTask = new CheckMarkersTask();
				checkMarkterTask.execute(result);
			}

		};
		asyn.execute();
	}

	/**
	 * Build the circular background of a cluster icon.
	 */
	private static LayerDrawable makeClusterBackground(int size) {
		// A new background is built on every call, so each icon gets its own colour.
		mColoredCircleBackground = new ShapeDrawable(new OvalShape());
		mColoredCircleBackground.getPaint().setColor(getColor(getBucket(size)));
		ShapeDrawable outline = new ShapeDrawable(new OvalShape());
		outline.getPaint().setColor(0x80ffffff); // Transparent white.
		LayerDrawable background = new LayerDrawable(new Drawable[] { outline,
				mColoredCircleBackground });
		// The coloured oval is inset 3 dp on every side, which leaves a ring of the translucent
		// white outline around it; at density 2 that ring is 6 px wide.
		int strokeWidth = (int) (mDensity * 3);
		background.setLayerInset(1, strokeWidth, strokeWidth, strokeWidth,
				strokeWidth);
		return background;
	}

	/**
	 * Build the cluster icon showing the cluster size.
	 */
	private static Bitmap getIcon(int size) {
		IconGenerator mIconGenerator = new IconGenerator(mContext);
		mIconGenerator.setStyle(7);
		mIconGenerator.setContentView(makeSquareTextView());
		mIconGenerator.setTextAppearance(R.style.ClusterIcon_TextAppearance);
		mIconGenerator.setBackground(makeClusterBackground(size));
		// The cluster size is drawn as the icon text, for example "37".
		Bitmap icon = mIconGenerator.makeIcon(Integer.toString(size));
		return icon;
	}

	/**
	 * Get color for an icon.
	 * 
	 * @param size
	 *            cluster size
	 * @return colour for cluster
	 */
	private static int getColor(int size) {
		float hueRange = 220;
		float sizeRange = 1000;
		float size1 = Math.min(size, sizeRange);
		// Hue falls off quadratically as size nears 1000: bucket 10 gives (990²/1000²)·220 ≈
		// 215.6, bucket 500 gives 0.25·220 = 55, and any size of 1000 or more gives 0.
		float hue = ((sizeRange - size1) * (sizeRange - size1)
				/ (sizeRange * sizeRange) * hueRange);
		return Color.HSVToColor(new float[] { hue, 1f, .6f });
	}

	private static SquareTextView makeSquareTextView() {
		SquareTextView squareTextView = new SquareTextView(mContext);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		squareTextView.setLayoutParams(layoutParams);
		squareTextView.setId(R.id.text);
		// 12 dp of padding, converted to pixels with the stored screen density.
		int twelveDpi = (int) (12 * mDensity);
		squareTextView.setPadding(twelveDpi, twelveDpi, twelveDpi, twelveDpi);
		return squareTextView;
	}

	/**
	 * Determine largest bucket to draw marker on map.
	 */
	protected static int getBucket(int size) {
		// Sizes up to 10 are returned unchanged. Larger sizes map to the largest bucket not above
		// them, for example 37 gives 20 and 50000 gives 32000.
		if (size <= BUCKETS[0]) {
			return size;
		}
		for (int i = 0; i < BUCKETS.length - 1; i++) {
			if (size < BUCKETS[i + 1]) {
				return BUCKETS[i];
			}
		}

		return BUCKETS[BUCKETS.length - 1];
	}

	/**
	 * Boundary covering 64 pixels around a view point.
	 */
	public static LatLngBounds createSearchBoundOfView(Projection proj,
			Point point) {
		// The two corners lie 64 pixels away on each axis, so the box spans 128 pixels each way.
		// The LatLngBounds constructor sorts the corners into south-west and north-east.
		LatLng p1 = proj.fromOriginalViewPixel(point.x - 64, point.y - 64);
		LatLng p2 = proj.fromOriginalViewPixel(point.x + 64, point.y + 64);
		return new LatLngBounds(p1, p2);
	}

	private static class CheckMarkersTask
			extends
			AsyncTask<LinkedHashMap<MarkerOptions, Point>, Void, LinkedHashMap<Point, ArrayList<MarkerOptions>>> {
		@Override
		protected LinkedHashMap<Point, ArrayList<MarkerOptions>> doInBackground(
				LinkedHashMap<MarkerOptions, Point>... params) {
			LinkedHashMap<Point, ArrayList<MarkerOptions>> clusters = new LinkedHashMap<Point, ArrayList<MarkerOptions>>();
			LinkedHashMap<MarkerOptions, Point> pointMaps = params[0];
			ArrayList<MarkerOptions> arr;
			boolean result = false;
			int j = 0;

			Log.e("Size of point", " " + pointMaps.size());
			// Markers are handled in the order the first task inserted them. Each cluster is keyed
			// by the pixel of the marker that opened it, and that key never moves toward later
			// members.
			for (MarkerOptions options : pointMaps.keySet()) {
				// Get pixel of current marker
				Point o1 = pointMaps.get(options);
				if (clusters.size() == 0) {
					arr = new ArrayList<MarkerOptions>();
					arr.add(options);
					clusters.put(o1, arr);
					continue;
				} else {
					// Join the first cluster within radius, otherwise mark for a new cluster
					for (Point p2 : clusters.keySet()) {
						// j counts the cluster keys checked so far. It reaches clusters.size()
						// only if the loop runs past every key without a match.
						j++;
						double distance = MapUtils.getDistanceBetween(o1, p2);
						if (distance <= radius) {
							arr = clusters.get(p2);
							arr.add(options);
							break;
						}
						// When the match is the last key, the break comes before this check, so
						// result stays false and no new cluster is made.
						if (j == clusters.size()) {
							result = true;
						}
					}
					j = 0;

					if (result) {
						arr = new ArrayList<MarkerOptions>();
						arr.add(options);
						// The new cluster is added only after the loop over the keys ends, so the
						// map is not changed while it is being iterated.
						clusters.put(o1, arr);
						result = false;
					}
				}
			}
			return clusters;
		}

		@Override
		protected void onPostExecute(
				LinkedHashMap<Point, ArrayList<MarkerOptions>> clusters) {
			if (clusters == null || clusters.size() == 0) {
				return;
			}

			MarkerOptions options;
			for (Point p1 : clusters.keySet()) {
				ArrayList<MarkerOptions> arr = clusters.get(p1);
				options = arr.get(0);
				int size = arr.size();
				// Only groups of two or more get a count icon, on a copy of the first marker of
				// the cluster, which stands for the whole group; the caller's marker keeps its own.
				if (size > 1) {
					Bitmap bmc = getIcon(size);
					// The icon goes on a clone, so the marker in the cluster list keeps its own
					// icon.
					options = options.clone();
					options.icon(bmc);
				}

				markerLayer.addMarker(options);
				// The map is refreshed once for each added marker, not once at the end.
				mapView.refresh();
			}
		}
	}
}
