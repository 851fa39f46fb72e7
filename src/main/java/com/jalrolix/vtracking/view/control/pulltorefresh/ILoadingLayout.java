/*
 * Interface for a pull-to-refresh loading indicator, letting callers set its last-updated, pull,
 * release and refreshing labels, its loading drawable and its text typeface.
 */
package com.jalrolix.vtracking.view.control.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);

    void setLoadingDrawable(Drawable drawable);

    void setPullLabel(CharSequence pullLabel);

    public void setRefreshingLabel(CharSequence refreshingLabel);
    
    public void setReleaseLabel(CharSequence releaseLabel);
    
    void setTextTypeface(Typeface tf);
}
