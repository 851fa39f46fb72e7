/*
 * Forwards each onScale callback to another listener, handing it a given detector instead of this
 * one; other callbacks keep the framework's defaults.
 */
package com.jalrolix.vtracking.view.control.graphview;

import android.content.Context;

public class RealScaleGestureDetector extends android.view.ScaleGestureDetector {

    public RealScaleGestureDetector(Context context,
                                    final android.view.ScaleGestureDetector fakeScaleGestureDetector,
                                    final android.view.ScaleGestureDetector.SimpleOnScaleGestureListener fakeListener) {
        super(context, new android.view.ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(android.view.ScaleGestureDetector detector) {
                // The wrapped listener sees fakeScaleGestureDetector, so it reads that detector's
                // state rather than this one's.
                return fakeListener.onScale(fakeScaleGestureDetector);
            }
        });
    }
}
