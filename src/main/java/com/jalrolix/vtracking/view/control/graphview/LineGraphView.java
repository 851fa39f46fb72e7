/*
 * Draws a data series as a line graph, optionally filling the area under the line, and marks
 * segment ends with circles that the user can tap, using the scale factor, pan offsets and type
 * fields of the superclass. drawSeries converts each value to canvas coordinates, draws segments
 * and circles, and records every circle centre in lstDataCoordinate. onTouchEvent later hit-tests
 * an ACTION_DOWN against that list and, on a hit, inflates a popup at the circle that setDataPopup
 * fills from _values. isClick links onTouchEvent and dispatchTouchEvent: while it is false, every
 * dispatched event removes an open popup. drawSeries must run before taps, since the touch code
 * reads the list and values it stores.
 */
package com.jalrolix.vtracking.view.control.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalrolix.vtracking.view.listener.OnEventControlListener;
import com.jalrolix.vtrackingoto.R;

import java.util.ArrayList;
import java.util.List;

public class LineGraphView extends GraphView {

    /**
     * Values from the latest drawSeries call; setDataPopup reads points from it by index.
     */
    GraphViewData[] _values;
    float horstart;
    private boolean drawBackground;
    Paint circlePaint;//Paint for circle on graphs
    static final int RADIUS_CIRCLE = 8;
    /**
     * Nothing in this class resets isFirstPoint, so firstPoint keeps the index from the first draw
     * that drew a circle.
     */
    int firstPoint=0;
    boolean isFirstPoint=false;
    /**
     * Set when an ACTION_DOWN hits a circle; while it is false, dispatchTouchEvent removes the
     * popup.
     */
    boolean isClick=false;
    private final Paint paintBackground = new Paint();
    /**
     * Circle centres from the latest draw, in unscaled canvas coordinates, searched in list order
     * by onTouchEvent.
     */
    List<DataCoordinate> lstDataCoordinate=new ArrayList<>();
    public LineGraphView(Context context, String title) {
        super(context, title);
    }

