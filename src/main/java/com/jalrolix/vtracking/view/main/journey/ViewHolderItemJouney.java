/*
 * Looks up a journey row's container and its four text fields once, when the row is created, so
 * the adapter can fill them at each bind without searching again; the container also carries the
 * row's click listener and tag.
 */
package com.jalrolix.vtracking.view.main.journey;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.vtrackingoto.R;

public class ViewHolderItemJouney extends RecyclerView.ViewHolder {
    LinearLayout llJouneyItem;
    TextView tvDateUpdate,tvTimeUpdate,tvTitleStatus,tvContenStatus;
    public ViewHolderItemJouney(View itemView) {
        super(itemView);
        llJouneyItem = (LinearLayout) itemView.findViewById(R.id.llJouneyItem);
        tvDateUpdate = (TextView) itemView.findViewById(R.id.tvDateUpdate);
        tvTimeUpdate = (TextView) itemView.findViewById(R.id.tvTimeUpdate);
        tvTitleStatus = (TextView) itemView.findViewById(R.id.tvTitleStatus);
        tvContenStatus = (TextView) itemView.findViewById(R.id.tvContenStatus);
    }
}
