/*
 * Shows a vehicle's fuel chart for one period and a fuel summary, and looks up a point's address
 * when a chart point is tapped. Arguments from newInstance pick the tab, date and vehicle.
 * onCreateView binds the views and sends two requests to FuelController; the replies come back
 * through handleModelViewEvent, matched by the same action code. The fuel reply is routed by
 * chartType to one of five builders, which turn the fuel list into GraphViewData points on a new
 * LineGraphView and switch vswFuel between the chart and its other child. A circle tap on the
 * graph arrives in onEvent, which keeps the tapped view so the later address reply can be written
 * into it.
 */
package com.jalrolix.vtracking.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.jalrolix.vtracking.common.ActionEvent;
import com.jalrolix.vtracking.common.ModelEvent;
import com.jalrolix.vtracking.controller.FuelController;
import com.jalrolix.vtracking.dto.FuelExtraDTO;
import com.jalrolix.vtracking.dto.PointDTO;
import com.jalrolix.vtracking.dto.view.FuelViewDTO;
import com.jalrolix.vtracking.utils.StringUtil;
import com.jalrolix.vtracking.view.base.BaseFragment;
import com.jalrolix.vtracking.view.base.GlobalBaseActivity;
import com.jalrolix.vtracking.view.control.graphview.GraphView.GraphViewData;
import com.jalrolix.vtracking.view.control.graphview.GraphViewSeries;
import com.jalrolix.vtracking.view.control.graphview.LineGraphView;
import com.jalrolix.vtrackingoto.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the graph's touch listener and as the receiver of its circle-click events, since every
 * builder sets the graph's touch listener and fragmentParent to this fragment.
 */
public class TabFuelFrag extends BaseFragment implements  OnTouchListener{
	public static final String TAG = TabFuelFrag.class.getName();
	GlobalBaseActivity parent;
	View view;
	ViewSwitcher vswFuel;
	ScrollView scrTabFuel;
	/**
	 * Chart period from 1 to 5, set to the CurrentTab argument plus one, and left at 1 when no
	 * arguments are given. getFuel, getFuelExtraInfo, getDay and getDataFuel all branch on it.
	 */
	int chartType = 1;
	FuelViewDTO fuelViewDTO;
	FuelExtraDTO fuelExtraDTO;
	PointDTO pointDTO;
	FrameLayout flChartContainer ;
	TextView tvConsumeFuel, tvTotalDistance, tvNorms, tvActualLostFuel;
	/**
	 * The view passed with the last circle click. setDataPoint looks up tvAddress inside it, so it
	 * must be set before a point reply arrives.
	 */
	View popupFuel;
	/**
	 * Flips on each error, so errors are forwarded to the activity and dropped in turn.
	 */
	boolean isShowPopUpError = false;
	/**
	 * Requested date parts. The month is zero-based, as the plus one in the date strings shows,
	 * and the day defaults to 1.
	 */
	int previousMonth = 0;
	int previousDay = 0+1;
	int previosYear = 0;
	TabHost tabHost;
	int vehicleID = 1;
	
	/**
	 * Expected int keys are CurrentTab, Day, Month, Year and VehicleID. A key left out reads as 0
	 * from getInt.
	 */
	public static TabFuelFrag newInstance(Bundle args) {
		TabFuelFrag f = new TabFuelFrag();
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onAttach(Activity activity) {
		// parent must be set here, before onCreateView, because getFuel uses it to show the
		// progress dialog.
		parent = ((GlobalBaseActivity) activity);
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.tab_fuel_view, container, false);
		// Views must be bound before the requests go out, because the reply handlers write
		// straight into them.
		findControl();
		Bundle args = getArguments();
		if (args != null) {
			// Tab index 0 maps to chartType 1, the day chart, and index 4 maps to 5, the half-year
			// chart.
			chartType = args.getInt("CurrentTab") + 1;
			previousDay = args.getInt("Day");
			previousMonth = args.getInt("Month");
			previosYear = args.getInt("Year");
			vehicleID = args.getInt("VehicleID");
		}
		// getFuel calls removeAllProcessingRequest before it sends, so it runs ahead of the
		// extra-info request rather than after it.
		getFuel();
		getFuelExtraInfo();
		return view;
	}
	
