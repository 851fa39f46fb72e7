/*
 * A settings page that loads saved values from the session into its controls: the vehicle update
 * interval, the location and stop-point flags, and the map type. Each change the user makes is
 * written straight back to the session. Two collapsible sections, app configuration and user
 * configuration, toggle on header taps through handlerLayout, which restyles the header, title and
 * icon to match the new state. The update interval is shown as hour:minute and edited with a
 * TimePickerDialog whose start time comes from the shared calendar field. Change password opens a
 * dialog fragment on the host activity's support fragment manager and passes along the listener
 * given at construction.
 */
package com.jalrolix.vtracking.view.control;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.library.view.expandablelayout.ExpandableLayout;
import com.jalrolix.vtracking.common.CalendarUtil;
import com.jalrolix.vtracking.common.GlobalInfo;
import com.jalrolix.vtracking.dto.UnitChange;
import com.jalrolix.vtracking.utils.GlobalUtil;
import com.jalrolix.vtracking.utils.ImageUtil;
import com.jalrolix.vtracking.utils.SessionManager;
import com.jalrolix.vtracking.view.base.GlobalBaseActivity;
import com.jalrolix.vtracking.view.listener.OnEventControlListener;
import com.jalrolix.vtrackingoto.R;

import java.util.Calendar;

public class PageSettingSystemAppView extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, Spinner.OnItemSelectedListener {

    LinearLayout llChangePassword;
    /**
     * The host activity is needed both as a Context and for getSupportFragmentManager when the
     * password dialog opens.
     */
    GlobalBaseActivity context;
    OnEventControlListener listener;
    /**
     * Only the hour and minute of this calendar are used, as the picker's starting time; they
     * start at the saved interval and follow each accepted pick.
     */
    Calendar calendar = Calendar.getInstance();
    TextView tvTimeUpdateStatus, tvTitleHeaderUser, tvTitleHeaderApp;
    /**
     * This is read from the global singleton when the field is initialized, so GlobalInfo must
     * already hold a SessionManager when this view is constructed.
     */
    SessionManager session = GlobalInfo.getInstance().getSessionManager();
    CheckBox cbStopPoint, cbLocation;
    ExpandableLayout elConfigApp, elConfigUser;
    RelativeLayout llHeaderConfigApp, llHeaderConfigUser;
    /**
     * Both flags start false, so the first tap on a header expands its section.
     */
    boolean isExpandApp, isExpandUser;
    ImageView ivViewConfigApp,ivViewConfigUser;
    private Spinner spTypeMap, spLanguage;
    private UnitChangeAdapter unitChangeAdapter;
    /**
     * This is true while the spinner's selection was restored from the saved map type, so the next
     * onItemSelected callback does not save that value again.
     */
    private boolean isSelectedTypeMap;
    private int mapType;

    public PageSettingSystemAppView(GlobalBaseActivity context, OnEventControlListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;

        initControl();
    }

