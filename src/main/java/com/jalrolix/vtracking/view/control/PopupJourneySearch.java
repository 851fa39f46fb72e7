/*
 * Lets the user pick a journey time window in a popup and drives playback controls on the hosting
 * screen. The constructor seeds two Calendars, the start at 00:00 today and the end at the current
 * time, and then findControls binds the views and prints both ends. Taps on the four date and time
 * labels open picker dialogs whose callbacks write the chosen fields back into the matching
 * Calendar and relabel it. One SimpleDateFormat is shared by all of these steps, so each one sets
 * its pattern right before formatting. search checks the window against the clock, and the Next
 * and Stop buttons start or stop a timer on the hosting screen.
 */
package com.jalrolix.vtracking.view.control;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jalrolix.vtracking.utils.StringUtil;
import com.jalrolix.vtracking.view.base.GlobalBaseActivity;
import com.jalrolix.vtracking.view.main.monitoring.MonitoringCarsView;
import com.jalrolix.vtrackingoto.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PopupJourneySearch extends PopupWindow implements
		View.OnClickListener {
	
	TextView tvFrom, tvTo, tvFromDate, tvFromTime, tvToDate, tvToTime ;
	Button btnShowJourney, btnShowNext, btnStop;
	View layout;
	private Context context;
	private SimpleDateFormat formatter;
	/**
	 * These Calendars hold the real start and end and are read by search, while getFromDateTime
	 * and getToDateTime read the labels printed from them.
	 */
	private Calendar fromCal, toCal;
	
	public PopupJourneySearch(Context context, View view, int width, int height) {
        super(view, width, height, true);
        this.context = context;
        this.layout = view;        
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        
        // A tap outside the popup's bounds arrives as ACTION_OUTSIDE and closes it; returning
        // false for any other event leaves that event to the content.
        setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                	dismiss();
                    return true;
                }
 
                return false;
            }
        });  
         
        formatter = new SimpleDateFormat();
        
        // init - from time = 00:00
        fromCal = Calendar.getInstance();
        fromCal.set(Calendar.HOUR_OF_DAY, 0);
		fromCal.set(Calendar.MINUTE, 0);
		
		// init - to time = current time
		toCal = Calendar.getInstance();
		
		// This must run after both Calendars exist, because it formats them into the labels.
		findControls();
	}

	private void findControls() {
		// text views
		tvFrom = (TextView)layout.findViewById(R.id.tvFrom);
		tvTo = (TextView)layout.findViewById(R.id.tvTo);
		
		// The date pattern is set before both date labels and replaced by the time pattern before
		// both time labels, so moving these lines would print a label in the wrong format.
		formatter.applyPattern("dd/MM/yyyy");
		tvFromDate = (TextView)layout.findViewById(R.id.tvFromDate);
		tvFromDate.setOnClickListener(this);
		tvFromDate.setText(formatter.format(fromCal.getTime()));
		
		tvToDate = (TextView)layout.findViewById(R.id.tvToDate);
		tvToDate.setOnClickListener(this);
		tvToDate.setText(formatter.format(toCal.getTime()));
		
		formatter.applyPattern("HH:mm");
		tvFromTime = (TextView)layout.findViewById(R.id.tvFromTime);
		tvFromTime.setOnClickListener(this);
		tvFromTime.setText(formatter.format(fromCal.getTime()));
		
		tvToTime = (TextView)layout.findViewById(R.id.tvToTime);
		tvToTime.setOnClickListener(this);
		tvToTime.setText(formatter.format(toCal.getTime()));
		
		btnShowJourney = (Button)layout.findViewById(R.id.btnShowJourney);
		btnShowJourney.setOnClickListener(this);
		btnShowNext = (Button)layout.findViewById(R.id.btnShowNext);
		btnShowNext.setOnClickListener(this);
		// Next and Stop start hidden; setVisible and setDisable show or hide them together, and
		// GONE removes them from the layout.
		btnShowNext.setVisibility(View.GONE);
		btnStop = (Button)layout.findViewById(R.id.btnStop);
		btnStop.setOnClickListener(this);
		btnStop.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvFromDate:
			chooseFromDate();
			break;
		case R.id.tvToDate:
			chooseToDate();
			break;
		case R.id.tvFromTime:
			chooseFromTime();
			break;
		case R.id.tvToTime:
			chooseToTime();
			break;
		case R.id.btnShowJourney:
			search();
			break;
		case R.id.btnShowNext:
			showContinuous();
			break;
		case R.id.btnStop:
			stopReview();
			break;
		default:
			break;
		}
		
	}

	public void setVisible(){
		btnShowNext.setVisibility(View.VISIBLE);
		btnStop.setVisibility(View.VISIBLE);
	}
	
	public void setDisable() {
		btnShowNext.setVisibility(View.GONE);
		btnStop.setVisibility(View.GONE);
	}
	
	public void setShowNextText(String text) {
		btnShowNext.setText(text);
	}
	
	/**
	 * Invalid input is reported through a confirm dialog on the hosting activity, which must be a
	 * GlobalBaseActivity or the cast throws. An end before the start, or either end later than
	 * now, is an invalid time; otherwise a span over 1000*60*60*24*5 = 432,000,000 ms (five days)
	 * is an invalid duration. Example: from 00:00 on one day to 00:01 five days later gives
	 * 432,060,000 ms and the duration message.
	 */
	public void search() {
		Date fromDateTime = fromCal.getTime();
		Date toDateTime = toCal.getTime();
		Date currentDateTime = Calendar.getInstance().getTime();
		// if invalid time
		long diff = Math.abs(toDateTime.getTime() - fromDateTime.getTime());
		if (toDateTime.before(fromDateTime) || toDateTime.after(currentDateTime) || fromDateTime.after(currentDateTime)) {
			((GlobalBaseActivity) context).showDialogConfirm(StringUtil.getString(R.string.INVALID_JOURNEY_TIME), true);
		} else if (diff > 1000 * 60 * 60 * 24 * 5) { // milisecond
			((GlobalBaseActivity) context).showDialogConfirm(StringUtil.getString(R.string.INVALID_JOURNEY_DURATION), true);
		}
	}
	
	/**
	 * Both playback methods cast the context to MonitoringCarsView, so Next and Stop work only
	 * when that screen created the popup.
	 */
	public void showContinuous() {
		((MonitoringCarsView)context).startTimer();
	}
	
	public void stopReview() {
		((MonitoringCarsView)context).stopTimer();
	}
	
	/**
	 * Joins the date and time labels with one space, giving text in the form dd/MM/yyyy HH:mm;
	 * getToDateTime does the same for the end.
	 */
	public String getFromDateTime() {
		return tvFromDate.getText().toString().concat(" ").concat(tvFromTime.getText().toString());
	}
	
	public String getToDateTime() {
		return tvToDate.getText().toString().concat(" ").concat(tvToTime.getText().toString());
	}

	/**
	 * Choose date for begin moving
	 */
	public void chooseFromDate() {
		// The dialog opens on the Calendar's current day, and DatePicker months are zero-based
		// like Calendar.MONTH, so they pass straight through.
		DatePickerDialog dialog = new DatePickerDialog(context, 
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {
						// This three-field set changes only year, month and day, so a start time
						// already picked is kept.
						fromCal.set(year, monthOfYear, dayOfMonth);
						formatter.applyPattern("dd/MM/yyyy");
						tvFromDate.setText(formatter.format(fromCal.getTime()));
					}
				}, fromCal.get(Calendar.YEAR), fromCal.get(Calendar.MONTH), fromCal.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}
	
	public void chooseFromTime() {
		// The true argument opens a 24-hour picker, matching the HH:mm labels.
		TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				fromCal.set(Calendar.HOUR_OF_DAY,hourOfDay);
				fromCal.set(Calendar.MINUTE,minute);
				formatter.applyPattern("HH:mm");
				tvFromTime.setText(formatter.format(fromCal.getTime()));
			}
		}, fromCal.get(Calendar.HOUR_OF_DAY), fromCal.get(Calendar.MINUTE), true);
		dialog.show();
	}
	
	/**
	 * Choose date for end moving
	 */
	public void chooseToDate() {
		Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(context, 
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// As in chooseFromDate, only the date fields change, so the end time is
						// kept.
						toCal.set(year, monthOfYear, dayOfMonth);
						formatter.applyPattern("dd/MM/yyyy");
						tvToDate.setText(formatter.format(toCal.getTime()));
					}
				}, toCal.get(Calendar.YEAR), toCal.get(Calendar.MONTH), toCal.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}
	
	public void chooseToTime() {
		TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				toCal.set(Calendar.HOUR_OF_DAY,hourOfDay);
				toCal.set(Calendar.MINUTE,minute);
				formatter.applyPattern("HH:mm");
				tvToTime.setText(formatter.format(toCal.getTime()));
			}
		}, toCal.get(Calendar.HOUR_OF_DAY), toCal.get(Calendar.MINUTE), true);
		dialog.show();
	}
}