	public void findControl() {
		vswFuel = (ViewSwitcher) view.findViewById(R.id.vswFuel);
		scrTabFuel = (ScrollView) view.findViewById(R.id.scrTabFuel);
		flChartContainer = (FrameLayout) view.findViewById(R.id.flChartContainer);
		tvConsumeFuel = (TextView) view.findViewById(R.id.tvConsumeFuel);
		tvTotalDistance = (TextView) view.findViewById(R.id.tvTotalDistance);
		tvNorms = (TextView) view.findViewById(R.id.tvNorms);
		tvActualLostFuel =(TextView) view.findViewById(R.id.tvActualLostFuel);
	}
	
	/**
	 * Always sends VehicleID, and sends ChartType and Time only for chartType 1 to 5; any other
	 * value sends VehicleID alone. Time is year/MM/dd with the zero-based month shifted up, so
	 * Month 0 and Day 5 give YYYY/01/05. The action 28 reply goes to getDataFuel.
	 */
	public void getFuel () {
		parent.showProgressDialog(StringUtil.getString(R.string.TEXT_LOADING));
		Bundle bundle = new Bundle();
		// Pending requests are cleared after the dialog appears and before the new request is
		// queued.
		parent.removeAllProcessingRequest();
		bundle.putInt("VehicleID", vehicleID);
		String date = String.valueOf(previosYear) + "/" +String.format("%02d", previousMonth + 1) + "/" + String.format("%02d", previousDay);
		if (chartType == 1) {
			bundle.putInt("ChartType", 1);
			bundle.putString("Time", date);
		} else if (chartType == 2) {
			bundle.putInt("ChartType", 2);
			bundle.putString("Time", date);
		} else if (chartType == 3) {
			bundle.putInt("ChartType", 3);
			bundle.putString("Time", date);
		}
		else if (chartType == 4) {
			bundle.putInt("ChartType", 4);
			bundle.putString("Time", date);
		} else if (chartType == 5) {
			bundle.putInt("ChartType", 5);
			bundle.putString("Time", date);
		}
		// The activity's flag is cleared before each fuel request.
		parent.isShowSessionTimeout = false;
		ActionEvent e = new ActionEvent();
		e.action = 28;
		e.viewData = bundle;
		e.isBlockRequest = true;
		e.sender = this;
		FuelController.getInstance().handleViewEvent(e);
	}
	
	/**
	 * Sends the same VehicleID, ChartType and Time as getFuel, but under action 38, with no
	 * progress dialog and without clearing pending requests. The reply fills the four summary
	 * TextViews.
	 */
	public void getFuelExtraInfo() {
		String date = String.valueOf(previosYear) + "/" +String.format("%02d", previousMonth + 1) + "/" +  String.format("%02d", previousDay);
		Bundle bundle = new Bundle();
		bundle.putInt("VehicleID", vehicleID);
		if (chartType == 1) {
			bundle.putInt("ChartType", 1);
			bundle.putString("Time", date);
		} else if (chartType == 2) {
			bundle.putInt("ChartType", 2);
			bundle.putString("Time", date);
		} else if (chartType == 3) {
			bundle.putInt("ChartType", 3);
			bundle.putString("Time", date);
		}
		else if (chartType == 4) {
			bundle.putInt("ChartType", 4);
			bundle.putString("Time", date);
		} else if (chartType == 5) {
			bundle.putInt("ChartType", 5);
			bundle.putString("Time", date);
		}
		ActionEvent e = new ActionEvent();
		e.action = 38;
		e.viewData = bundle;
		e.isBlockRequest = true;
		e.sender = this;
		FuelController.getInstance().handleViewEvent(e);
	}
	
	/**
	 * Takes the point id carried by a circle click; the action 39 reply lands in setDataPoint.
	 */
	public void getInfoPoint(int CID) {
		Bundle bundle = new Bundle();
		bundle.putInt("CID", CID);
		ActionEvent e = new ActionEvent();
		e.action = 39;
		e.viewData = bundle;
		e.isBlockRequest = true;
		e.sender = this;
		FuelController.getInstance().handleViewEvent(e);
	}
	
