/*
 * Binds a list of menu entries to RecyclerView rows: each row shows the entry's icon and name, and
 * a click on the row reports event 44 with the entry's actionMenu to the listener. Items are
 * created from one layout, whose orientation the holder sets from isVertical.
 */
package com.jalrolix.vtracking.view.control.menu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrolix.vtracking.view.listener.OnEventControlListener;
import com.jalrolix.vtrackingoto.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MenuBaseActivityAdapter extends RecyclerView.Adapter<ViewHolderItemMenuBaseActivity> {

    /**
     * Starts as an immutable empty list; the constructor replaces it with the caller's list.
     */
    List<MenuBaseActivityDTO> listMenu = Collections.emptyList();
    Context context;
    OnEventControlListener listener;
    boolean isVertical;

    public MenuBaseActivityAdapter(Context context, ArrayList<MenuBaseActivityDTO> listMenu, OnEventControlListener listener,
                                   boolean isVertical) {
        // The caller's list reference is kept, so getItemCount and binding read its current
        // contents.
        this.listMenu = listMenu;
        this.context = context;
        this.listener = listener;
        this.isVertical = isVertical;
    }

    @Override
    public ViewHolderItemMenuBaseActivity onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_menu_base_activity_item_view, parent, false);
        // The holder applies isVertical to each row's inner layout.
        ViewHolderItemMenuBaseActivity holder = new ViewHolderItemMenuBaseActivity(view, isVertical);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolderItemMenuBaseActivity holder, final int position) {
        holder.ivMenuIcon.setImageResource(listMenu.get(position).getIconMenu());
        holder.tvMenuName.setText(listMenu.get(position).getNameMenu());
        holder.llMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The position captured at bind time picks the action; the event carries a null
               // view.
               listener.onEvent(44,
                       null, listMenu.get(position).actionMenu);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listMenu.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the superclass default, so items have no ids of their own.
        return super.getItemId(position);
    }
}
