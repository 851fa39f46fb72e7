/*
 * Interface for a list view that sets its empty view through two separate entry points.
 */
package com.jalrolix.vtracking.view.control.pulltorefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

    @SuppressWarnings("unused")
    public void setEmptyView(View emptyView);
    
    public void setEmptyViewInternal(View emptyView);
    
}
