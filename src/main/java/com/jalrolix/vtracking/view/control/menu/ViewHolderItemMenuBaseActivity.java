/*
 * Holds one menu row's container, icon and name views, and sets the row's orientation once when
 * the holder is created.
 */
package com.jalrolix.vtracking.view.control.menu;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.vtrackingoto.R;

public class ViewHolderItemMenuBaseActivity extends RecyclerView.ViewHolder {
    LinearLayout llMenu;
    ImageView ivMenuIcon;
    TextView tvMenuName;

    public ViewHolderItemMenuBaseActivity(View itemView, boolean isVertical) {
        super(itemView);
        this.llMenu = (LinearLayout) itemView.findViewById(R.id.llMenu);
        // The orientation is fixed per holder, so every row from one adapter shares it.
        if (isVertical)
            this.llMenu.setOrientation(LinearLayout.VERTICAL);
        else
            this.llMenu.setOrientation(LinearLayout.HORIZONTAL);

        this.ivMenuIcon = (ImageView) itemView.findViewById(R.id.ivMenuIcon);
        this.tvMenuName = (TextView) itemView.findViewById(R.id.tvMenuName);
    }
}
