/*
 * A vertical LinearLayout whose children can be shown or hidden at once or by animating its
 * height. The constructor reads el_expanded (default false) and el_duration (default 300 ms), and
 * onFinishInflate applies that start state to the inflated children. setExpanded cancels any
 * running animation first. It then either applies the state at once, or measures the full content
 * height and animates the height between 0 and that value, reporting each step to the listener.
 * The last frame calls setExpanded(expand, false), which settles visibility and height and fires
 * onToggle.
 */
package com.android.library.view.expandablelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.android.library.R;

/**
 * A vertical section whose content can be expanded or collapsed, at once or with an animation of
 * its height. Collapsed, its children are gone. Attributes: el_expanded, el_duration.
 */
public class ExpandableLayout extends LinearLayout {
    /**
     * The requested state, set before any animation starts, so it holds the target value even in
     * mid-animation.
     */
    private boolean expanded;
    private int duration;
    private OnExpandListener listener;
    /**
     * Kept so that a later setExpanded call can cancel this animation before the next one writes
     * the height.
     */
    private ValueAnimator animator;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);
        expanded = a.getBoolean(R.styleable.ExpandableLayout_el_expanded, false);
        duration = a.getInt(R.styleable.ExpandableLayout_el_duration, 300);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation has finished, so the start state cannot be applied in
        // the constructor.
        showChildren(expanded);
    }

    public void setOnExpandListener(OnExpandListener listener) {
        this.listener = listener;
    }

    public void setExpanded(final boolean expand, boolean animate) {
        if (animator != null) {
            // A cancelled animation never reaches the f == 1 step, so it does not fire onToggle.
            animator.cancel();
        }
        expanded = expand;
        if (!animate) {
            showChildren(expand);
            // The layout must already have layout params, so it has to be added to a parent before
            // this runs.
            getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            requestLayout();
            if (listener != null) {
                listener.onToggle(this, this, expand);
            }
            return;
        }
        // Children stay visible even when collapsing, so the measure below sees their full height
        // and the content shows while it shrinks.
        showChildren(true);
        // Exact current width with unspecified height gives the content's natural height. For
        // example, two 40 and 60 px children with no padding give full = 100.
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        final int full = getMeasuredHeight();
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                // With full = 100 and f = 0.25, expanding sets the height to 25 and collapsing
                // sets it to 75; the int cast truncates.
                float offset = expand ? f : 1f - f;
                getLayoutParams().height = (int) (full * offset);
                requestLayout();
                if (listener != null) {
                    listener.onExpandOffset(ExpandableLayout.this, ExpandableLayout.this, offset, expand);
                }
                if (f == 1f) {
                    // The final frame hands off to the instant path, which hides the children when
                    // collapsing and restores WRAP_CONTENT.
                    setExpanded(expand, false);
                }
            }
        });
        animator.start();
    }

    private void showChildren(boolean show) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