    @Override
    public void drawSeries(Canvas canvas, GraphViewData[] values, float graphwidth, float graphheight, float border, double minX, double minY, double diffX, double diffY, float horstart, GraphViewSeries.GraphViewSeriesStyle style) {
        _values=values;
        this.horstart=horstart;
        // The circles are stored afresh on every draw.
        lstDataCoordinate.clear();
        double lastEndY = 0;
        double lastEndX = 0;

        // The fill is drawn first, so the series line lands on top of it.
        if (drawBackground) {
            float startY = graphheight + border;
            for (int i = 0; i < values.length; i++) {
                double valY = values[i].valueY - minY;
                double ratY = valY / diffY;
                double y = graphheight * ratY;

                double valX = values[i].valueX - minX;
                double ratX = valX / diffX;
                double x = graphwidth * ratX;

                // Points map linearly: with minX 0, diffX 10, valueX 5 and graphwidth 200, x is
                // 100, so endX is 101 plus horstart; the fill sits 1 px right of and 2 px below
                // the line.
                float endX = (float) x + (1 + horstart);
                float endY = (float) (border - y) + graphheight + 2;

                if (i > 0) {
                    // fill space between last and current point
                    int numSpace = (int) ((endX - lastEndX) / 3d) + 1;
                    // Vertical lines run from the bottom edge up to the interpolated line point,
                    // about 3 px apart: a 30 px gap gives numSpace 11, with xi 0 to 10 stepping 3
                    // px.
                    for (int xi = 0; xi < numSpace; xi++) {
                        float spaceX = (float) ((endX - lastEndX) * xi / (numSpace - 1) + lastEndX);
                        float spaceY = (float) ((endY - lastEndY) * xi / (numSpace - 1) + lastEndY);

                        // start => bottom edge
                        float startX = spaceX;

                        // do not draw over the left edge
                        if (startX-horstart>1) {
                            canvas.drawLine(startX, startY, spaceX, spaceY, paintBackground);
                        }
                    }
                }

                lastEndY = endY;
                lastEndX = endX;
            }
        }

        paint.setStrokeWidth(style.thickness);
        paint.setColor(style.color);
        float stroke=style.thickness/mScaleFactor;
        // The width in effect is thickness divided by the scale factor, e.g. 4 at scale 2 gives 2;
        // it replaces the width set two lines above.
        paint.setStrokeWidth(stroke);

        lastEndY = 0;
        lastEndX = 0;

        for (int i = 0; i < values.length; i++) {
            double valY = values[i].valueY - minY;
            double ratY = valY / diffY;
            double y = graphheight * ratY;

            double valX = values[i].valueX - minX;
            double ratX = valX / diffX;
            // For isType 3, 4 and 5 the x ratio divides by a day count minus one instead of diffX:
            // with dayOfMonth 31, valX 15 gives ratX 0.5; types 4 and 5 sum getDaysOfMonth over
            // lstDataDay.
            if(isType==3)
                ratX = valX / (dayOfMonth-1);
            else if(isType==4)
            {
                int totalDay=0;
                for (int j = 0; j <lstDataDay.size() ; j++) {
                    totalDay=totalDay+lstDataDay.get(j).getDaysOfMonth();
                }
                ratX = valX / (totalDay-1);
            }
            else if(isType==5)
            {
                int totalDay=0;
                for (int j = 0; j <lstDataDay.size() ; j++) {
                    totalDay=totalDay+lstDataDay.get(j).getDaysOfMonth();
                }
                ratX = valX / (totalDay-1);
            }

            double x = graphwidth * ratX;
            // Each segment runs from the previous point to this one; the first point and points at
            // x 0 or less draw nothing but still become the previous point.
            if (i > 0 && x > 0) {

                // start point
                float startX = (float) lastEndX + horstart;
                float startY = (float) (border - lastEndY) + graphheight;

                // end point
                float endX = (float) x + horstart;
                float endY = (float) (border - y) + graphheight;

                // draw just if a value is not the border value
                if (startX != 1 || startY != border + graphheight && endY != border + graphheight) {

                    // Segments that end at a point with cid -1 are skipped, so such points split
                    // the line: with cids 5, 5, -1, 7, segment 0-1 gets circles at points 0 and 1,
                    // segment 1-2 is skipped, and segment 2-3 gets a start circle at point 2.
                    if (values[i].cid != -1) {
                        /** set paint to filled and draw start circle */
                        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        circlePaint.setColor(0xFF728B4A);
                        circlePaint.setStyle(Paint.Style.FILL);
                        circlePaint.setStrokeWidth(2);
                        // The radius is divided by the scale factor, matching the hit test in
                        // onTouchEvent.
                        float radius=RADIUS_CIRCLE/mScaleFactor;
                        canvas.drawCircle(startX, startY, radius, circlePaint);

                        DataCoordinate dt=new DataCoordinate();
                        dt.setStartX(startX);
                        dt.setStartY(startY);
                        // Stores the cid of the segment's end point, although this circle sits on
                        // point i-1.
                        dt.setcID(values[i].cid);
                        // The start circle stands on the previous point.
                        dt.index=i-1;
                        lstDataCoordinate.add(dt);
                        // Stores the series index of the first circle drawn.
                        if(!isFirstPoint)
                        {
                            isFirstPoint=true;
                            firstPoint=i;
                        }
                        canvas.drawLine(startX, startY, endX, endY, paint);
                        // An end circle is added only when the next point has cid -1, so the last
                        // point of the series never gets one.
                        if (values.length > i + 1 && values[i + 1].cid == -1) {
                            /** draw end circle */
                            canvas.drawCircle(endX, endY, radius, circlePaint);
                            DataCoordinate dtEnd=new DataCoordinate();
                            dtEnd.setStartX(endX);
                            dtEnd.setStartY(endY);
                            dtEnd.setcID(values[i].cid);
                            dtEnd.index=i;
                            lstDataCoordinate.add(dtEnd);
                        }
                    }
                }
            }

            // Stored without offsets; horstart and border are added when the next segment is
            // built.
            lastEndY = y;
            lastEndX = x;
        }
    }
    public boolean getDrawBackground() {
        return drawBackground;
    }

    /**
     * @param drawBackground set true for the graph to have a background filling the space between xAxis and value line
     */
    public void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                /** check touch event on circle start, end of each line */

