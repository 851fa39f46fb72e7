/*
 * A clickable menu entry that inflates one of two row layouts into itself and shows an optional
 * title, an optional icon and a separator. The header style also shows a count badge. Every
 * constructor hands off to an initMenuItem overload, which inflates the layout, looks up the child
 * views into public fields, stores the action code and hides the title or icon when either is
 * absent. A tap on the row is passed to an OnEventControlListener with that action code. The
 * setters then change the separator, title and row after construction.
 */
package com.jalrolix.vtracking.view.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.vtracking.utils.StringUtil;
import com.jalrolix.vtracking.view.listener.OnEventControlListener;
import com.jalrolix.vtrackingoto.R;

public class MenuItem extends LinearLayout implements View.OnClickListener {
    
    /**
     * Passing this value as imageResId hides the icon; any other value goes to setImageResource.
     */
    public static int NULL_IMAGE_ID = -100;
    /**
     * These are the styleMenu values for the seven-argument constructor: MENU_ON_ACTIVITY picks
     * the header layout with a count badge, and MENU_ON_FRAGMENT picks the plain menu bar layout.
     */
    public static int MENU_ON_ACTIVITY = 1;
    public static int MENU_ON_FRAGMENT = 2;
    /**
     * These child views are found in the inflated layout during construction, so the setters below
     * can rely on them afterwards; tvNumber is looked up only for the MENU_ON_ACTIVITY style.
     */
    public ImageView ivIconMenu, ivSeparate;
    public OnEventControlListener listener;
    public TextView tvTitle, tvNumber;
    public View view;
    /**
     * This is the event code reported on click; each initMenuItem overload replaces the -1 default
     * with the constructor's value.
     */
    int action = -1;
    private LinearLayout llMenu;

    /**
     * This builds an icon-only item, because the empty title makes initMenuItem hide tvTitle.
     */
    public MenuItem(Context context, int imageResId, int _action) {
        super(context);
        initMenuItem(context, "", imageResId, _action);
    }

    public MenuItem(Context context, String text, int imageResId, int _action) {
        super(context);
        initMenuItem(context, text, imageResId, _action);
    }

    /**
     * The argument order changes here: colorResId is passed before imageResId to match the
     * overload's (colorTextID, imageResId) parameters, and the value ends up in setTextColor, so
     * it is used as a color value.
     */
    public MenuItem(Context context, String text, int imageResId, int colorResId, int _action) {
        super(context);
        initMenuItem(context, text, colorResId, imageResId, _action);
    }

    /**
     * _count feeds the badge and is used only when styleMenu is MENU_ON_ACTIVITY.
     */
    public MenuItem(Context context, String text, int imageResId, int colorResId, int _action, int styleMenu, int _count) {
        super(context);
        initMenuItem(context, text, colorResId, imageResId, _action, styleMenu, _count);
    }

    private void initMenuItem(Context context, String text, int imageResId, int _action) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this item as root attaches the layout to it, so view is this item and the
        // lookups below search the inflated children.
        view = inflater.inflate(R.layout.layout_menu_bar_item, this);
        this.llMenu = (LinearLayout) view.findViewById(R.id.llMenu);
        // Only llMenu gets the click listener, so taps on the row are what reach onClick.
        this.llMenu.setOnClickListener(this);
        this.ivIconMenu = (ImageView) view.findViewById(R.id.ivIconMenu);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        ivSeparate = (ImageView) view.findViewById(R.id.ivSeparate);
        action = _action;
        // A null or empty title is hidden with GONE, which also frees its space; any other text is
        // shown.
        if (StringUtil.isNullOrEmpty(text)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(text);
            tvTitle.setVisibility(View.VISIBLE);
        }
        if (imageResId == NULL_IMAGE_ID) {
            ivIconMenu.setVisibility(View.GONE);
        } else {
            ivIconMenu.setImageResource(imageResId);
            ivIconMenu.setVisibility(View.VISIBLE);
        }
    }

    private void initMenuItem(Context context, String text, int colorTextID, int imageResId, int _action) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.layout_menu_bar_item, this);
        this.llMenu = (LinearLayout) view.findViewById(R.id.llMenu);
        this.llMenu.setOnClickListener(this);
        this.ivIconMenu = (ImageView) view.findViewById(R.id.ivIconMenu);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setTextColor(colorTextID);
        ivSeparate = (ImageView) view.findViewById(R.id.ivSeparate);
        action = _action;
        if (StringUtil.isNullOrEmpty(text)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(text);
            tvTitle.setVisibility(View.VISIBLE);
        }
        if (imageResId == NULL_IMAGE_ID) {
            this.ivIconMenu.setVisibility(View.GONE);
        } else {
            this.ivIconMenu.setImageResource(imageResId);
            this.ivIconMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * styleMenu picks the layout before the shared lookups below run, because those lookups read
     * from view.
     */
    private void initMenuItem(Context context, String text, int colorTextID, int imageResId, int _action, int styleMenu, int _count) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (styleMenu == MENU_ON_FRAGMENT) {
            view = inflater.inflate(R.layout.layout_menu_bar_item, this);
        } else if (styleMenu == MENU_ON_ACTIVITY) {
            view = inflater.inflate(R.layout.layout_header_menu_bar_item, this);
            tvNumber = (TextView) view.findViewById(R.id.tvNumber);
            // A zero count hides the badge; any other count is shown as its decimal text, for
            // example 3 shows "3".
            if (_count == 0) {
                tvNumber.setVisibility(View.GONE);
            } else {
                tvNumber.setText(String.valueOf(_count));
                tvNumber.setVisibility(View.VISIBLE);
            }
        }
        this.llMenu = (LinearLayout) view.findViewById(R.id.llMenu);
        this.llMenu.setOnClickListener(this);
        this.ivIconMenu = (ImageView) view.findViewById(R.id.ivIconMenu);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setTextColor(colorTextID);
        ivSeparate = (ImageView) view.findViewById(R.id.ivSeparate);
        action = _action;
        if (StringUtil.isNullOrEmpty(text)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(text);
            tvTitle.setVisibility(View.VISIBLE);
        }
        if (imageResId == NULL_IMAGE_ID) {
            this.ivIconMenu.setVisibility(View.GONE);
        } else {
            this.ivIconMenu.setImageResource(imageResId);
            this.ivIconMenu.setVisibility(View.VISIBLE);
        }
    }

    public void setOnEventControlListener(OnEventControlListener _listener) {
        listener = _listener;
    }

    @Override
    public void onClick(View v) {
        // Matching is by view id, and the title and icon ids are accepted as well. Each match
        // forwards the stored action with this item as the source and no extra data. Without a
        // listener the click is dropped.
        switch (v.getId()) {
            case R.id.tvTitle:
            case R.id.llMenu:
            case R.id.ivIconMenu:
                if (listener != null) {
                    listener.onEvent(action, this, null);
                }
                break;
        }
    }

    /**
     * This takes a View visibility constant such as View.VISIBLE or View.GONE, and so does
     * setLayoutVisible, which hides the whole row content.
     */
    public void setSeparateVisible(int visible) {
        ivSeparate.setVisibility(visible);
    }

    public void changeText(String text) {
        tvTitle.setText(text);
    }

    public void setTitleColor(int color){
    	tvTitle.setTextColor(color);
    }
    
    public void setLayoutVisible(int visible){
    	llMenu.setVisibility(visible);
    }
}