	@Override
	public void handleModelViewEvent(ModelEvent modelEvent) {
		ActionEvent act = modelEvent.getActionEvent();   
		switch (act.action) {
		case 28:
			parent.closeProgressDialog();
			fuelViewDTO = (FuelViewDTO)modelEvent.getModelData();
			getDataFuel();
			break;
		case 38:
			fuelExtraDTO = (FuelExtraDTO)modelEvent.getModelData();
			setDataFuelExtra();
			break;
		case 39:
			pointDTO = (PointDTO)modelEvent.getModelData();
			setDataPoint();
			break;
		default:
			break;
		}
		parent.handleModelViewEvent (modelEvent);
	}
	
	@Override
	public void handleErrorModelViewEvent(ModelEvent modelEvent) {
		parent.closeProgressDialog();
		modelEvent.getModelCode();
		if (!isShowPopUpError) {
			parent.handleErrorModelViewEvent(modelEvent);
			isShowPopUpError = true;
		} else {
			isShowPopUpError = false;
		}
	}
	
	/**
	 * Needs popupFuel from an earlier onEvent call, and that view must contain tvAddress.
	 */
	public void setDataPoint() {
		TextView tvAddress = (TextView)popupFuel.findViewById(R.id.tvAddress);
		tvAddress.setText(pointDTO.getAddress());
	}
	
	/**
	 * The norm gets a per-100-km unit, the two fuel amounts get a litre unit, and the distance is
	 * shown without a unit.
	 */
	public void setDataFuelExtra() {
		String norm = String.valueOf(fuelExtraDTO.getFuelNorm()) + " lít/100km";
		tvNorms.setText(norm);
		tvConsumeFuel.setText(String.valueOf(fuelExtraDTO.getFuelLostByNorm()) + "lít");
		tvActualLostFuel.setText(String.valueOf(fuelExtraDTO.getActualFuelLost()) + "lít");
		tvTotalDistance.setText(String.valueOf(fuelExtraDTO.getRealDistance()));
	}
	
	/**
	 * Any chartType outside 1 to 4 falls through to the half-year builder.
	 */
	public void getDataFuel () {
		if (chartType == 1) {
			setDataFuelDay();
		} else if (chartType == 2){
			setDataFuelWeek();
		} else if (chartType == 3){
			setDataFuelMonth();
		} else if (chartType == 4){
			setDataFuelQuarter();
		} else {
			setDataFuelHalf();
		}
	}
	
	/**
	 * Builds the date text for a point. The day chart puts hour and minute first, as in 07h05
	 * 03/04/YYYY; every other chart gets dd/MM/yyyy only. Calendar months are zero-based, hence
	 * the plus one.
	 */
	public String getDay(Date d) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
			 int hour=cal.get(Calendar.HOUR_OF_DAY);
			 int minute=cal.get(Calendar.MINUTE);
			 int day=cal.get(Calendar.DATE);
			 int month=cal.get(Calendar.MONTH);
			 int year = cal.get(Calendar.YEAR);
		 String tempDay = null ;
		 if (chartType == 1) {
			 tempDay = String.format("%02d", hour) + "h" + String.format("%02d", minute) + " " + String.format("%02d", day) + "/"
					 + String.format("%02d", month + 1) + "/"+ String.valueOf(year);
		 } else {
			 tempDay = String.format("%02d", day) + "/"
					 + String.format("%02d", month + 1) + "/"+ String.valueOf(year);
		 }
		 
