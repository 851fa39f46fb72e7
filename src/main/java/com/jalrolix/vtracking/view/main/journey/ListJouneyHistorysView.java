/*
 * A panel for picking a from/to date-time range and showing the journey records found for it.
 * fromCal and toCal hold the chosen times, and each picker dialog updates one calendar and its
 * label. search checks the range and, if it is valid, asks the hosting context to run the search.
 * Results come back through renderDataJouney, which puts in a new adapter. The show-next and stop
 * buttons swap visibility to start and stop continuous playback. The context must be a
 * GlobalBaseActivity for the error dialogs and a JouneyHistoryCarView for search and playback, or
 * the casts throw ClassCastException.
 */
package com.jalrolix.vtracking.view.main.journey;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jalrolix.vtracking.common.GlobalInfo;
import com.jalrolix.vtracking.dto.VehicleDTO;
import com.jalrolix.vtracking.dto.view.JourneyViewDTO;
import com.jalrolix.vtracking.utils.SessionManager;
import com.jalrolix.vtracking.utils.StringUtil;
import com.jalrolix.vtracking.view.base.GlobalBaseActivity;
import com.jalrolix.vtracking.view.listener.OnEventControlListener;
import com.jalrolix.vtrackingoto.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ListJouneyHistorysView extends LinearLayout implements View.OnClickListener {
    Context context;
    OnEventControlListener listener;
    TextView tvFrom;
    TextView tvTo;
    TextView tvFromDate;
    TextView tvFromTime;
    TextView tvToDate;
    TextView tvToTime;
    TextView btnShowJourney;
    TextView btnShowNext;
    TextView btnStop;
    RecyclerView rvListJouney;
    List<VehicleDTO> lstVehicles;
    ListJouneyHistoryAdapter listJouneyAdapter;
    /**
     * Read once in the constructor from the session and not refreshed afterwards.
     */
    protected boolean isLogined = false;
    protected SessionManager session;
    /**
     * One formatter serves both date and time labels, so each use applies its pattern first;
     * formatting without doing so uses whichever pattern was set last.
     */
    private SimpleDateFormat formatter;
    /**
     * fromCal starts today at 00:00, with seconds and milliseconds left at the current time; toCal
     * starts at now.
     */
    private Calendar fromCal;
    private Calendar toCal;


    public ListJouneyHistorysView(Context context, List<VehicleDTO> lstVehicles, OnEventControlListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.lstVehicles = lstVehicles;
        this.session = GlobalInfo.getInstance().getSessionManager();
        this.isLogined = session.isLoggedIn();
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout to this LinearLayout, and it is
        // also what the lookups below search.
        View convertView = inflater.inflate(R.layout.layout_list_jouney_historys_view, this);
        formatter = new SimpleDateFormat();
        // The calendars must exist before findControls, because it formats them into the labels.
        fromCal = Calendar.getInstance();
        fromCal.set(Calendar.HOUR_OF_DAY, 0);
        fromCal.set(Calendar.MINUTE, 0);
        toCal = Calendar.getInstance();

        findControls(convertView);
    }

    private void findControls(View ll) {
        tvFrom = (TextView) ll.findViewById(R.id.tvFrom);
        tvTo = (TextView) ll.findViewById(R.id.tvTo);

        // The date pattern is set before the two date labels and the time pattern before the two
        // time labels; swapping this order would print dates as times.
        formatter.applyPattern("dd/MM/yyyy");
        tvFromDate = (TextView) ll.findViewById(R.id.tvFromDate);
        tvFromDate.setOnClickListener(this);
        tvFromDate.setText(formatter.format(fromCal.getTime()));

        tvToDate = (TextView) ll.findViewById(R.id.tvToDate);
        tvToDate.setOnClickListener(this);
        tvToDate.setText(formatter.format(toCal.getTime()));

        formatter.applyPattern("HH:mm");
        tvFromTime = (TextView) ll.findViewById(R.id.tvFromTime);
        tvFromTime.setOnClickListener(this);
        tvFromTime.setText(formatter.format(fromCal.getTime()));

        tvToTime = (TextView) ll.findViewById(R.id.tvToTime);
        tvToTime.setOnClickListener(this);
        tvToTime.setText(formatter.format(toCal.getTime()));

        btnShowNext = (TextView) ll.findViewById(R.id.btnShowNext);
        btnShowNext.setOnClickListener(this);

        btnShowJourney = (TextView) ll.findViewById(R.id.btnShowJourney);
        btnShowJourney.setOnClickListener(this);

        btnStop = (TextView) ll.findViewById(R.id.btnStop);
        btnStop.setOnClickListener(this);
        // Stop is hidden at start; show-next keeps whatever visibility the layout gives it.
        btnStop.setVisibility(View.GONE);
        //        recycler view
        rvListJouney = (RecyclerView) ll.findViewById(R.id.rvListJouney);
        // In a newly built view the adapter is still null here, so this always runs once and binds
        // the list given to the constructor.
        if (listJouneyAdapter == null) {
            listJouneyAdapter = new ListJouneyHistoryAdapter(lstVehicles, GlobalInfo.getInstance().getAppContext(), listener);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(GlobalInfo.getInstance().getAppContext());
            rvListJouney.setLayoutManager(mLayoutManager);
            rvListJouney.setItemAnimator(new DefaultItemAnimator());
            rvListJouney.setAdapter(listJouneyAdapter);
        }
    }

    public void setVisible() {
        // Shows both playback buttons together, while setDisable hides both.
        btnShowNext.setVisibility(VISIBLE);
        btnStop.setVisibility(VISIBLE);
    }

    public void setDisable() {
        btnShowNext.setVisibility(GONE);
        btnStop.setVisibility(GONE);
    }

    /**
     * Relabels show-next and returns to the "not playing" state: show-next visible, stop hidden.
     */
    public void setShowNextText(String text) {
        btnShowNext.setText(text);
        btnShowNext.setVisibility(VISIBLE);
        btnStop.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == tvFromDate) {
            chooseFromDate();
        } else if (v == tvFromTime) {
            chooseFromTime();
        } else if (v == tvToDate) {
            chooseToDate();
        } else if (v == tvToTime) {
            chooseToTime();
        } else if (v == btnShowJourney) {
            search();
        } else if (v == btnShowNext) {
            showContinuous();
            // Once playback starts only stop is visible, and stopping shows only show-next again,
            // so at most one of them is clickable.
            btnStop.setVisibility(VISIBLE);
            btnShowNext.setVisibility(GONE);
        } else if (v == btnStop) {
            stopReview();
            btnShowNext.setVisibility(VISIBLE);
            btnStop.setVisibility(GONE);
        }
    }

    public void search() {
        Date fromDateTime = fromCal.getTime();
        Date toDateTime = toCal.getTime();
        Date currentDateTime = Calendar.getInstance().getTime();
        // diff is an absolute span in milliseconds. The order checks below run first, so a
        // reversed range gets the time error rather than the duration error.
        long diff = Math.abs(toDateTime.getTime() - fromDateTime.getTime());
        // The checks run in this order. A range that ends before it starts, or has either end in
        // the future, gets the invalid-time dialog. Otherwise a span over 5 days (432,000,000 ms)
        // gets the invalid-duration dialog. For example, 00:00 on day 1 to 00:01 on day 6 is over
        // by one minute, while exactly 5 days passes. The range itself is not passed to the host.
        if (toDateTime.before(fromDateTime) || toDateTime.after(currentDateTime) || fromDateTime.after(currentDateTime)) {
            ((GlobalBaseActivity) context).showDialogConfirm(StringUtil.getString(R.string.INVALID_JOURNEY_TIME), true);
        } else if (diff > 5 * 24 * 60 * 60 * 1000) {
            ((GlobalBaseActivity) context).showDialogConfirm(StringUtil.getString(R.string.INVALID_JOURNEY_DURATION), true);
        } else {
            ((JouneyHistoryCarView) context).searchJourney();
        }

    }

    public void showContinuous() {
        ((JouneyHistoryCarView) context).showContinuous();
    }

    public void stopReview() {
        ((JouneyHistoryCarView) context).stopReview();
    }

    public String getFromDateTime() {
        // Builds a "dd/MM/yyyy HH:mm" string from the label text rather than from the calendar.
        return tvFromDate.getText().toString().concat(" ").concat(tvFromTime.getText().toString());
    }

    public String getToDateTime() {
        return tvToDate.getText().toString().concat(" ").concat(tvToTime.getText().toString());
    }

    public void chooseFromDate() {
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Only year, month and day change; the hour and minute already chosen are kept.
                // The picker's zero-based month matches Calendar's.
                fromCal.set(year, monthOfYear, dayOfMonth);
                formatter.applyPattern("dd/MM/yyyy");
                tvFromDate.setText(formatter.format(fromCal.getTime()));
            }
        }, fromCal.get(Calendar.YEAR), fromCal.get(Calendar.MONTH), fromCal.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    public void chooseFromTime() {
        TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                fromCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                fromCal.set(Calendar.MINUTE, minute);
                formatter.applyPattern("HH:mm");
                tvFromTime.setText(formatter.format(fromCal.getTime()));
            }
        }, fromCal.get(Calendar.HOUR_OF_DAY), fromCal.get(Calendar.MINUTE), true);
        dialog.show();
    }

    public void chooseToDate() {
        Calendar today = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // As with the from-date, the time of day already in toCal is kept.
                toCal.set(year, monthOfYear, dayOfMonth);
                formatter.applyPattern("dd/MM/yyyy");
                tvToDate.setText(formatter.format(toCal.getTime()));
            }
        }, toCal.get(Calendar.YEAR), toCal.get(Calendar.MONTH), toCal.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    public void chooseToTime() {
        TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                toCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                toCal.set(Calendar.MINUTE, minute);
                formatter.applyPattern("HH:mm");
                tvToTime.setText(formatter.format(toCal.getTime()));
            }
        }, toCal.get(Calendar.HOUR_OF_DAY), toCal.get(Calendar.MINUTE), true);
        dialog.show();
    }

    public void renderDataJouney(JourneyViewDTO journeyViewDto) {
        // A new adapter over the result list replaces the old one, so the list given to the
        // constructor is no longer shown.
        listJouneyAdapter = new ListJouneyHistoryAdapter(journeyViewDto.getLstJourneyData(), GlobalInfo.getInstance().getAppContext(), listener);
        rvListJouney.setAdapter(listJouneyAdapter);
        listJouneyAdapter.notifyDataSetChanged();
        // Show-next appears only when there are results; an empty result leaves its visibility as
        // it was.
        if (!journeyViewDto.getLstJourneyData().isEmpty()) {
            btnShowNext.setVisibility(VISIBLE);
        }
    }
}
