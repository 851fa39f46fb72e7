/*
 * A LinearLayout that inflates the menu layout into itself and fills its RecyclerView with the
 * given entries through a MenuBaseActivityAdapter. The full constructor stores the list, listener
 * and orientation flag before calling initView, which reads them; the one-argument constructor
 * builds no list at all. The list's LinearLayoutManager defaults to vertical scrolling, while
 * isVertical only sets each item's inner orientation.
 */
package com.jalrolix.vtracking.view.control.menu;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jalrolix.vtracking.common.GlobalInfo;
import com.jalrolix.vtracking.view.listener.OnEventControlListener;
import com.jalrolix.vtrackingoto.R;

import java.util.ArrayList;

public class MenuBaseActivityView extends LinearLayout {

    Context context;
    ArrayList<MenuBaseActivityDTO> listMenu;
    RecyclerView rvListMenuActivity;
    MenuBaseActivityAdapter chargesDetailAdapter;
    OnEventControlListener listener;
    boolean isVertical;

    /**
     * Skips initView, so the RecyclerView and adapter stay unset.
     */
    public MenuBaseActivityView(Context context) {
        super(context);
    }

    public MenuBaseActivityView(Context context, ArrayList<MenuBaseActivityDTO> listMenu,
                                OnEventControlListener listener, boolean isVertical ) {
        super(context);
        this.context = context;
        this.listMenu = listMenu;
        this.listener = listener;
        this.isVertical = isVertical;
        // Must come after the assignments above, since initView reads those fields.
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated layout to this view, and the returned view is
        // this layout.
        View view = inflater.inflate(R.layout.layout_menu_base_activity_view, this);
        rvListMenuActivity = (RecyclerView) view.findViewById(R.id.rvListMenuActivity);

        // initView is private and only called from the constructor, so the adapter is always null
        // here and the branch runs once.
        if (chargesDetailAdapter == null) {
            // Adapter and layout manager get the application context from GlobalInfo, not this
            // view's context.
            chargesDetailAdapter = new MenuBaseActivityAdapter(GlobalInfo.getInstance().getAppContext(), listMenu, listener, isVertical);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(GlobalInfo.getInstance().getAppContext());
            rvListMenuActivity.setLayoutManager(mLayoutManager);
            rvListMenuActivity.setItemAnimator(new DefaultItemAnimator());
            rvListMenuActivity.setAdapter(chargesDetailAdapter);
        }
    }
}