		 return tempDay; 
		}
	
	/**
	 * Plots each timed reading at its time of day. Every call adds a new graph to the container.
	 * An empty list shows vswFuel's other child, and so does a list whose levels are all zero or
	 * below. A parse failure is caught and printed, and the graph is left as built up to that
	 * point.
	 */
	public void setDataFuelDay() {
		boolean isHaveData = false;
		LineGraphView graphView = new LineGraphView(parent , "");
		// 24 hours per day; the x value below divides by this.
		graphView.numberRate = 24;
		((FrameLayout) flChartContainer).addView(graphView);
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		try {
			List<Date> lstDate = new ArrayList<Date>();
			List<Double> lstTime = new ArrayList<Double>();
			if (fuelViewDTO.getLstFuel().size() > 0) {
			GraphViewData[] grap = new GraphViewData[fuelViewDTO.getLstFuel().size()];
			for (int i = 0; i < fuelViewDTO.getLstFuel().size(); i++) {
				Date date = df.parse(fuelViewDTO.getLstFuel().get(i).getTimeFuel());
				lstDate.add(date);
				// minutes as a fraction of an hour
				double t = date.getMinutes()* 1.0 / 60;
				// The fraction is rounded to two decimals by formatting it and parsing it back, so
				// 20 minutes becomes 0.33.
				String s = String.format("%.2f", t);
				 NumberFormat nf = NumberFormat.getInstance();
				if (t == 0) {
					lstTime.add(date.getHours() * 1.0);
				} else {
					lstTime.add(date.getHours() + nf.parse(s).doubleValue());
				}
				// x is the hour scaled by 8/24: 13:30 gives 13.5 × 8 / 24 = 4.5, so a whole day
				// spans 0 to 8. The label is H:mm, and the id lets a tap fetch that point's
				// address.
				grap[i] = new GraphViewData(lstTime.get(i) * 8 * 1 / graphView.numberRate, fuelViewDTO.getLstFuel().get(i).getFuelLevel(), String.valueOf(date.getHours()) + ":" + String.format("%02d", date.getMinutes()), getDay(date), fuelViewDTO.getLstFuel().get(i).getId());
				if (i < fuelViewDTO.getLstFuel().size()) {
					if (fuelViewDTO.getLstFuel().get(i).getFuelLevel() > 0) {
						isHaveData = true;
					}
				}
			}
			if (grap.length > 0) {
				// There is data, so the chart comes back if the other child is showing.
				if (vswFuel.getCurrentView() instanceof TextView) {
					vswFuel.showPrevious();
				}
				graphView.addSeries(new GraphViewSeries(grap));
				graphView.parent = parent;
				graphView.fragmentParent = this;
				graphView.setOnTouchListener(this);
				graphView.invalidate();
			} else {
				if (vswFuel.getCurrentView() instanceof FrameLayout) {
					vswFuel.showNext();
				}
			}
			// This check runs after the chart is built, so an all-zero list ends on the other
			// child even though a graph was added.
			if (isHaveData == false) {
				if (vswFuel.getCurrentView() instanceof FrameLayout) {
					vswFuel.showNext();
				}
			}
			} else {
				if (vswFuel.getCurrentView() instanceof FrameLayout) {
					vswFuel.showNext();
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Builds a fixed chart of seven slots at x 1 to 7. Labels follow list position, Su for the
	 * first entry through Sa, not the parsed weekday. The list must hold at most seven entries,
	 * the size of the array.
	 */
	public void setDataFuelWeek() {
		boolean isHaveData = false;
		LineGraphView graphView = new LineGraphView(parent , "");
		graphView.isType = 2;
		((FrameLayout) flChartContainer).addView(graphView);
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
		SimpleDateFormat format1 = new SimpleDateFormat("EEEE");
		List<String> lstDayofWeek = new ArrayList<String>();
		lstDayofWeek.add("Su");
		lstDayofWeek.add("Mo");
		lstDayofWeek.add("Tu");
		lstDayofWeek.add("We");
		lstDayofWeek.add("Th");
		lstDayofWeek.add("Fr");
		lstDayofWeek.add("Sa");
		try {
			GraphViewData[] grap = new GraphViewData[7];
			int i;
			for (i = 0; i < fuelViewDTO.getLstFuel().size(); i++) {
				Date date = df.parse(fuelViewDTO.getLstFuel().get(i).getTimeFuel());
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				int dayWeek = calendar.get(Calendar.DAY_OF_WEEK);
				grap[i] = new GraphViewData(i + 1, fuelViewDTO.getLstFuel().get(i).getFuelLevel(), lstDayofWeek.get(i), getDay(date), fuelViewDTO.getLstFuel().get(i).getId());
				if (i < fuelViewDTO.getLstFuel().size()) {
					if (fuelViewDTO.getLstFuel().get(i).getFuelLevel() > 0) {
						isHaveData = true;
					}
				}
			}
			// Slots past the list get level 0, empty date text and id -1, so all seven are filled
			// before the series is built.
			for (i = fuelViewDTO.getLstFuel().size(); i < 7; i++) {
				 grap[i] = new GraphViewData(i + 1, 0, lstDayofWeek.get(i), "", -1);
			}
			if (grap.length > 0) {
				if (vswFuel.getCurrentView() instanceof TextView) {
					vswFuel.showPrevious();
				}
				graphView.addSeries(new GraphViewSeries(grap));
				graphView.parent = parent;
				graphView.fragmentParent = this;
				graphView.invalidate();
				graphView.setOnTouchListener(this);
			} else {
				if (vswFuel.getCurrentView() instanceof FrameLayout) {
					vswFuel.showNext();
				}
			}
			if (isHaveData == false) {
				if (vswFuel.getCurrentView() instanceof FrameLayout) {
					vswFuel.showNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sizes the chart from the first entry's month: a 30-day month gives 30 slots at x 1 to 30.
	 * The first entry is read before the size check, so the list must not be empty and must hold
	 * no more entries than the month has days.
	 */
	public void setDataFuelMonth() {
		boolean isHaveData = false;
		LineGraphView graphView = new LineGraphView(parent , "");
		graphView.isType = 3;
		((FrameLayout) flChartContainer).addView(graphView);
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
		try {
			List<Date> lstDate = new ArrayList<Date>();
			List<Integer> lstTime = new ArrayList<Integer>();
			Date day = df.parse(fuelViewDTO.getLstFuel().get(0).getTimeFuel());
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(day);
			int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			graphView.numberRate = daysInMonth;
			if (fuelViewDTO.getLstFuel().size() > 0) {
			GraphViewData[] grap = new GraphViewData[daysInMonth];
			int i;
			for (i = 0; i < fuelViewDTO.getLstFuel().size(); i++) {
				Date date = df.parse(fuelViewDTO.getLstFuel().get(i).getTimeFuel());
				lstDate.add(date);
				lstTime.add(i + 1);
				if (i == 0) {
					// The first slot is labelled 01Th plus the month and the last uses
					// daysInMonth; the rest use the calendar's day, which still holds the first
					// entry's date.
					grap[i] = new GraphViewData(lstTime.get(i), fuelViewDTO.getLstFuel().get(i).getFuelLevel(), String.format("%02d", 1) + "Th" + String.valueOf(calendar.get(Calendar.MONTH) + 1), getDay(date), fuelViewDTO.getLstFuel().get(i).getId());
				} else if (i == daysInMonth - 1) {
					grap[i] = new GraphViewData(lstTime.get(i), fuelViewDTO.getLstFuel().get(i).getFuelLevel(), String.format("%02d", daysInMonth) + "Th" + String.valueOf(calendar.get(Calendar.MONTH) + 1), getDay(date), fuelViewDTO.getLstFuel().get(i).getId());
				} else {
					grap[i] = new GraphViewData(lstTime.get(i), fuelViewDTO.getLstFuel().get(i).getFuelLevel(), String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH)) + "Th" + String.valueOf(calendar.get(Calendar.MONTH) + 1), getDay(date), fuelViewDTO.getLstFuel().get(i).getId());
				}
				// The month number and day count are handed to the graph along with numberRate.
				graphView.monthOfYear = String.valueOf(calendar.get(Calendar.MONTH) + 1);
				graphView.dayOfMonth = daysInMonth;
				if (i < fuelViewDTO.getLstFuel().size()) {
					if (fuelViewDTO.getLstFuel().get(i).getFuelLevel() > 0) {
						isHaveData = true;
					}
				}
			}
			// Padding starts one day after the last entry and steps one day per slot. Padded slots
			// get x -1, level 0 and id -1, and their date text comes from that last entry.
			Date date = df.parse(fuelViewDTO.getLstFuel().get(fuelViewDTO.getLstFuel().size() - 1).getTimeFuel());
			calendar.setTime(date);
			for (i = fuelViewDTO.getLstFuel().size(); i < daysInMonth; i++) {
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				lstDate.add(calendar.getTime());
				lstTime.add(-1);
				if (i == 0) {
					grap[i] = new GraphViewData(lstTime.get(i), 0, String.format("%02d", 1) + "Th" + String.valueOf(calendar.get(Calendar.MONTH) + 1), getDay(date), -1);
				} else if (i == daysInMonth - 1) {
					grap[i] = new GraphViewData(lstTime.get(i), 0, String.format("%02d", daysInMonth) + "Th" + String.valueOf(calendar.get(Calendar.MONTH) + 1), getDay(date), -1);
				} else {
					grap[i] = new GraphViewData(lstTime.get(i), 0, String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH)) + "Th" + String.valueOf(calendar.get(Calendar.MONTH) + 1), getDay(date), -1);
				}
			}
			if (grap.length > 0) {
				if (vswFuel.getCurrentView() instanceof TextView) {
					vswFuel.showPrevious();
				}
				graphView.parent = parent;
				graphView.fragmentParent = this;
				graphView.addSeries(new GraphViewSeries(grap));
				graphView.invalidate();
				graphView.setOnTouchListener(this);
			} else {
				if (vswFuel.getCurrentView() instanceof FrameLayout) {
					vswFuel.showNext();
				}
			}
			if (isHaveData == false) {
				if (vswFuel.getCurrentView() instanceof FrameLayout) {
					vswFuel.showNext();
				}
			}
			} else {
				if (vswFuel.getCurrentView() instanceof FrameLayout) {
					vswFuel.showNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Picks the quarter from the first entry's month (1–3, 4–6, 7–9, or else 10–12) and lists each
	 * of its months' day counts in lstDataDay. The counts are added onto numberRate, which sizes
	 * the slot array; the quarters hold 90 or 91, 91, 92 and 92 days.
	 */
	public void setDataFuelQuarter() {
		boolean isHaveData = false;
		LineGraphView graphView = new LineGraphView(parent , "");
		graphView.isType = 4;
		((FrameLayout) flChartContainer).addView(graphView);
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
		try {
			List<Date> lstDate = new ArrayList<Date>();
			List<Integer> lstTime = new ArrayList<Integer>();
			List<DataDay> lstDataDay = new ArrayList<DataDay>();
			Date day = df.parse(fuelViewDTO.getLstFuel().get(0).getTimeFuel());
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(day);
			int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			int day1 = calendar.get(Calendar.DAY_OF_MONTH);
			int monthOfYear = calendar.get((Calendar.MONTH)) + 1;
			if (monthOfYear < 4) {
				DataDay dd = new DataDay();
				dd.month = 1;
				dd.daysOfMonth = 31;
				lstDataDay.add(dd);
				dd = new DataDay();
				dd.month = 2;
				int year = calendar.get(Calendar.YEAR);
				// February has 29 days when the year divides by 4 but not by 100, or divides by
				// 400.
				if (year%4 == 0 && year%100 != 0 || year%400 == 0) {
					dd.daysOfMonth = 29;
				} else {
					dd.daysOfMonth = 28;
				}
				lstDataDay.add(dd);
				dd = new DataDay();
				dd.month = 3;
				dd.daysOfMonth = 31;
				lstDataDay.add(dd);
			} else if (monthOfYear < 7) {
				DataDay dd = new DataDay();
				dd.month = 4;
				dd.daysOfMonth = 30;
				lstDataDay.add(dd);
				dd = new DataDay();
				dd.month = 5;
				dd.daysOfMonth = 31;
				lstDataDay.add(dd);
				dd = new DataDay();
				dd.month = 6;
				dd.daysOfMonth = 30;
				lstDataDay.add(dd);
			} else if (monthOfYear < 10) {
				DataDay dd = new DataDay();
				dd.month = 7;
				dd.daysOfMonth = 31;
				lstDataDay.add(dd);
				dd = new DataDay();
				dd.month = 8;
				dd.daysOfMonth = 31;
				lstDataDay.add(dd);
				dd = new DataDay();
				dd.month = 9;
				dd.daysOfMonth = 30;
				lstDataDay.add(dd);
			} else {
				DataDay dd = new DataDay();
				dd.month = 10;
				dd.daysOfMonth = 31;
				lstDataDay.add(dd);
				dd = new DataDay();
				dd.month = 11;
				dd.daysOfMonth = 30;
				lstDataDay.add(dd);
				dd = new DataDay();
				dd.month = 12;
				dd.daysOfMonth = 31;
				lstDataDay.add(dd);
			}
			
			for (int i = 0; i < lstDataDay.size(); i++) {
				graphView.numberRate += lstDataDay.get(i).daysOfMonth;
			}
			if (fuelViewDTO.getLstFuel().size() > 0) {
			GraphViewData[] grap = new GraphViewData[graphView.numberRate];
			int totalDay = graphView.numberRate;
			// Entries fill slots in order from x 1. Slots past the list get x -1, level 0, id -1
			// and the first entry's date text.
			for (int i = 0; i < totalDay; i++) {
				if (i < fuelViewDTO.getLstFuel().size()) {
					lstTime.add(i + 1);
					// Each point's date text comes from its own entry.
					grap[i] = new GraphViewData(lstTime.get(i), fuelViewDTO.getLstFuel().get(i).getFuelLevel(), "", getDay(df.parse(fuelViewDTO.getLstFuel().get(i).getTimeFuel())), fuelViewDTO.getLstFuel().get(i).getId());
				} else {
					lstTime.add(-1);
					grap[i] = new GraphViewData(lstTime.get(i), 0, "", getDay(day), -1);
				}
				if (i < fuelViewDTO.getLstFuel().size()) {
					if (fuelViewDTO.getLstFuel().get(i).getFuelLevel() > 0) {
						isHaveData = true;
					}
				}
			}
			if (grap.length > 0) {
				if (vswFuel.getCurrentView() instanceof TextView) {
					vswFuel.showPrevious();
				}
				graphView.parent = parent;
				graphView.fragmentParent = this;
				// monthOfYear and dayOfMonth describe the first entry's month; lstDataDay gives
				// the graph the month-by-month layout.
				graphView.monthOfYear = String.valueOf(calendar.get(Calendar.MONTH) + 1);
				graphView.dayOfMonth = daysInMonth;
				graphView.lstDataDay = lstDataDay;
				graphView.addSeries(new GraphViewSeries(grap));
				graphView.invalidate();
				graphView.setOnTouchListener(this);
			} else {
				if (vswFuel.getCurrentView() instanceof FrameLayout) {
					vswFuel.showNext();
				}
			}
			if (isHaveData == false) {
				if (vswFuel.getCurrentView() instanceof FrameLayout) {
					vswFuel.showNext();
				}
			}
			} else {
				if (vswFuel.getCurrentView() instanceof FrameLayout) {
					vswFuel.showNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Lays out slots as the quarter builder does, but over six months taken from lstDataDay; the
	 * first entry's month picks the table.
	 */
	public void setDataFuelHalf() {
		boolean isHaveData = false;
		LineGraphView graphView = new LineGraphView(parent , "");
		graphView.isType = 5;
		((FrameLayout) flChartContainer).addView(graphView);
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
		try {
			List<Integer> lstTime = new ArrayList<Integer>();
			List<DataDay> lstDataDay = new ArrayList<DataDay>();
			Date day = df.parse(fuelViewDTO.getLstFuel().get(0).getTimeFuel());
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(day);
			int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			int day1 = calendar.get(Calendar.DAY_OF_MONTH);
			int monthOfYear = calendar.get((Calendar.MONTH)) + 1;
			// Months below 7 use the January to June table; every other month uses July to
			// December. A full first half has 181 or 182 days, and the second half has 184.
			if (monthOfYear < 7) {
				DataDay dd = new DataDay();
				dd.month = 1;
				dd.daysOfMonth = 31;
				lstDataDay.add(dd);
				dd = new DataDay();
				dd.month = 2;
				int year = calendar.get(Calendar.YEAR);
				// Same leap-year rule as the quarter builder.
				if (year%4 == 0 && year%100 != 0 || year%400 == 0) {
					dd.daysOfMonth = 29;
				} else {
					dd.daysOfMonth = 28;
				}
				lstDataDay.add(dd);
				dd = new DataDay();
				dd.month = 3;
				dd.daysOfMonth = 31;
				lstDataDay.add(dd);
				
				dd = new DataDay();
				dd.month = 4;
				dd.daysOfMonth = 30;
				lstDataDay.add(dd);
				dd = new DataDay();
				dd.month = 5;
				dd.daysOfMonth = 31;
				lstDataDay.add(dd);
				dd = new DataDay();
				dd.month = 6;
				dd.daysOfMonth = 30;
				lstDataDay.add(dd);
			} else {
				DataDay dd = new DataDay();
				dd.month = 7;
				dd.daysOfMonth = 31;
				lstDataDay.add(dd);
				dd = new DataDay();
				dd.month = 8;
				dd.daysOfMonth = 31;
				lstDataDay.add(dd);
				dd = new DataDay();
				dd.month = 9;
				dd.daysOfMonth = 30;
				lstDataDay.add(dd);
				
				dd = new DataDay();
				dd.month = 10;
				dd.daysOfMonth = 31;
				lstDataDay.add(dd);
				dd = new DataDay();
				dd.month = 11;
				dd.daysOfMonth = 30;
				lstDataDay.add(dd);
				dd = new DataDay();
				dd.month = 12;
				dd.daysOfMonth = 31;
				lstDataDay.add(dd);
			}
			
			for (int i = 0; i < lstDataDay.size(); i++) {
				graphView.numberRate += lstDataDay.get(i).daysOfMonth;
			}
			if (fuelViewDTO.getLstFuel().size() > 0) {
			GraphViewData[] grap = new GraphViewData[graphView.numberRate];
			int totalDay = graphView.numberRate;
			// Only the first totalDay entries are plotted, so a list longer than the half-year is
			// cut off.
			for (int i = 0; i < totalDay; i++) {
				if (i < fuelViewDTO.getLstFuel().size()) {
					lstTime.add(i + 1);
					grap[i] = new GraphViewData(lstTime.get(i), fuelViewDTO.getLstFuel().get(i).getFuelLevel(), "", getDay(df.parse(fuelViewDTO.getLstFuel().get(i).getTimeFuel())), fuelViewDTO.getLstFuel().get(i).getId());
				} else {
					lstTime.add(-1);
					grap[i] = new GraphViewData(lstTime.get(i), 0, "", getDay(day), -1);
				}
				if (i < fuelViewDTO.getLstFuel().size()) {
					if (fuelViewDTO.getLstFuel().get(i).getFuelLevel() > 0) {
						isHaveData = true;
					}
				}
			}
			if (grap.length > 0) {
				if (vswFuel.getCurrentView() instanceof TextView) {
					vswFuel.showPrevious();
				}
				graphView.monthOfYear = String.valueOf(calendar.get(Calendar.MONTH) + 1);
				graphView.dayOfMonth = daysInMonth;
				graphView.lstDataDay = lstDataDay;
				graphView.addSeries(new GraphViewSeries(grap));
				graphView.fragmentParent = this;
				graphView.parent = parent;
				graphView.invalidate();
				graphView.setOnTouchListener(this);
			} else {
				if (vswFuel.getCurrentView() instanceof FrameLayout) {
					vswFuel.showNext();
				}
			}
			if (isHaveData == false) {
				if (vswFuel.getCurrentView() instanceof FrameLayout) {
					vswFuel.showNext();
				}
			}
			} else {
				if (vswFuel.getCurrentView() instanceof FrameLayout) {
					vswFuel.showNext();
				}
			}
		} catch (Exception e) {
			e. printStackTrace();
		}
	}
	
@Override
public boolean onTouch(View v, MotionEvent event) {
	switch (event.getAction()){
   case MotionEvent.ACTION_DOWN:
	 // Disallow ScrollView to intercept touch events.
	 scrTabFuel.requestDisallowInterceptTouchEvent(true);
   default:
	 break;
	}
	return false;
 }  
	
@Override
	public void onEvent(int eventType, View control, Object data) {
		switch (eventType) {
		// The event carries a point id in data, which must be an Integer. The tapped control is kept
		// so the address reply can be written into it.
		case EVENT_CIRCLE_CLICK:
			popupFuel = control;
			int cid = (Integer)data;
			getInfoPoint(cid);
			break;
		default:
			break;
		}
	}

/**
 * One month of a quarter or half-year table: month runs from 1 to 12 and daysOfMonth is its
 * length. As an inner class, each instance holds a reference to the fragment.
 */
public class DataDay{
	int month;
	int daysOfMonth;
	
	public int getMonth() {
		return month;
	}
	public void setMonth(int month) {
		this.month = month;
	}
	public int getDaysOfMonth() {
		return daysOfMonth;
	}
	public void setDaysOfMonth(int daysOfMonth) {
		this.daysOfMonth = daysOfMonth;
	}
	}
}
