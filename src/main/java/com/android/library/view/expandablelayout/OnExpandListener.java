package com.android.library.view.expandablelayout;

import android.view.View;

/**
 * This interface is called when an {@link ExpandableLayout} either expands, collapses or changes
 * its expanded position.
 */
public interface OnExpandListener {
    /**
     * Called when the {@link ExpandableLayout} is either expanded or collapsed.
     *
     * @param expandableLayout The instance of {@link ExpandableLayout} in question.
     * @param view      The view in question.
     * @param expanded  Whether the layout was expanded.
     */
    void onToggle(ExpandableLayout expandableLayout, View view, boolean expanded);

    /**
     * Invoked during an interpolated animation.
     *
     * @param expandableLayout   The instance of {@link ExpandableLayout} in question.
     * @param view      The view in question.
     * @param offset    The current offset of the expanding animation.
     * @param expanded  Whether the layout is expanding.
     */
    void onExpandOffset(ExpandableLayout expandableLayout, View view, float offset, boolean expanded);
}
