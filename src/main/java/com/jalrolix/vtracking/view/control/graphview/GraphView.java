package com.jalrolix.vtracking.view.control.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.jalrolix.vtracking.view.base.GlobalBaseActivity;
import com.jalrolix.vtracking.view.fragment.TabFuelFrag;
import com.jalrolix.vtracking.view.listener.OnEventControlListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A graph of series of points: the value axis on the left with its labels, the points' own labels
 * along the bottom, and the series drawn by the subclass. Two fingers zoom it and one finger then
 * pans it; popups can be added over it as children.
 */
public abstract class GraphView extends FrameLayout {
	private static final float BORDER = 20;
	private static final float LABEL_WIDTH = 60;
	private static final int VERTICAL_LABELS = 5;

	/** How many x units the chart's period holds (hours of a day, days of a month, ...). */
	public int numberRate;
	/** 1 day, 2 week, 3 month, 4 quarter, 5 half-year. */
	public int isType = 1;
	public int dayOfMonth;
	public String monthOfYear;
	public List<TabFuelFrag.DataDay> lstDataDay = new ArrayList<TabFuelFrag.DataDay>();
	public GlobalBaseActivity parent;
	/** Receives EVENT_CIRCLE_CLICK with a point's id when the point is tapped. */
	public OnEventControlListener fragmentParent;

	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected float mScaleFactor = 1f;
	protected float mPosX;
	protected float mPosY;

	private final String title;
	private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
	private final ScaleGestureDetector scaleDetector;
	private float lastTouchX;
	private float lastTouchY;

	public GraphView(Context context, String title) {
		super(context);
		this.title = title;
		// FrameLayout, like every ViewGroup, skips onDraw unless this is cleared, so without it
		// the graph would never be drawn.
		setWillNotDraw(false);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// The zoom stays between 1 and 5, so the graph is never smaller than the
						// view; e.g. 4 × 1.5 = 6 is held at 5.
						mScaleFactor = Math.max(1f, Math.min(mScaleFactor * detector.getScaleFactor(), 5f));
						invalidate();
						return true;
					}
				});
	}

	public void addSeries(GraphViewSeries s) {
		series.add(s);
		invalidate();
	}

	public abstract void drawSeries(Canvas canvas, GraphViewData[] values, float graphwidth,
			float graphheight, float border, double minX, double minY, double diffX, double diffY,
			float horstart, GraphViewSeries.GraphViewSeriesStyle style);

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no series nothing is drawn; series.get(0) below would otherwise fail.
		if (series.isEmpty()) {
			return;
		}
		float graphheight = getHeight() - 2 * BORDER;
		float graphwidth = getWidth() - LABEL_WIDTH - BORDER;
		// The x axis starts at the first point of the first series, so that series must hold at
		// least one point, and a point with a smaller x gets no label.
		double minX = series.get(0).values[0].valueX;
		double maxX = minX;
		// Starting at 0 keeps 0 at the bottom of the value axis whatever the values are.
		double maxY = 0;
		for (GraphViewSeries s : series) {
			for (GraphViewData d : s.values) {
				maxX = Math.max(maxX, d.valueX);
				maxY = Math.max(maxY, d.valueY);
			}
		}
		// A single x, or all values 0, would divide by zero; a span of 1 is used instead.
		double diffX = maxX - minX == 0 ? 1 : maxX - minX;
		double diffY = maxY == 0 ? 1 : maxY;

		canvas.save();
		// Translating before scaling keeps the pan offsets in screen pixels at any zoom.
		canvas.translate(mPosX, mPosY);
		canvas.scale(mScaleFactor, mScaleFactor);
		// Widths and text sizes are divided by the zoom so they stay the same on screen; at 2x the
		// text is 9 units, drawn as 18 px.
		paint.setStrokeWidth(1 / mScaleFactor);
		paint.setTextSize(18 / mScaleFactor);
		paint.setColor(Color.DKGRAY);
		canvas.drawText(title, LABEL_WIDTH, BORDER - 4, paint);
		for (int i = 0; i <= VERTICAL_LABELS; i++) {
			// i = 0 is the bottom line and i = 5 the top; with graphheight 200, y = 220 − 40·i.
			float y = BORDER + graphheight - graphheight * i / VERTICAL_LABELS;
			paint.setColor(Color.LTGRAY);
			canvas.drawLine(LABEL_WIDTH, y, LABEL_WIDTH + graphwidth, y, paint);
			paint.setColor(Color.DKGRAY);
			// The labels split the top value into fifths, rounded; a top of 37 gives 0, 7, 15, 22,
			// 30, 37.
			canvas.drawText(String.valueOf(Math.round(diffY * i / VERTICAL_LABELS)), 4, y, paint);
		}
		for (GraphViewData d : series.get(0).values) {
			if (d.label != null && d.label.length() > 0 && d.valueX >= minX) {
				float x = LABEL_WIDTH + (float) (graphwidth * (d.valueX - minX) / diffX);
				canvas.drawText(d.label, x, BORDER + graphheight + 18 / mScaleFactor, paint);
			}
		}
		for (GraphViewSeries s : series) {
			// The value axis always starts at 0, so 0 is passed as minY.
			drawSeries(canvas, s.values, graphwidth, graphheight, BORDER, minX, 0, diffX, diffY,
					LABEL_WIDTH, s.style);
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = event.getX();
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// One finger pans only when zoomed in and not during a pinch.
			if (!scaleDetector.isInProgress() && mScaleFactor > 1f) {
				mPosX += event.getX() - lastTouchX;
				mPosY += event.getY() - lastTouchY;
				invalidate();
			}
			// The last position moves even when not panning, so a pan after a pinch starts without
			// a jump.
			lastTouchX = event.getX();
			lastTouchY = event.getY();
			break;
		default:
			break;
		}
		// Taking every event keeps the rest of the gesture coming to this view.
		return true;
	}

	/**
	 * One point: its place on the x axis, its value, the label shown under it, the date shown in
	 * its popup and its id on the server (-1 for a padding point, which starts no line).
	 */
	public static class GraphViewData {
		public final double valueX;
		public final double valueY;
		public final String label;
		public final String exactDate;
		public final int cid;

		public GraphViewData(double valueX, double valueY, String label, String exactDate, int cid) {
			this.valueX = valueX;
			this.valueY = valueY;
			this.label = label;
			this.exactDate = exactDate;
			this.cid = cid;
		}
	}
}
