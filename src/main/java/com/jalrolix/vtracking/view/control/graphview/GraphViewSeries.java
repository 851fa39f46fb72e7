package com.jalrolix.vtracking.view.control.graphview;

import com.jalrolix.vtracking.view.control.graphview.GraphView.GraphViewData;

/** The points of one line of a graph, and how the line is drawn. */
public class GraphViewSeries {
	final GraphViewData[] values;
	final GraphViewSeriesStyle style;

	/**
	 * The array is kept as given, not copied.
	 */
	public GraphViewSeries(GraphViewData[] values) {
		this.values = values;
		this.style = new GraphViewSeriesStyle();
	}

	/** The colour and thickness of a line. */
	public static class GraphViewSeriesStyle {
		/**
		 * Opaque ARGB colour; the top byte is alpha.
		 */
		public int color = 0xFF0077CC;
		public int thickness = 3;
	}
}
