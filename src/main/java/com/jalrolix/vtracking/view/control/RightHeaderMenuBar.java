/*
 * Lays out MenuItem views side by side. Every add goes through one private helper that gives the
 * item the current listener and its separator visibility, then appends it or inserts it at an
 * index. Focus and text are later changed by position, so indexes shift when items are removed.
 */
package com.jalrolix.vtracking.view.control;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.jalrolix.vtracking.view.listener.OnEventControlListener;

/**
 * The row of menu items in a header. Each item sends its action to the listener; one item at a
 * time can be shown as focused.
 */
public class RightHeaderMenuBar extends LinearLayout {
	private OnEventControlListener listener;

	public RightHeaderMenuBar(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Set this before adding items: each item takes the listener held when it is added, and a
	 * later change does not reach items already in the bar.
	 */
	public void setOnEventControlListener(OnEventControlListener listener) {
		this.listener = listener;
	}

	private void add(MenuItem item, int separatorVisibility, int index) {
		item.setOnEventControlListener(listener);
		item.setSeparateVisible(separatorVisibility);
		// A negative index appends at the end; the public adds pass -1 for that.
		addView(item, index < 0 ? getChildCount() : index);
	}

	public void addMenuItem(int imageResId, int action, int separatorVisibility) {
		add(new MenuItem(getContext(), imageResId, action), separatorVisibility, -1);
	}

	public void addMenuItem(String text, int imageResId, int action, int separatorVisibility) {
		add(new MenuItem(getContext(), text, imageResId, action), separatorVisibility, -1);
	}

	public void addMenuItem(String text, int color, int imageResId, int action,
			int separatorVisibility, int backgroundResId) {
		addMenuItemAtIndex(text, color, imageResId, action, separatorVisibility, backgroundResId, -1);
	}

	public void addMenuItemAtIndex(String text, int color, int imageResId, int action,
			int separatorVisibility, int backgroundResId, int index) {
		MenuItem item = new MenuItem(getContext(), text, imageResId, color, action);
		// A backgroundResId of 0 keeps the item's own background.
		if (backgroundResId != 0) {
			item.setBackgroundResource(backgroundResId);
		}
		add(item, separatorVisibility, index);
	}

	/** An item of an activity's header, with the separator as high as the header. */
	public void addMenuItemWithStyle(String text, int imageResId, int action, int color,
			int separationHeight, int screenHeight) {
		MenuItem item = new MenuItem(getContext(), text, imageResId, color, action,
				MenuItem.MENU_ON_ACTIVITY, 0);
		// The separator is capped at the screen height: a header of 2000 on a screen of 1800 gives
		// 1800.
		item.ivSeparate.getLayoutParams().height = Math.min(separationHeight, screenHeight);
		add(item, View.VISIBLE, -1);
	}

	public void removeAllMenu() {
		removeAllViews();
	}

	public void removeMenuAtIndex(int index) {
		// Later items move down one index, which changes the indexes used by setMenuItemFocus and
		// setTextAtIndex.
		removeViewAt(index);
	}

	/**
	 * An index outside the range, such as -1, clears the selection on every item.
	 */
	public void setMenuItemFocus(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
	}

	/**
	 * Casts the child to MenuItem; every add in this class inserts one.
	 */
	public void setTextAtIndex(int index, String text) {
		((MenuItem) getChildAt(index)).changeText(text);
	}
}