    private void initControl() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_setting_system_app_view, this);
        int timeUpdate = session.getTimeUpdateVehicle();
        // The stored interval is in milliseconds and is split into whole hours and the minutes
        // left over, dropping any seconds. For example, 5,430,000 gives 5430 s, then 90 minutes,
        // so hour 1 and minute 90 - 60 = 30.
        int hour = (timeUpdate / 1000) / 60 / 60;
        int minute = (timeUpdate / 1000) / 60 - (hour * 60);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);

        elConfigApp = (ExpandableLayout) view.findViewById(R.id.elConfigApp);
        elConfigApp.setOnClickListener(this);
        llHeaderConfigApp = (RelativeLayout) view.findViewById(R.id.llHeaderConfigApp);
        llHeaderConfigApp.setOnClickListener(this);
        tvTitleHeaderApp = (TextView) view.findViewById(R.id.tvTitleHeaderApp);
        ivViewConfigApp = (ImageView) view.findViewById(R.id.ivViewConfigApp);

        elConfigUser = (ExpandableLayout) view.findViewById(R.id.elConfigUser);
        elConfigUser.setOnClickListener(this);
        llHeaderConfigUser = (RelativeLayout) view.findViewById(R.id.llHeaderConfigUser);
        llHeaderConfigUser.setOnClickListener(this);
        tvTitleHeaderUser = (TextView) view.findViewById(R.id.tvTitleHeaderUser);
        ivViewConfigUser = (ImageView) view.findViewById(R.id.ivViewConfigUser);

        cbLocation = (CheckBox) view.findViewById(R.id.cbLocation);
        boolean bLocationActive = session.getLocation();
        cbLocation.setChecked(bLocationActive);
        // Checked states are restored before the listeners are attached, so restoring them does
        // not call save or remove on the session.
        cbLocation.setOnCheckedChangeListener(this);
        cbStopPoint = (CheckBox) view.findViewById(R.id.cbStopPoint);
        boolean bStopPoint = session.getStopPoint();
        cbStopPoint.setChecked(bStopPoint);
        cbStopPoint.setOnCheckedChangeListener(this);

        tvTimeUpdateStatus = (TextView) view.findViewById(R.id.tvTimeUpdateStatus);
        tvTimeUpdateStatus.setText(CalendarUtil.getH24Hour(hour) + ":" + CalendarUtil.getmmMinute(minute));
        tvTimeUpdateStatus.setOnClickListener(this);
        llChangePassword = (LinearLayout) view.findViewById(R.id.llChangePassword);
        llChangePassword.setOnClickListener(this);
        spTypeMap = (Spinner) view.findViewById(R.id.spTypeMap);
        // The adapter is built with the application context from GlobalInfo, and its items come
        // from GlobalUtil.genListTypeMap.
        unitChangeAdapter = new UnitChangeAdapter(
                GlobalInfo.getInstance().getAppContext(),
                android.R.layout.simple_spinner_item);
        unitChangeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        unitChangeAdapter.setListData(GlobalUtil.genListTypeMap());
        spTypeMap.setAdapter(unitChangeAdapter);
        UnitChange typeMap = session.loadTypeMap();
        int count = spTypeMap.getAdapter().getCount();
        // If no map type is saved, or the saved value matches no item, no selection is set and the
        // flag stays false.
        if (typeMap != null) {
            UnitChange temp;
            for (int i = 0; i < count; i++) {
                temp = unitChangeAdapter.getUnitSelected(i);
                if (temp.getValue() == typeMap.getValue()) {
                    spTypeMap.setSelection(i);
                    isSelectedTypeMap = true;
                    break;
                }
            }
        }
        spTypeMap.setOnItemSelectedListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference, and clicks on any other registered view, such as the
        // expandable layouts, do nothing.
        if (v == llChangePassword) {
            DialogChangepassword dialog = DialogChangepassword.newInstance(context, listener);
            dialog.show(context.getSupportFragmentManager(), DialogChangepassword.TAG);
        } else if (v == tvTimeUpdateStatus) {
            timeToUpdate();
        } else if (v == llHeaderConfigApp) {
            // Each header keeps its own flag, which is flipped before restyling so that
            // handlerLayout receives the new state.
            isExpandApp = !isExpandApp;
            handlerLayout(elConfigApp, llHeaderConfigApp, isExpandApp, tvTitleHeaderApp, ivViewConfigApp);
        } else if (v == llHeaderConfigUser) {
            isExpandUser = !isExpandUser;
            handlerLayout(elConfigUser, llHeaderConfigUser, isExpandUser, tvTitleHeaderUser, ivViewConfigUser);
        }
    }

    /**
     * When expanded, the header shows icon_sub and a white title on an orange background, and the
     * body gets a framed background. When collapsed, it shows icon_add and a header-colored title
     * on white, and the body turns transparent. Both branches end by calling setExpanded with the
     * new state.
     */
    private void handlerLayout(ExpandableLayout expandableLayout, View header, boolean isExpand, TextView tvTitleHeader, ImageView ivView) {
        if (isExpand) {
            ivView.setImageResource(R.mipmap.icon_sub);
            tvTitleHeader.setTextColor(ImageUtil.getColor(com.android.library.R.color.COLOR_WHITE));
            header.setBackgroundColor(ImageUtil.getColor(R.color.COLOR_BLANCHED_OGRANGE));
            expandableLayout.setBackgroundResource(R.drawable.bg_item_expandable);
            expandableLayout.setExpanded(isExpand, false);
        } else {
            ivView.setImageResource(R.mipmap.icon_add);
            tvTitleHeader.setTextColor(ImageUtil.getColor(R.color.COLOR_TEXT_HEADER));
            header.setBackgroundColor(ImageUtil.getColor(com.android.library.R.color.COLOR_WHITE));
            expandableLayout.setBackgroundColor(ImageUtil.getColor(R.color.TRANSPARENT));
            expandableLayout.setExpanded(isExpand, false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checkbox is identified by id: checking calls the session's save method and
        // unchecking calls its remove method, so the stored flag follows the box.
        switch (buttonView.getId()) {
            case R.id.cbLocation:
                if (isChecked) {
                    session.saveLocation();
                } else {
                    session.removeLocation();
                }
                break;
            case R.id.cbStopPoint:
                if (isChecked) {
                    session.saveStopPoint();
                } else {
                    session.removeStopPoint();
                }
                break;
            default:
                break;
        }
    }

    public void timeToUpdate() {
        // The picker opens in 24-hour mode at the hour and minute held in calendar.
        TimePickerDialog dialog = new TimePickerDialog(
                context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                tvTimeUpdateStatus
                        .setText(CalendarUtil.getH24Hour(hourOfDay)
                                + ":"
                                + CalendarUtil.getmmMinute(minute));
                // The label, the session and the picker's next start are updated together so all
                // show the same value.
                session.saveTimeUpdateVehicle(hourOfDay, minute);
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        dialog.show();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // the first callback comes from restoring the saved map type, so it is skipped
        if (!isSelectedTypeMap) {
            // The position indexes the adapter item directly, and that item's value is what the
            // session stores.
            UnitChange typeMap = unitChangeAdapter.getUnitSelected(position);
            session.saveTypeMap(typeMap.getValue());
        } else {
            // Clearing the flag here lets every later choice by the user reach the save branch.
            isSelectedTypeMap = false;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
