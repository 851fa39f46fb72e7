/*
 * Shows a list of vehicle records as journey-history rows in a RecyclerView. onCreateViewHolder
 * inflates a row and wires its click to report that row's vehicle to the listener.
 * onBindViewHolder fills in date, time and status text in the record's status colour, and
 * alternates row backgrounds. insert and remove change the list in place and tell the RecyclerView
 * which row moved.
 */
package com.jalrolix.vtracking.view.main.journey;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrolix.vtracking.dto.VehicleDTO;
import com.jalrolix.vtracking.utils.ImageUtil;
import com.jalrolix.vtracking.view.listener.OnEventControlListener;
import com.jalrolix.vtrackingoto.R;

import java.util.Collections;
import java.util.List;

public class ListJouneyHistoryAdapter extends RecyclerView.Adapter<ViewHolderItemJouney> {
    List<VehicleDTO> lstVehicles = Collections.emptyList();

    Context context;

    OnEventControlListener listener;

    int lastPositon;

    public ListJouneyHistoryAdapter(List<VehicleDTO> lstProvinceDTOs, Context context, OnEventControlListener listener) {
        // The caller's list is kept as is, so insert and remove change it in place; it must be a
        // list that supports add and remove.
        this.lstVehicles = lstProvinceDTOs;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * position must be from 0 to size, or List.add throws IndexOutOfBoundsException.
     */
    public void insert(int position, VehicleDTO data) {
        lstVehicles.add(position, data);
        notifyItemInserted(position);
    }

    public void remove(VehicleDTO data) {
        // indexOf matches by equals and finds the first equal item; if data is absent it returns
        // -1 and the remove below throws.
        int position = lstVehicles.indexOf(data);
        lstVehicles.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return lstVehicles.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public ViewHolderItemJouney onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.layout_item_jouney_history_view, parent, false);
        final ViewHolderItemJouney holder = new ViewHolderItemJouney(v);
        // The holder is stored as the container's tag, so code holding only the view can get back
        // to its holder.
        holder.llJouneyItem.setTag(holder);

        holder.llJouneyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not when the holder was made, so
                // the vehicle still matches the row after inserts, removes or recycling. The
                // clicked view and that vehicle go to the listener with the fixed event code 45.
                listener.onEvent(45, v, lstVehicles.get(holder.getAdapterPosition()));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolderItemJouney holder, int position) {
        VehicleDTO item = lstVehicles.get(position);
        holder.tvDateUpdate.setText(item.getFormattedDate());
        holder.tvTimeUpdate.setText(item.getFormattedTimeUpdate());
        holder.tvTitleStatus.setText(item.getVehicleStatus());
        holder.tvTitleStatus.setTextColor(item.getVehicleStatusColor());
        holder.tvContenStatus.setText(item.getContentStatus());
        holder.tvContenStatus.setTextColor(item.getVehicleStatusColor());
        // Backgrounds alternate by position: rows 0 and 2 are white, row 1 uses the fragment
        // background colour.
        if (position % 2 == 0) {
            holder.llJouneyItem.setBackgroundColor(ImageUtil.getColor(com.android.library.R.color.COLOR_WHITE));
        } else {
            holder.llJouneyItem.setBackgroundColor(ImageUtil.getColor(R.color.COLOR_BACKGROUND_FRAGMENT));
        }
    }
}