                float xTouch=(float)event.getX()/mScaleFactor;
                float yTouch=(float)event.getY()/mScaleFactor;
                float posX=(float)mPosX/mScaleFactor;
                float posY=(float)mPosY/mScaleFactor;
                boolean isShowDialog=false;
                //Check touch on each circle
                float radius=RADIUS_CIRCLE/mScaleFactor;
                // The first circle in list order whose square of side 2*radius contains the point
                // wins; break ends the search.
                for (int i = 0; i < lstDataCoordinate.size(); i++) {

                    if(xTouch-posX>=lstDataCoordinate.get(i).getStartX()-radius &&
                            xTouch-posX<=lstDataCoordinate.get(i).getStartX()+radius &&
                            yTouch-posY>=lstDataCoordinate.get(i).getStartY()-radius &&
                            yTouch-posY<=lstDataCoordinate.get(i).getStartY()+radius)
                    {
                        //Show popup
                        isClick=true;
                        isShowDialog=true;
                        // Only one popup exists at a time; an earlier one is found by its tag and
                        // removed.
                        View v=super.findViewWithTag("popupView");
                        if(v!=null)
                            super.removeView(v);
                        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.popup_fuel, null);

                        // The popup is 200 by 300 and placed 100 px above the point for isType 1;
                        // otherwise it is 150 high and 70 px above.
                        int distancePopup=100;
                        FrameLayout.LayoutParams param= new FrameLayout.LayoutParams(200, 300);
                        if(isType!=1)
                        {
                            distancePopup=70;
                            param.height=150;
                        }
                        view.setTag("popupView");

                        // position popup above the touched point
                        param.setMargins((int) (lstDataCoordinate.get(i).getStartX()*mScaleFactor+mPosX-((100+mScaleFactor*radius)/2)),
                                (int) (lstDataCoordinate.get(i).getStartY()*mScaleFactor+mPosY-mScaleFactor*radius-distancePopup), 0, 0);

                        super.addView(view, param);
                        // Each stored circle knows the index in _values of the point it stands on.
                        setDataPopup(lstDataCoordinate.get(i).index);
                        break;
                    }
                }
                // A tap that misses every circle clears isClick, so the next dispatched event
                // removes the popup.
                if(!isShowDialog)
                    isClick=false;
                break;
        }
            // Every event still goes to the superclass's own touch handling.
            return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs before onTouchEvent for the same event, so a popup opened by the current
        // ACTION_DOWN survives it; after a miss, later events remove it.
        if(!isClick)
        {
            // remove any open popup
            View v=super.findViewWithTag("popupView");
            if(v!=null)
                super.removeView(v);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The popup view must already be attached, as onTouchEvent does just before calling this, and
     * index must be valid in _values.
     */
    public void setDataPopup(int index)
    {
        View view=super.findViewWithTag("popupView");
        TextView tvFuel=(TextView)view.findViewById(R.id.tvFuel);
        TextView tvTime= (TextView)view.findViewById(R.id.tvTime);
        // A trailing .0 is stripped: 12.0 shows as 12L, 12.5 as 12.5L.
        tvFuel.setText(String.valueOf(_values[index].valueY).replaceAll("\\.0$","")+"L");
        tvTime.setText(String.valueOf(_values[index].exactDate));

        TextView tvAddress=(TextView)view.findViewById(R.id.tvAddress);
        // Cleared for every popup; only isType 1 asks the parent through fragmentParent.onEvent,
        // passing the popup view and the point's cid.
        tvAddress.setText("");
        if(isType==1)
        {
            // Request the address for this point from the parent
            int cid=_values[index].cid;

            fragmentParent.onEvent(OnEventControlListener.EVENT_CIRCLE_CLICK,view,cid);
        }

    }
    /**
     * A circle centre in unscaled canvas coordinates, together with the cid of the point it
     * belongs to and the index in _values of the point it stands on.
     */
    public class DataCoordinate{
        int cID;
        int index;
        float startX;
        float startY;

        public int getcID() {
            return cID;
        }

        public void setcID(int cID) {
            this.cID = cID;
        }

        public float getStartX() {
            return startX;
        }

        public void setStartX(float startX) {
            this.startX = startX;
        }

        public float getStartY() {
            return startY;
        }

        public void setStartY(float startY) {
            this.startY = startY;
        }
    }
}
